/*
 * Parses, writes and builds card-style template messages. parseChatBody fills the title, alert and
 * sound settings, recipients and three lists: rows of content cells, key/value data and actions.
 * Each list entry is converted from a generic JSON value into one of the nested classes, and
 * getChatBody writes them back under the same keys. Outgoing messages come from a Builder
 * subclass, whose assemble copies the collected values onto a message. The nested classes name
 * their JSON fields with SerializedName, and the map-to-object conversion depends on those names.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.template;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.w6s.W6s;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A card message: a title, rows of content whose {{key.DATA}} placeholders are filled from the
 * data list, and action buttons.
 */
public class TemplateMessage extends ChatPostMessage {

    /**
     * Body keys shared by parseChatBody and getChatBody.
     */
    public static final String TEMPLATE_TYPE = "template_type";
    public static final String TITLE = "title";
    public static final String CONTENTS = "contents";
    public static final String DATA = "data";
    public static final String ACTIONS = "actions";
    public static final String TARGET_ALERT = "target_alert";
    public static final String TARGET_SOUND = "target_sound";
    public static final String RECIPIENTS = "recipients";

    @Expose
    public TemplateType templateType;
    @Expose
    public String title;
    /**
     * The outer list holds rows and each inner list holds the cells of one row; it is empty until
     * parsed or assembled.
     */
    @Expose
    public List<List<TemplateContent>> templateContents = new ArrayList<>();
    @Expose
    public List<TemplateData> templateDataList = new ArrayList<>();
    @Expose
    public List<TemplateAction> templateActions = new ArrayList<>();
    @Expose
    public String targetAlert;
    @Expose
    public String targetSound;
    @Expose
    public String recipients;

    public static TemplateMessage getTemplateMessageFromJson(Map<String, Object> map) {
        TemplateMessage templateMessage = new TemplateMessage();
        // Parsing sits in a separate protected method so that subclasses can parse into their own
        // instance.
        templateMessage.parseChatBody(map);
        return templateMessage;
    }

    protected void parseChatBody(Map<String, Object> objectMap) {
        initPostTypeMessageValue(objectMap);
        Map<String, Object> bodyMap = (Map<String, Object>) objectMap.get("body");
        initChatTypeMessageValue(bodyMap);
        mBodyType = BodyType.Template;
        // Matched against enum names ignoring case, so "meeting" or "MEETING" gives MEETING; an
        // unknown or missing value leaves templateType null.
        String type = getString(bodyMap, TEMPLATE_TYPE);
        for (TemplateType value : TemplateType.values()) {
            if (value.name().equalsIgnoreCase(type)) {
                templateType = value;
            }
        }
        title = getString(bodyMap, TITLE);
        targetAlert = getString(bodyMap, TARGET_ALERT);
        targetSound = getString(bodyMap, TARGET_SOUND);
        recipients = getString(bodyMap, RECIPIENTS);
        Object contents = bodyMap.get(CONTENTS);
        if (contents instanceof List) {
            // Each row must itself be a list of cell values; each cell is serialised to JSON and
            // parsed as a TemplateContent.
            for (Object row : (List) contents) {
                List<TemplateContent> rowContents = new ArrayList<>();
                for (Object item : (List) row) {
                    rowContents.add(JsonUtil.fromJson(JsonUtil.toJson(item), TemplateContent.class));
                }
                templateContents.add(rowContents);
            }
        }
        // Missing or non-list data or actions leave their lists empty.
        Object data = bodyMap.get(DATA);
        if (data instanceof List) {
            for (Object item : (List) data) {
                templateDataList.add(JsonUtil.fromJson(JsonUtil.toJson(item), TemplateData.class));
            }
        }
        Object actions = bodyMap.get(ACTIONS);
        if (actions instanceof List) {
            for (Object item : (List) actions) {
                templateActions.add(JsonUtil.fromJson(JsonUtil.toJson(item), TemplateAction.class));
            }
        }
    }

    @Override
    public ChatType getChatType() {
        return ChatType.TEMPLATE;
    }

    @Override
    public String getSessionShowTitle() {
        // The fixed prefix is always present; a null title adds nothing after it.
        return "[模板消息]" + (null == title ? "" : title);
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        // A null type is left out of the body, and the parser reads it back as null.
        if (null != templateType) {
            body.put(TEMPLATE_TYPE, templateType.name());
        }
        body.put(TITLE, title);
        body.put(CONTENTS, templateContents);
        body.put(DATA, templateDataList);
        body.put(ACTIONS, templateActions);
        body.put(TARGET_ALERT, targetAlert);
        body.put(TARGET_SOUND, targetSound);
        // Recipients are written only when non-empty, unlike alert and sound, which are written
        // even when null.
        if (!StringUtils.isEmpty(recipients)) {
            body.put(RECIPIENTS, recipients);
        }
        setBasicChatBody(body);
        return body;
    }

    @Override
    public List<String> getMessageMediaIds() {
        return null;
    }

    @Override
    public String getSearchAbleString() {
        return title;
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
     * One cell of a content row: its alignment and its text.
     */
    public static class TemplateContent implements Serializable {
        @Expose
        @SerializedName("align")
        public String align;
        @Expose
        @SerializedName("content")
        public String content;
    }

    /**
     * One key/value pair used to fill content placeholders.
     */
    public static class TemplateData implements Serializable {
        @Expose
        @SerializedName("key")
        public String key;
        @Expose
        @SerializedName("value")
        public String value;
    }

    /**
     * One action button, read from the JSON fields property, name, color and value.
     */
    public static class TemplateAction implements Serializable {
        @Expose
        @SerializedName("property")
        public String property;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("color")
        public String color;
        @Expose
        @SerializedName("value")
        public String value;
    }

    /**
     * Builds an outgoing template message from the login user; T is the concrete builder so the
     * setters chain.
     */
    public abstract static class Builder<T extends Builder> {
        /**
         * Values collected here are copied into the message by assemble; the three lists default
         * to empty.
         */
        private TemplateType mTemplateType;
        private String mTitle;
        private List<List<TemplateContent>> mTemplateContents = new ArrayList<>();
        private List<TemplateData> mTemplateDataList = new ArrayList<>();
        private List<TemplateAction> mTemplateActions = new ArrayList<>();
        private String mTo;
        private String mToDomainId;
        private ParticipantType mToType;
        private String mDisplayName;
        private String mDisplayAvatar;
        private String mTargetAlert;
        private String mTargetSound;
        private String mRecipients;

        public T setTemplateType(TemplateType templateType) {
            mTemplateType = templateType;
            return (T) this;
        }

        public T setTitle(String title) {
            mTitle = title;
            return (T) this;
        }

        /**
         * The given list is stored as is, not copied, so later changes by the caller show up in
         * the built message.
         */
        public T setTemplateContents(List<List<TemplateContent>> templateContents) {
            mTemplateContents = templateContents;
            return (T) this;
        }

        public T setTemplateDataList(List<TemplateData> templateDataList) {
            mTemplateDataList = templateDataList;
            return (T) this;
        }

        public T setTemplateActionsList(List<TemplateAction> templateActions) {
            mTemplateActions = templateActions;
            return (T) this;
        }

        public T setTo(String to) {
            mTo = to;
            return (T) this;
        }

        public T setToDomainId(String toDomainId) {
            mToDomainId = toDomainId;
            return (T) this;
        }

        public T setToType(ParticipantType toType) {
            mToType = toType;
            return (T) this;
        }

        public T setDisplayName(String displayName) {
            mDisplayName = displayName;
            return (T) this;
        }

        public T setDisplayAvatar(String displayAvatar) {
            mDisplayAvatar = displayAvatar;
            return (T) this;
        }

        public T setTargetAlert(String targetAlert) {
            mTargetAlert = targetAlert;
            return (T) this;
        }

        public T setTargetSound(String targetSound) {
            mTargetSound = targetSound;
            return (T) this;
        }

        public T setRecipients(String recipients) {
            mRecipients = recipients;
            return (T) this;
        }

        /**
         * Supplied by each subclass and passed to buildSendInfo, so the body type of a built
         * message depends on the builder.
         */
        protected abstract BodyType getBodyType();

        public abstract TemplateMessage build();

        /**
         * Takes the application context from W6s for buildSendInfo, so no caller context is
         * needed; destination setters count only if they are called before this.
         */
        public void assemble(TemplateMessage message) {
            Context context = W6s.getCtxApp();
            message.buildSendInfo(context, mTo, mToDomainId, mToType, getBodyType());
            message.templateType = mTemplateType;
            message.title = mTitle;
            // The lists are assigned by reference, so the message and the builder share them
            // afterwards.
            message.templateContents = mTemplateContents;
            message.templateDataList = mTemplateDataList;
            message.templateActions = mTemplateActions;
            message.mDisplayName = mDisplayName;
            message.mDisplayAvatar = mDisplayAvatar;
            message.targetAlert = mTargetAlert;
            message.targetSound = mTargetSound;
            message.recipients = mRecipients;
        }
    }
}
