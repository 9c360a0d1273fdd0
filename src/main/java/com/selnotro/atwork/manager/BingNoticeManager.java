/*
 * Posts a system notification for an incoming bing message, through the notify method of
 * BasicNotificationManager. notifyBing first checks the user's notice settings, then throttles
 * sound and vibration. It then builds the notification and passes it on, keyed by the hash of the
 * bing id. makeNotification builds an intent that opens BingDetailActivity for that bing. The
 * title and body come from the sender's readable name and from the message type. The body also
 * depends on the show-details setting.
 */
package com.selnotro.atwork.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.w6s.W6sKt;

public class BingNoticeManager extends BasicNotificationManager{

    public BingNoticeManager() {
    }

    public static BingNoticeManager sInstance;
    private static final Object sLock = new Object();

    /**
     * Creates the shared instance on first use. The second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static BingNoticeManager getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new BingNoticeManager();
                }
            }
        }
        return sInstance;
    }

    public void notifyBing(Context ctx, ChatPostMessage chatPostMessage) {
        boolean isNotice = PersonalShareInfo.getInstance().getSettingNotice(W6sKt.getCtxApp());
        boolean isPcOnLine = PersonalShareInfo.getInstance().isPCOnline(ctx);
        boolean isMuteMode = PersonalShareInfo.getInstance().isDeviceOnlineMuteMode(ctx);
        // Nothing is posted when notices are off, or when the PC is online and the device is in
        // mute mode.
        if (!isNotice || (isPcOnLine && isMuteMode)) {
            return;
        }
        long curNotifyHavingEffectTime = System.currentTimeMillis();
        boolean isVibrate = PersonalShareInfo.getInstance().getSettingVibrate(W6sKt.getCtxApp());
        boolean isVoice = PersonalShareInfo.getInstance().getSettingVoice(W6sKt.getCtxApp());

        // mLastNotifyHavingEffectTime comes from the base class and moves forward only when
        // effects are allowed. So notifications at 0, 1500 and 2500 ms sound at 0, are silent at
        // 1500 and sound again at 2500, because 2500 − 0 ≥ 2000. The silent one is still posted.
        if ((curNotifyHavingEffectTime - mLastNotifyHavingEffectTime) < 2000L) {
            isVibrate = false;
            isVoice = false;
        }else{
            mLastNotifyHavingEffectTime = curNotifyHavingEffectTime;
        }
        Notification notification = makeNotification(ctx, chatPostMessage);
        if (notification == null) {
            return;
        }
        NotifyParams notifyParams = NotifyParams
                .newNotifyParams()
                .setContext(ctx)
                .setKey(BingHelper.getBingId(chatPostMessage).hashCode())
                .setVibrate(isVibrate)
                .setVoice(isVoice)
                .setNotification(notification);
        notify(notifyParams);
    }

    private Notification makeNotification(Context context, ChatPostMessage chatPostMessage) {
        Intent intent = new Intent();
        intent.setClass(context, BingDetailActivity.class);
        intent.putExtra("DATA_BING_ROOM_ID", BingHelper.getBingId(chatPostMessage));
        // FLAG_ACTIVITY_NEW_TASK is needed because the context need not be an activity.
        // FLAG_ACTIVITY_CLEAR_TOP brings an already open BingDetailActivity to the top instead of
        // stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = null;
        try {
            // The request code is the bing id's hash, so each bing keeps its own pending intent
            // and room id. If creation fails, no notification is built and notifyBing returns.
            pi = PendingIntent.getActivity(context, BingHelper.getBingId(chatPostMessage).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pi == null) {
            return null;
        }
        String title = getBingNotificationTitle(context, chatPostMessage);
        String content = getBingNotificationContent(context, chatPostMessage);
        NotificationCompat.Builder builder = new NotificationBuilder(context);
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        // Lollipop and later get the separate small notice icon; older versions reuse the app
        // logo.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.icon_notice_small);
        } else {
            builder.setSmallIcon(R.mipmap.icon_logo);
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_logo));
        builder.setContentText(content);
        builder.setTicker(title);
        builder.setContentIntent(pi);
        builder.setWhen(System.currentTimeMillis());
        // From Android O on, a notification without a channel is not shown, so the base class's
        // default channel is set.
        if (android.os.Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            builder.setChannelId(DEFAULT_CHANNEL_ID);
        }
        return builder.build();
    }

    private String getBingNotificationContent(Context context, ChatPostMessage chatPostMessage) {
        // With details hidden, every bing shows the same generic text, so no message content
        // reaches the status bar.
        boolean isShowDetails = PersonalShareInfo.getInstance().getSettingShowDetails(context);
        if (!isShowDetails) {
            return context.getString(R.string.you_received_a_message);
        }
        String content;

        // Text bings show their raw content and voice bings show a bracketed audio label. Any
        // other type is turned into text by BingHelper.
        if (chatPostMessage instanceof BingTextMessage) {
            content = ((BingTextMessage)chatPostMessage).mContent;
        }else if (chatPostMessage instanceof BingVoiceMessage) {
            content = "[" + context.getString(R.string.audio3) + "]";
        }else{
            content = BingHelper.getChatMsgContent(chatPostMessage);
        }
        return content;
    }

    /**
     * 通知栏设置 title
     */
    private String getBingNotificationTitle(Context context, ChatPostMessage chatPostMessage) {
        String title = "";
        // A BingPostMessage takes its discussion id from the bing itself and uses the
        // received-bing title string. Any other message counts as a reply: its discussion id is
        // set only when it was sent to a discussion, and it uses the reply title string.
        if (chatPostMessage instanceof BingPostMessage) {
            BingPostMessage bingPostMessage = (BingPostMessage) chatPostMessage;
            title = ContactShowNameHelper.getReadableNameSync(SetReadableNameParams.newSetReadableNameParams().setUserId(chatPostMessage.from).setDomainId(chatPostMessage.mFromDomain)
                    .setDiscussionId(bingPostMessage.getDiscussionId()).setTitleHolder(context.getString(R.string.bing_msg_receive_title)));
        }else{
            String discussionId = null;
            if (ParticipantType.Discussion == chatPostMessage.mToType) {
                discussionId = chatPostMessage.to;
            }
            title = ContactShowNameHelper.getReadableNameSync(SetReadableNameParams.newSetReadableNameParams().setUserId(chatPostMessage.from).setDomainId(chatPostMessage.mFromDomain)
                    .setDiscussionId(discussionId).setTitleHolder(context.getString(R.string.bing_reply_receive_title)));

        }


        return title;
    }

}
