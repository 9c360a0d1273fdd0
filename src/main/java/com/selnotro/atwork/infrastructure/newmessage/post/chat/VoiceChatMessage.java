/*
 * Models a voice chat message in both directions: newSendVoiceMessage builds an outgoing one for
 * audio already saved at getAudioPath, and getVoiceChatMessageFromJson rebuilds an incoming one
 * from a parsed map. Both set fileStatus, which later changes through setFileStatus. Outgoing
 * messages start SENDING and incoming ones start NOT_DOWNLOAD. getChatBody writes the same
 * media_id and duration keys that the parser reads, so a body round-trips through this class.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A recorded voice; its audio file is kept locally under the message's delivery id.
 */
public class VoiceChatMessage extends HasMediaChatPostMessage implements VoiceMedia, HasFileStatus {

    /**
     * Body keys shared by getChatBody and getVoiceChatMessageFromJson; renaming one side breaks
     * parsing of bodies written by the other.
     */
    public static final String DURATION = "duration";
    public static final String MEDIA_ID = "media_id";

    @Expose
    public String mediaId;
    @Expose
    public int duration;
    @Expose
    public FileStatus fileStatus;
    @Expose
    public boolean play;

    public boolean playing;
    public boolean isPlayAlone;
    public String currentPlayId;

    /**
     * Concatenates the files directory, the id and an .amr extension; for id "abc" the result is
     * the directory string followed by "abc.amr", with no separator inserted here.
     */
    public static String getAudioPath(Context context, String id) {
        return AtWorkDirUtils.getInstance().getFiles(context) + id + ".amr";
    }

    /**
     * The audio recorded under audioId is already at getAudioPath(audioId); the message takes that
     * id as its delivery id. readTime and deadline are not kept by a voice message.
     */
    public static VoiceChatMessage newSendVoiceMessage(Context context, String audioId, int duration, User loginUser, String to, ParticipantType fromType, ParticipantType toType, String toDomain, BodyType bodyType,
                                                       String displayName, String displayAvatar, boolean burn, long readTime, long deadline, String bingCreatorId) {
        VoiceChatMessage voiceChatMessage = new VoiceChatMessage();
        voiceChatMessage.buildSendInfo(context, to, toDomain, toType, bodyType);
        // The delivery id doubles as the audio id, so getKeyId and getAudioPath point at the
        // recorded file; mediaId stays unset on this path.
        voiceChatMessage.deliveryId = audioId;
        voiceChatMessage.mFromType = fromType;
        voiceChatMessage.mMyName = loginUser.getShowName();
        voiceChatMessage.mMyAvatar = loginUser.mAvatar;
        voiceChatMessage.duration = duration;
        // An outgoing voice starts in SENDING; after this, the status changes only through
        // setFileStatus or direct writes to the field.
        voiceChatMessage.fileStatus = FileStatus.SENDING;
        voiceChatMessage.play = true;
        voiceChatMessage.mDisplayName = displayName;
        voiceChatMessage.mDisplayAvatar = displayAvatar;
        voiceChatMessage.mBurn = burn;
        return voiceChatMessage;
    }

    public static VoiceChatMessage getVoiceChatMessageFromJson(Map<String, Object> jsonMap) {
        VoiceChatMessage voiceChatMessage = new VoiceChatMessage();
        voiceChatMessage.initPostTypeMessageValue(jsonMap);
        // The voice fields sit in the nested body map, not at the top level of jsonMap.
        Map<String, Object> bodyMap = (Map<String, Object>) jsonMap.get("body");
        voiceChatMessage.initChatTypeMessageValue(bodyMap);
        voiceChatMessage.mBodyType = BodyType.Voice;
        voiceChatMessage.mediaId = getString(bodyMap, MEDIA_ID);
        voiceChatMessage.duration = getInt(bodyMap, DURATION);
        // An incoming voice has no local file yet, so it begins as NOT_DOWNLOAD.
        voiceChatMessage.fileStatus = FileStatus.NOT_DOWNLOAD;
        return voiceChatMessage;
    }

    @Override
    public String getMediaId() {
        return mediaId;
    }

    @Override
    public String getKeyId() {
        // Returns the delivery id, which is the name the local audio file is stored under.
        return deliveryId;
    }

    @Override
    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    @Override
    public String[] getMedias() {
        // Always a one-element array; it holds null when mediaId was never set.
        return new String[]{mediaId};
    }

    @Override
    public ChatType getChatType() {
        return ChatType.Voice;
    }

    @Override
    public String getSessionShowTitle() {
        // A fixed bracketed label is used as the session preview instead of any text from the
        // message.
        return "[语音]";
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(MEDIA_ID, mediaId);
        body.put(DURATION, duration);
        // setBasicChatBody is called only after the voice keys are in place.
        setBasicChatBody(body);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        // Returns null, so voice messages offer no searchable text.
        return null;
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
