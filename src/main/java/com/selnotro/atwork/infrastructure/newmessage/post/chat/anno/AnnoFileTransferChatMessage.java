/*
 * Parses and writes a file message that carries an extra comment. Parsing first runs the plain
 * file parser over the same map, then copies its file fields onto a new instance and adds the
 * comment. Writing extends the parent's body with the comment key. When a comment is present, it
 * replaces the session title and comes before the name in the search text.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.anno;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;

import java.util.Map;

/**
 * A file sent with a comment.
 */
public class AnnoFileTransferChatMessage extends FileTransferChatMessage {

    public static final String COMMENT = "comment";

    @Expose
    public String comment;

    public static AnnoFileTransferChatMessage getAnnoFileTransferChatMessageFromJson(Map<String, Object> jsonMap) {
        // The plain file parser does the file-field work; its result is only a source to copy
        // from, because it is not an instance of this subclass.
        FileTransferChatMessage file = FileTransferChatMessage.getFileTransferChatMessageFromJson(jsonMap);
        AnnoFileTransferChatMessage annoFileTransferChatMessage = new AnnoFileTransferChatMessage();
        // Base fields are read again on the new instance, because only the fields listed below are
        // carried over from file.
        annoFileTransferChatMessage.initPostTypeMessageValue(jsonMap);
        Map<String, Object> bodyMap = (Map<String, Object>) jsonMap.get("body");
        annoFileTransferChatMessage.initChatTypeMessageValue(bodyMap);
        annoFileTransferChatMessage.mBodyType = BodyType.AnnoFile;
        annoFileTransferChatMessage.name = file.name;
        annoFileTransferChatMessage.size = file.size;
        annoFileTransferChatMessage.mediaId = file.mediaId;
        annoFileTransferChatMessage.thumbnailMediaId = file.thumbnailMediaId;
        annoFileTransferChatMessage.dropboxFileId = file.dropboxFileId;
        annoFileTransferChatMessage.expiredTime = file.expiredTime;
        annoFileTransferChatMessage.thumbnail = file.thumbnail;
        annoFileTransferChatMessage.filePath = file.filePath;
        annoFileTransferChatMessage.fileStatus = file.fileStatus;
        annoFileTransferChatMessage.comment = getString(bodyMap, COMMENT);
        return annoFileTransferChatMessage;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.ANNO_FILE;
    }

    @Override
    public String getSessionShowTitle() {
        // A null comment falls back to the plain file title; an empty comment is still returned as
        // is.
        return null == comment ? super.getSessionShowTitle() : comment;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = super.getChatBody();
        body.put(COMMENT, comment);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        // With comment "draft" and name "a.pdf" the result is "draft a.pdf"; without a comment,
        // only the name is returned.
        return null == comment ? name : comment + " " + name;
    }
}
