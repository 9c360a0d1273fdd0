/*
 * Builds outgoing file messages, decodes received ones and encodes them back to a body map.
 * newFileTransferChatMessage starts from buildSendInfo and then overrides the sender type and
 * names. The JSON reader fills the envelope, the shared body values and then the file keys, plus
 * local path and status keys that getChatBody never writes. The single mediaId is what getMedias
 * exposes to HasMediaChatPostMessage, and fileStatus is the field setFileStatus updates.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util;

import java.util.HashMap;
import java.util.Map;

/**
 * A file sent through the media center; expiredTime -1 means it never expires.
 */
public class FileTransferChatMessage extends HasMediaChatPostMessage implements HasFileStatus {

    public static final String NAME = "name";
    public static final String SIZE = "size";
    public static final String MEDIA_ID = "media_id";
    public static final String THUMBNAIL = "thumbnail";
    public static final String THUMBNAIL_MEDIA_ID = "thumbnail_media_id";
    public static final String DROPBOX_FILE_ID = "dropbox_file_id";
    public static final String EXPIRED_TIME = "expired_time";

    @Expose
    public String name;
    @Expose
    public long size;
    @Expose
    public String mediaId;
    @Expose
    public String thumbnailMediaId;
    @Expose
    public String dropboxFileId;
    /**
     * The default -1 survives decoding whenever the body lacks expired_time.
     */
    @Expose
    public long expiredTime = -1L;
    @Expose
    public String filePath;
    @Expose
    public FileStatus fileStatus;
    @Expose
    public int progress;

    /**
     * Raw thumbnail bytes; the body carries them Base64-encoded under THUMBNAIL.
     */
    public byte[] thumbnail;

    public static FileTransferChatMessage newFileTransferChatMessage(Context context, FileData fileData, User loginUser, String to, ParticipantType fromType, ParticipantType toType, String toDomain, BodyType bodyType,
                                                                     String displayName, String displayAvatar, long expiredTime, String bingCreatorId) {
        FileTransferChatMessage fileTransferChatMessage = new FileTransferChatMessage();
        // Must come first: it sets the sender, delivery id and time, status Sending and the login
        // user's names, which the next lines partly replace.
        fileTransferChatMessage.buildSendInfo(context, to, toDomain, toType, bodyType);
        // Overrides the User type that buildSenderInfo set.
        fileTransferChatMessage.mFromType = fromType;
        // The passed login user's show name and avatar replace those read from LoginUserInfo.
        fileTransferChatMessage.mMyName = loginUser.getShowName();
        fileTransferChatMessage.mMyAvatar = loginUser.mAvatar;
        fileTransferChatMessage.name = fileData.title;
        fileTransferChatMessage.size = fileData.size;
        fileTransferChatMessage.filePath = fileData.filePath;
        // mediaId is still null here, so getMedias returns one null entry until it is set.
        fileTransferChatMessage.fileStatus = FileStatus.SENDING;
        fileTransferChatMessage.expiredTime = expiredTime;
        fileTransferChatMessage.mDisplayName = displayName;
        fileTransferChatMessage.mDisplayAvatar = displayAvatar;
        return fileTransferChatMessage;
    }

    public static FileTransferChatMessage getFileTransferChatMessageFromJson(Map<String, Object> jsonMap) {
        FileTransferChatMessage fileTransferChatMessage = new FileTransferChatMessage();
        fileTransferChatMessage.initPostTypeMessageValue(jsonMap);
        Map<String, Object> bodyMap = (Map<String, Object>) jsonMap.get("body");
        fileTransferChatMessage.initChatTypeMessageValue(bodyMap);
        fileTransferChatMessage.mBodyType = BodyType.File;
        fileTransferChatMessage.name = getString(bodyMap, NAME);
        // Size accepts a number or a numeric string, e.g. "2048" gives 2048; a missing key gives
        // 0.
        fileTransferChatMessage.size = getLong(bodyMap, SIZE);
        fileTransferChatMessage.mediaId = getString(bodyMap, MEDIA_ID);
        fileTransferChatMessage.thumbnailMediaId = getString(bodyMap, THUMBNAIL_MEDIA_ID);
        fileTransferChatMessage.dropboxFileId = getString(bodyMap, DROPBOX_FILE_ID);
        if (bodyMap.containsKey(EXPIRED_TIME)) {
            fileTransferChatMessage.expiredTime = getLong(bodyMap, EXPIRED_TIME);
        }
        String thumbnail = getString(bodyMap, THUMBNAIL);
        // Without a thumbnail key the bytes stay null and getChatBody leaves the key out.
        if (null != thumbnail) {
            fileTransferChatMessage.thumbnail = Base64Util.decode(thumbnail);
        }
        // Local keys read from the same body; getChatBody never writes them, so a map produced by
        // getChatBody alone decodes with a null path and NOT_DOWNLOAD.
        fileTransferChatMessage.filePath = getString(bodyMap, "local_file_path");
        String localStatus = getString(bodyMap, "local_file_status");
        // A missing or unrecognised status gives NOT_DOWNLOAD; "downloaded" matches DOWNLOADED
        // ignoring case.
        fileTransferChatMessage.fileStatus = null == localStatus ? FileStatus.NOT_DOWNLOAD : FileStatus.fromString(localStatus);
        return fileTransferChatMessage;
    }

    public boolean isGifType() {
        // Classified from the file name alone via FileData.getFileType.
        return FileData.FileType.File_Gif == FileData.getFileType(name);
    }

    public boolean isStaticImgType() {
        return FileData.FileType.File_Image == FileData.getFileType(name);
    }

    @Override
    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    @Override
    public String[] getMedias() {
        // Always exactly one entry, even when mediaId is null.
        return new String[]{mediaId};
    }

    @Override
    public ChatType getChatType() {
        return ChatType.File;
    }

    @Override
    public String getSessionShowTitle() {
        return "[文件]" + name;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(NAME, name);
        body.put(SIZE, size);
        body.put(MEDIA_ID, mediaId);
        body.put(THUMBNAIL_MEDIA_ID, thumbnailMediaId);
        body.put(DROPBOX_FILE_ID, dropboxFileId);
        // Written every time, so -1 persists through a round trip.
        body.put(EXPIRED_TIME, expiredTime);
        if (null != thumbnail) {
            body.put(THUMBNAIL, Base64Util.encode(thumbnail));
        }
        setBasicChatBody(body);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        return name;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }
}
