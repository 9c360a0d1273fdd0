// Stand-in for the IM server's socket connection, as the IM server is not here: a message is handed
// to the server over HTTP (the server's ack marks it sent), and while the connection is open the
// messages sent to the login user are fetched from the server's offline message endpoint as the
// socket would push them, and received as pushed messages are (a bing's confirm notices and undo
// events too).
package com.selnotro.atwork.services;

import android.content.Context;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.message.model.OfflineMessageResponseJson;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.model.user.LoginToken;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.BingNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.MeetingNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.CalendarNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.pin.PinNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeHandleNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeRollbackNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.service.BingOfflineReplayService;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.selnotro.atwork.modules.calendar.service.CalendarNoticeService;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.meeting.manager.MeetingNoticeManagerKtKt;
import com.selnotro.atwork.modules.meeting.util.W6sMeetingNotifyManager;
import com.selnotro.atwork.modules.pin.manager.PinMessageManager;
import com.selnotro.atwork.modules.wallet.service.WalletNoticeService;
import com.selnotro.atwork.modules.wallet.util.WalletHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.velbevan.db.service.repository.MessageRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.w6s.W6sKt;
import com.w6s.base.BasicApplication;

import java.util.ArrayList;
import java.util.Collections;

public class ImSocketService {

    private static final long RECEIVE_INTERVAL = 1000;

    private static Thread sReceiveThread;

    private static String sAccessToken;

    /**
     * Opens the connection for the login user if it is not open; one of an earlier login is closed.
     */
    public static synchronized void checkConnection(Context context) {
        LoginToken loginToken = LoginUserInfo.getInstance().getLoginToken(context);
        if (null == loginToken || null == loginToken.accessToken
                || (null != sReceiveThread && sReceiveThread.isAlive() && loginToken.accessToken.equals(sAccessToken))) {
            return;
        }
        closeConnection();
        sAccessToken = loginToken.accessToken;
        Thread thread = new Thread(() -> receive(loginToken), "im-socket");
        thread.setDaemon(true);
        sReceiveThread = thread;
        thread.start();
    }

    public static synchronized void closeConnection() {
        if (null != sReceiveThread) {
            sReceiveThread.interrupt();
            sReceiveThread = null;
        }
    }

    private static void receive(LoginToken loginToken) {
        long lastTime = newestStoredMessageTime();
        // on a device that holds no messages, what was sent before the connection opened is the
        // chats' history: its chat messages and the calendar helper's notices and invites are
        // stored as chat rows, while the bings and other notices are left to their own pulls, and none pops
        long historyBefore = -1 == lastTime ? TimeUtil.getCurrentTimeInMillis() : -1;
        while (Thread.currentThread() == sReceiveThread) {
            String url = String.format(UrlConstantManager.getInstance().V2_queryOfflineMessages(), loginToken.clientId, lastTime, AtworkConfig.COUNT_SYNC_MESSAGE_BATCH, loginToken.accessToken);
            HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url);
            if (401 == result.httpStatusCode) {
                return;
            }
            OfflineMessageResponseJson json = result.isNetSuccess() ? OfflineMessageResponseJson.createInstance(result.result) : null;
            if (null != json && 0 == json.status) {
                for (PostTypeMessage message : json.toPostTypeMessage(W6sKt.getCtxApp())) {
                    lastTime = Math.max(lastTime, message.deliveryTime);
                    if (message.deliveryTime < historyBefore) {
                        if (message instanceof ChatPostMessage && !(message instanceof BingPostMessage) && !((ChatPostMessage) message).isBingReplyType()) {
                            ChatMessageHelper.dealWithChatMessage(W6sKt.getCtxApp(), (ChatPostMessage) message, false);
                            ChatSessionDataWrap.getInstance().asyncReceiveMessage((ChatPostMessage) message, false);
                        } else if (message instanceof SchedulesNotifyMessage) {
                            CalendarNoticeService.receiveSchedulesNotify((SchedulesNotifyMessage) message, false);
                        } else if (message instanceof CalendarNotifyMessage) {
                            CalendarNoticeService.receiveCalendarNotify((CalendarNotifyMessage) message, false);
                        }
                    } else if (message instanceof ChatPostMessage) {
                        BasicApplication.runOnMainThread(() -> receiveMessage((ChatPostMessage) message));
                    } else if (message instanceof SchedulesNotifyMessage) {
                        BasicApplication.runOnMainThread(() -> CalendarNoticeService.receiveSchedulesNotify((SchedulesNotifyMessage) message, true));
                    } else if (message instanceof CalendarNotifyMessage) {
                        BasicApplication.runOnMainThread(() -> CalendarNoticeService.receiveCalendarNotify((CalendarNotifyMessage) message, true));
                    } else if (message instanceof PinNotifyMessage) {
                        BasicApplication.runOnMainThread(() -> PinMessageManager.INSTANCE.pinFromNotify((PinNotifyMessage) message));
                    } else if (message instanceof MeetingNotifyMessage) {
                        BasicApplication.runOnMainThread(() -> MeetingNoticeManagerKtKt.getManager().receiveMeetingNotify(W6sKt.getCtxApp(), (MeetingNotifyMessage) message, true));
                    } else if (message instanceof BingNotifyMessage) {
                        BasicApplication.runOnMainThread(() -> BingManager.getInstance().receiveBingNotify((BingNotifyMessage) message, true));
                    } else if (message instanceof RedEnvelopeHandleNotifyMessage && ((RedEnvelopeHandleNotifyMessage) message).isRedEnvelopeGrab()) {
                        WalletNoticeService.receiveRedEnvelopeGrabNotify(W6sKt.getCtxApp(), (RedEnvelopeHandleNotifyMessage) message, true);
                    } else if (message instanceof RedEnvelopeRollbackNotifyMessage) {
                        WalletNoticeService.receiveRedEnvelopeRollbackNotify(W6sKt.getCtxApp(), (RedEnvelopeRollbackNotifyMessage) message, true);
                    } else if (message instanceof BingUndoEventMessage) {
                        BasicApplication.runOnMainThread(() -> BingManager.getInstance().undoReplyMsg((BingUndoEventMessage) message));
                    }
                }
            }
            try {
                Thread.sleep(RECEIVE_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * The delivery time of the newest message stored on the device, so that what was sent while
     * the user was away is fetched; -1 when none is stored, so that all is fetched.
     */
    private static long newestStoredMessageTime() {
        long newest = -1;
        for (ChatPostMessage message : MessageRepository.getInstance().queryLastMessages(W6sKt.getCtxApp()).values()) {
            newest = Math.max(newest, message.deliveryTime);
        }
        return newest;
    }

    /**
     * A pushed message: a bing or a bing's reply goes to the bings, any other to its chat, unless
     * the chat's history brought it first (the stored and shown copy keeps what the device learned).
     */
    private static void receiveMessage(ChatPostMessage message) {
        if (message instanceof BingPostMessage) {
            BingManager.getInstance().receiveBingPostMessage((BingPostMessage) message, true, true);
            // a bing to the user stays new until confirmed, and pops with a notification
            BingOfflineReplayService.getInstance().addOfflineBing(message);
            BingOfflineReplayService.getInstance().replay(true);
            BingUIRefreshHelper.refreshBingListTotally();
            return;
        }
        if (message.isBingReplyType()) {
            BingManager.getInstance().receiveBingReplyMessage(message, true);
            BingDetailFragment.newReply(ListUtil.makeSingleList(message));
            BingUIRefreshHelper.refreshBingListTotally();
            BingUIRefreshHelper.refreshBingUnread();
            return;
        }
        if (null != MessageRepository.getInstance().queryMessage(W6sKt.getCtxApp(), message)) {
            return;
        }
        ChatMessageHelper.dealWithChatMessage(W6sKt.getCtxApp(), message, true);
        ChatSessionDataWrap.getInstance().asyncReceiveMessage(message, true);
        ChatMessageHelper.notifyMessageReceived(message);
        if (message instanceof MeetingTemplateMessage) {
            W6sMeetingNotifyManager.INSTANCE.addMeetingNotify(Collections.singletonList((MeetingTemplateMessage) message));
            W6sMeetingNotifyManager.INSTANCE.showMeetingNotify(W6sKt.getCtxApp());
        }
    }

    /**
     * Hands the message to the server off the main thread; a chat message is then stored as sent
     * when the server accepts it, else as not sent, and the open chat redraws it.
     */
    public static void sendMessage(PostTypeMessage postTypeMessage) {
        Context context = W6sKt.getCtxApp();
        String url = String.format(UrlConstantManager.getInstance().getSendMessageUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        String json = new Gson().toJson(MessageCovertUtil.covertMessageToJsonMap(postTypeMessage));
        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, json);
            if (result.isNetSuccess()) {
                result.result(NetGsonHelper.fromNetJson(result.result, BasicResponseJSON.class));
            }
            if (!(postTypeMessage instanceof ChatPostMessage)) {
                return;
            }
            ChatPostMessage chatPostMessage = (ChatPostMessage) postTypeMessage;
            if (ChatStatus.Sending == chatPostMessage.chatStatus) {
                chatPostMessage.chatStatus = result.isRequestSuccess() ? ChatStatus.Sended : ChatStatus.Not_Send;
            }
            if (chatPostMessage instanceof RedEnvelopeChatMessage) {
                // the server's receipt of the envelope it accepted, or its refusal
                ArrayList<String> ids = new ArrayList<>(Collections.singletonList(chatPostMessage.deliveryId));
                if (result.isRequestSuccess()) {
                    WalletHelper.notifyRedEnvelopeMessageSuccessfully(ids);
                } else {
                    WalletHelper.notifyRedEnvelopeMessageFailed(ids);
                }
            }
            if (!chatPostMessage.isBingReplyType()) {
                ChatDaoService.getInstance().updateMessage(chatPostMessage);
                ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
            }
        });
    }
}
