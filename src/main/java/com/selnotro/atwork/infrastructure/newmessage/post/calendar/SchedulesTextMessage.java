/*
 * Builds a local chat notice from a calendar schedule notification so it can appear in a chat
 * session as a text line. newMessage copies routing and delivery fields from the notification and
 * calls getContent, which composes the display sentence from the operation type, the people
 * involved and the logged-in user. The resulting content is what getSessionShowTitle returns.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.calendar;

import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchedulesTextMessage extends ChatPostMessage  {

    /**
     * The operation code, such as schedule_update or schedule_delete, copied from the
     * notification. It is not read back by this class.
     */
    @Expose
    @SerializedName("operation")
    public String mOperation;
    @Expose
    @SerializedName("id")
    public String scheduleId;
    /**
     * Not filled by newMessage, so it stays an empty list on messages built there.
     */
    public List<SchedulesNotifyMessage.Members> members = new ArrayList();

    @Expose
    @SerializedName("content")
    public String content;


    /**
     * The message is marked as received and already sent, with body type ScheduleText. Sender,
     * recipient and domain fields are copied unchanged from the notification.
     */
    public static SchedulesTextMessage newMessage(SchedulesNotifyMessage schedulesNotifyMessage) {
        SchedulesTextMessage textMessage = new SchedulesTextMessage();
        // The delivery id is the notification's id combined with the current time in milliseconds,
        // so it differs from the notification's own id.
        textMessage.deliveryId = schedulesNotifyMessage.deliveryId + System.currentTimeMillis();
        textMessage.deliveryTime = schedulesNotifyMessage.deliveryTime;
        textMessage.mBodyType = BodyType.ScheduleText;
        textMessage.from = schedulesNotifyMessage.from;
        textMessage.mToType = schedulesNotifyMessage.mToType;
        textMessage.to = schedulesNotifyMessage.to;
        textMessage.chatSendType = ChatSendType.RECEIVER;
        textMessage.chatStatus = ChatStatus.Sended;
        textMessage.mFromDomain = schedulesNotifyMessage.mFromDomain;
        textMessage.mToDomain = schedulesNotifyMessage.mToDomain;
        // getContent reads the operation from the notification itself, so it does not depend on
        // mOperation being set first.
        textMessage.content = getContent(schedulesNotifyMessage);
        textMessage.mOperation = schedulesNotifyMessage.mOperation;
        textMessage.scheduleId = schedulesNotifyMessage.ownerScheduleId;
        return textMessage;
    }

    /**
     * The text starts as the operator's name followed by a phrase for the operation. When the
     * creator and operator differ, the start is replaced with the sharer prefix. A null operation
     * makes the string switch throw NullPointerException. An unknown operation gives an empty
     * string.
     */
    private static String getContent(SchedulesNotifyMessage schedulesNotifyMessage){
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());
        String content = schedulesNotifyMessage.scheduleOperator.name;
        switch (schedulesNotifyMessage.mOperation) {
            case "schedule_update":
                content += "修改了日程";
                break;
            case "schedule_remove":
                // The creator did not remove the user, so the text names the operator as acting
                // for the creator.
                if(!schedulesNotifyMessage.scheduleCreator.userId.equals(schedulesNotifyMessage.scheduleOperator.userId)){
                    content = "日历共享人"+schedulesNotifyMessage.scheduleOperator.name+"代"+schedulesNotifyMessage.scheduleCreator.name;
                }
                content += "将你从日程“" + schedulesNotifyMessage.scheduleSummary + "”中移除";
                break;
            case "schedule_delete":
                // If the logged-in user is the creator, the operator or the owner, the delete
                // phrasing is used. Anyone else is told they were removed from the schedule.
                if(schedulesNotifyMessage.scheduleCreator.userId.equals(loginUserId) || schedulesNotifyMessage.scheduleOperator.userId.equals(loginUserId) || schedulesNotifyMessage.owner.userId.equals(loginUserId)){
                    if(!schedulesNotifyMessage.scheduleCreator.userId.equals(schedulesNotifyMessage.scheduleOperator.userId)){
                        // The creator is not named as their own principal. Only the operator
                        // appears after the prefix.
                        if(schedulesNotifyMessage.scheduleCreator.userId.equals(LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp()))){
                            content = "日历共享人"+schedulesNotifyMessage.scheduleOperator.name;
                        }else{
                            content = "日历共享人"+schedulesNotifyMessage.scheduleOperator.name+"代"+schedulesNotifyMessage.scheduleCreator.name;
                        }
                    }
                    content += "删除了日程“" + schedulesNotifyMessage.scheduleSummary + "”";
                }else{
                    if(!schedulesNotifyMessage.scheduleCreator.userId.equals(schedulesNotifyMessage.scheduleOperator.userId)){
                        content = "日历共享人"+schedulesNotifyMessage.scheduleOperator.name+"代"+schedulesNotifyMessage.scheduleCreator.name;
                    }
                    content += "将你从日程“" + schedulesNotifyMessage.scheduleSummary + "”中移除";
                }

                break;
            // Uses the delete phrasing and never adds an on-behalf-of creator name.
            case "schedule_review":
                if(!schedulesNotifyMessage.scheduleCreator.userId.equals(schedulesNotifyMessage.scheduleOperator.userId)){
                    content = "日历共享人"+schedulesNotifyMessage.scheduleOperator.name;
                }
                content += "删除了日程“" + schedulesNotifyMessage.scheduleSummary + "”";
                break;
            case "schedule_reject":
                // Each member whose id differs from the operator's overwrites content, so the last
                // such member wins. For example, with members [A, B] and operator A, the text
                // names B.
                for (SchedulesNotifyMessage.Members members : schedulesNotifyMessage.members) {
                    if(!members.userId.equals(schedulesNotifyMessage.scheduleOperator.userId)){
                        content = "日历共享人" + schedulesNotifyMessage.scheduleOperator.name + "代" + members.name;
                    }
                }
                content += "拒绝了日程“" + schedulesNotifyMessage.scheduleSummary + "”";
                break;
            default:
                content = "";
                break;
        }
        return content;
    }


    @Override
    public Map<String, Object> getChatBody() {
        // Throws on every call.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getMessageMediaIds() {
        return null;
    }

    @Override
    public String getSearchAbleString() {
        return "";
    }

    @Override
    public ChatPostMessage.ChatType getChatType() {
        return ChatPostMessage.ChatType.SCHEDULE_TEXT_NOTICE;
    }

    @Override
    public String getSessionShowTitle() {
        // The session list shows the composed schedule sentence.
        return content;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return false;
    }
}
