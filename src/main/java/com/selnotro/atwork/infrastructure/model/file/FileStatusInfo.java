package com.selnotro.atwork.infrastructure.model.file;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;

/**
 * A file whose download or upload state and progress are shown and updated.
 */
public interface FileStatusInfo extends FileKeyInfo {

    String getPath();

    void setPath(String path);

    long getSize();

    FileStatus getFileStatus();

    void setFileStatus(FileStatus fileStatus);

    String getMediaId();

    int getProgress();

    void setProgress(int progress);

    FileData.FileType getFileType();

    boolean needActionMore();

    boolean needW6sChatFileBehavior();
}
