/*
 * Maps a pin or unpin notification payload onto a flat object with public fields. The single
 * static factory reads routing data (sender, receiver, delivery time, body type) from the
 * top-level map and pin details (operator, undo state, mentions, pin ids) from its nested body
 * map. It converts numbers, flags and lists through the ChatPostMessage helpers and casts every
 * other value straight to String.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.pin;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PinNotifyMessage extends NotifyPostMessage {

    /**
     * JSON key names: the keys from FROM_DOMAIN through BODY_TYPE are read from the top-level map,
     * and the rest from the nested body map.
     */
    public static final String FROM_DOMAIN = "from_domain";
    public static final String FROM_TYPE = "from_type";
    public static final String FROM = "from";
    public static final String TO_DOMAIN = "to_domain";
    public static final String TO_TYPE = "to_type";
    public static final String TO = "to";
    public static final String DELIVERY_TIME = "delivery_time";
    public static String BODY_TYPE = "body_type";
    public static final String AT_ALL = "at_all";
    public static final String UNDO = "undo";
    public static final String UNDO_TIME = "undo_time";
    public static final String OPERATOR_NAME = "operator_name";
    public static final String PIN_ID = "pin_id";
    public static final String OPERATOR_ID = "operator_id";
    public static final String OPERATOR_TYPE = "operator_type";
    public static final String AT_CONTACTS = "at_contacts";
    public static final String OPERATOR_AVATAR = "operator_avatar";
    public static final String DELIVERY_ID = "delivery_id";
    public static final String PIN_CODE = "pin_code";
    public static final String OPERATOR_DOMAIN = "operator_domain";
    /**
     * Unlike the key constants, these are not final, so any code can reassign them, as it can
     * BODY_TYPE.
     */
    public static String BODY_TYPE_PIN = "PIN";
    public static String BODY_TYPE_UNPIN = "UNPIN";
    public static String SCHEDULE_REMIND_NOTIFY = "SCHEDULE_REMIND_NOTIFY";

    /**
     * These defaults survive only on an instance made with new; the factory overwrites each field
     * with the raw map value, so a missing String key leaves null rather than an empty string.
     */
    public String fromDomain = "";
    public String fromType = "";
    public String from = "";
    public String toDoMain = "";
    public String toType = "";
    public String to = "";
    public String bodyType = "";
    public boolean atAll = false;
    public boolean unDo = false;
    public long unDoTime = 0;
    public String operatorName = "";
    public long deliveryTime = 0;
    public String pinId = "";
    public String operatorId = "";
    public String operatorType = "";
    public List<String> atContacts = new ArrayList<>();
    public String operatorAvatar = "";
    /**
     * Filled from the body's delivery_id key; no separate pinned-message key is read.
     */
    public String pinnedMsgId = "";
    public String pinCode = "";
    public String operatorDomain = "";

    public static PinNotifyMessage getPinNotifyMessageFromJson(Map<String, Object> map) {
        PinNotifyMessage pinNotifyMessage = new PinNotifyMessage();
        // Fills the fields inherited from the post base class before the pin-specific ones.
        pinNotifyMessage.initPostTypeMessageValue(map);
        pinNotifyMessage.fromDomain = (String) map.get(FROM_DOMAIN);
        pinNotifyMessage.fromType = (String) map.get(FROM_TYPE);
        pinNotifyMessage.from = (String) map.get(FROM);
        pinNotifyMessage.toDoMain = (String) map.get(TO_DOMAIN);
        pinNotifyMessage.toType = (String) map.get(TO_TYPE);
        pinNotifyMessage.to = (String) map.get(TO);
        pinNotifyMessage.deliveryTime = ChatPostMessage.getLong(map, DELIVERY_TIME);
        pinNotifyMessage.bodyType = (String)  map.get(BODY_TYPE);
        // A payload with no body map makes the first direct body.get call throw a
        // NullPointerException.
        Map<String, Object> body = (Map<String, Object>) map.get("body");
        pinNotifyMessage.atAll = ChatPostMessage.getBoolean(body, AT_ALL);
        pinNotifyMessage.unDo = ChatPostMessage.getBoolean(body, UNDO);
        pinNotifyMessage.unDoTime = ChatPostMessage.getLong(body, UNDO_TIME);
        pinNotifyMessage.operatorName = (String) body.get(OPERATOR_NAME);
        pinNotifyMessage.pinId = (String) body.get(PIN_ID);
        pinNotifyMessage.operatorId = (String) body.get(OPERATOR_ID);
        pinNotifyMessage.operatorType = (String) body.get(OPERATOR_TYPE);
        // Replaces the empty default list with whatever getStringList returns for at_contacts.
        pinNotifyMessage.atContacts = ChatPostMessage.getStringList(body, AT_CONTACTS);
        pinNotifyMessage.operatorAvatar = (String) body.get(OPERATOR_AVATAR);
        pinNotifyMessage.pinnedMsgId = (String) body.get(DELIVERY_ID);
        pinNotifyMessage.pinCode = (String) body.get(PIN_CODE);
        pinNotifyMessage.operatorDomain = (String) body.get(OPERATOR_DOMAIN);
        return pinNotifyMessage;
    }


}
