package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/**
 * Transfer state of a file or media part of a message, on the sending and on the receiving side.
 */
public enum FileStatus {

    NOT_SENT, SENDING, SENDED, SEND_FAIL, NOT_DOWNLOAD, DOWNLOADING, DOWNLOADED, DOWNLOAD_FAIL;

    /**
     * Reads a value written with toString; an unknown value gives NOT_DOWNLOAD.
     */
    public static FileStatus fromString(String value) {
        for (FileStatus fileStatus : values()) {
            if (fileStatus.name().equalsIgnoreCase(value)) {
                return fileStatus;
            }
        }
        return NOT_DOWNLOAD;
    }
}
