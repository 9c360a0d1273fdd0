/*
 * Represents merged chat records. getMultipartChatMessageFromJson reads the file id, digest,
 * title, participant list and watermark flag from the body map, and getChatBody writes them back
 * under the same keys. Builder produces an outgoing message addressed through buildSendInfo with
 * the application context from W6s; the caller fills the content fields afterwards. multipartType
 * is neither exposed nor written to the body, so it lives only on the instance.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.w6s.W6s;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merged chat records: the messages themselves are kept in a file (file_id); the body carries the
 * title, a text digest and the participants.
 */
public class MultipartChatMessage extends ChatPostMessage {

    public static final String FILE_ID = "file_id";
    public static final String CONTENT = "content";
    public static final String TITLE = "title";
    public static final String PARTICIPATORS = "participators";
    public static final String WATERMARK_ENABLE = "watermark_enable";

    @Expose
    public String mFileId;
    @Expose
    public String mContent;
    @Expose
    public String mTitle;
    /**
     * Starts empty, but the parser replaces it with whatever getStringList returns for the
     * participators key.
     */
    @Expose
    public List<String> mParticipators = new ArrayList<>();
    @Expose
    public boolean mWatermarkEnable;

    /**
     * Not part of the body or Gson output, so a parsed message always has it null until set.
     */
    public MultipartType multipartType;

    public static MultipartChatMessage getMultipartChatMessageFromJson(Map<String, Object> jsonMap) {
        MultipartChatMessage multipartChatMessage = new MultipartChatMessage();
        multipartChatMessage.initPostTypeMessageValue(jsonMap);
        Map<String, Object> bodyMap = (Map<String, Object>) jsonMap.get("body");
        multipartChatMessage.initChatTypeMessageValue(bodyMap);
        multipartChatMessage.mBodyType = BodyType.Multipart;
        multipartChatMessage.mFileId = getString(bodyMap, FILE_ID);
        multipartChatMessage.mContent = getString(bodyMap, CONTENT);
        multipartChatMessage.mTitle = getString(bodyMap, TITLE);
        multipartChatMessage.mParticipators = getStringList(bodyMap, PARTICIPATORS);
        // Accepts the flag in either form: it is on when the boolean getter yields true or the int
        // getter yields 1, so false and 0 both leave it off.
        multipartChatMessage.mWatermarkEnable = getBoolean(bodyMap, WATERMARK_ENABLE) || 1 == getInt(bodyMap, WATERMARK_ENABLE);
        return multipartChatMessage;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.MULTIPART;
    }

    @Override
    public String getSessionShowTitle() {
        return "[聊天记录]";
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(FILE_ID, mFileId);
        body.put(CONTENT, mContent);
        body.put(TITLE, mTitle);
        // The list is put without copying, so the map shares it with this message.
        body.put(PARTICIPATORS, mParticipators);
        body.put(WATERMARK_ENABLE, mWatermarkEnable);
        setBasicChatBody(body);
        return body;
    }

    @Override
    public List<String> getMessageMediaIds() {
        // The records file id is not reported here, so callers get null rather than a list.
        return null;
    }

    @Override
    public String getSearchAbleString() {
        // Search matches the title only, not the digest in mContent.
        return mTitle;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    /**
     * Collects only the target; any field left unset reaches buildSendInfo as null.
     */
    public static class Builder {
        private String mTo;
        private String mToDomainId;
        private ParticipantType mToType;

        public Builder setTo(String to) {
            mTo = to;
            return this;
        }

        public Builder setToDomainId(String toDomainId) {
            mToDomainId = toDomainId;
            return this;
        }

        public Builder setToType(ParticipantType toType) {
            mToType = toType;
            return this;
        }

        public MultipartChatMessage build() {
            MultipartChatMessage multipartChatMessage = new MultipartChatMessage();
            // Uses the application context from W6s and body type Multipart; file id, title and
            // content stay null for the caller to set.
            multipartChatMessage.buildSendInfo(W6s.getCtxApp(), mTo, mToDomainId, mToType, BodyType.Multipart);
            return multipartChatMessage;
        }
    }
}
