/*
 * Pulls offline bing messages from the server one page at a time and applies each page in the
 * background. checkRoamingSync starts a pull from the last saved sync time. getMessagePerPage
 * fetches a page, retries failures, and passes good pages to handleOfflineMessage. Its
 * onPostExecute then requests the next page from the last message's delivery time, so pages are
 * processed strictly one after another. A pull ends in finishOfflinePulling, which replays the
 * collected bings, saves the sync time and sets the finished flag, or after repeated failures,
 * which only refreshes sessions.
 */
package com.selnotro.atwork.modules.bing.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.velbevan.db.service.repository.ReceiptRepository;
import com.selnotro.atwork.api.sdk.bing.BingSyncNetService;
import com.selnotro.atwork.api.sdk.message.model.MessagesResult;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.model.user.UserHandleBasic;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.BingNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.ReceivingTitleQueueManager;
import com.selnotro.atwork.manager.im.OfflineMessageReplayStrategyManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.util.BurnModeHelper;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Process-wide singleton whose two public counters are shared by every page of a pull chain.
 */
@Deprecated
public class BingOfflineCompatibleSyncService {
    public static final String TAG = "IM_SERVICE";

    /**
     * Running total of realOfflineMsgSize across handled pages; here it is read only for the log
     * in finishOfflinePulling.
     */
    public int mOfflineMsgCount;
    /**
     * Consecutive failed page requests, reset to 0 by any successful response.
     */
    public int mOfflineErrorTimes = 0;

    private static BingOfflineCompatibleSyncService sInstance;
    private static final Object sLock = new Object();

    /**
     * Creates the instance lazily and checks again under sLock, so a thread that waited on the
     * lock reuses the instance built by another thread.
     */
    public static BingOfflineCompatibleSyncService getInstance() {
        if (null == sInstance) {
            synchronized (sLock) {
                if (null == sInstance) {
                    sInstance = new BingOfflineCompatibleSyncService();

                }
            }
        }
        return sInstance;
    }


    @Deprecated
    public void checkRoamingSync() {
        Context appContext = W6sKt.getCtxApp();

        if (!AtworkConfig.BING_ENTRY) {
            return;
        }

        if (PersonalShareInfo.getInstance().hasBingSync(appContext)) {
            return;
        }

        // Resumes from the delivery time saved after the last handled page, so an interrupted pull
        // continues instead of starting from the beginning.
        long lastSyncIndex = PersonalShareInfo.getInstance().getLastBingSyncTime(appContext);
        getMessagePerPage(appContext, lastSyncIndex);
    }

    /**
     * Requests one page starting at begin; without an access token nothing is requested and no
     * pulling state is pushed.
     */
    public void getMessagePerPage(final Context context, final long begin) {

        String accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        if (TextUtils.isEmpty(accessToken)) {
            Logger.e(TAG, "accessToken is missing, return");
            return;
        }

        //设置当前的状态是拉离线消息中
        ReceivingTitleQueueManager.getInstance().push(context, 3);

        // On failure the request is retried from the callback's nextIndex. With the counter at 1
        // or 2 another try is made; at 3 the chain stops with only a session refresh, so at most
        // three failures in a row occur. finishOfflinePulling is not reached on that path, so the
        // finished flag stays unset and a later checkRoamingSync starts again from the saved time.
        BingSyncNetService.getMessagesPerPage(context, (messagesResult, nextIndex) -> {
            if (!messagesResult.success) {
                mOfflineErrorTimes++;
                if (3 > mOfflineErrorTimes) {
                    Logger.e(TAG, "get offline error times = " + mOfflineErrorTimes);
                    getMessagePerPage(context, nextIndex);
                } else {
                    notifyRefreshSessionInOffline(context);
                }
                return;
            }

            mOfflineErrorTimes = 0;

            //判定拉取是否结束
            boolean offlineFinish = shouldStopOfflineBeforeHandled(begin, messagesResult);
            // An empty page, or one holding only the boundary message handled before, ends the
            // pull with no background work, and its count is not added below.
            if (offlineFinish) {
                finishOfflinePulling(context, messagesResult);
                return;
            }

            //记录离线消息数量
            mOfflineMsgCount += messagesResult.realOfflineMsgSize;

            handleOfflineMessage(context, begin, messagesResult);

        }, begin);
    }

    /**
     * Runs the page's side effects on the AsyncTask thread pool and decides on the main thread
     * whether to continue; index is the begin value the page was requested with.
     */
    private void handleOfflineMessage(Context context, final long index, final MessagesResult messagesResult) {
        AsyncTask<Void, Void, Void> handleOfflineAsyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                long now = System.currentTimeMillis();

                List<ReceiptMessage> receiptMessageList = new ArrayList<>();

                List<EventPostMessage> eventPostMessageList = new ArrayList<>();

                List<NotifyPostMessage> notifyPostMessages = new ArrayList<>();

                List<AckPostMessage> ackPostMessages = new ArrayList<>();

                List<BingPostMessage> bingPostMessages = new ArrayList<>();

                List<ChatPostMessage> bingReplyMessages = new ArrayList<>();

                // Sorts the page into per-kind lists; read status is applied to every message that
                // passes the expiry and hide filter, before it is sorted.
                for (PostTypeMessage postTypeMessage : messagesResult.postTypeMessages) {

                    // Expired burn-mode or hidden chat messages are skipped entirely: no receipt,
                    // no read marking and no replay.
                    if(postTypeMessage instanceof ChatPostMessage) {
                        ChatPostMessage chatPostMessage = (ChatPostMessage) postTypeMessage;
                        // 过期消息或者隐藏消息不再处理
                        if(BurnModeHelper.isMsgExpired(chatPostMessage)
                                || chatPostMessage.isHide()) {
                            continue;
                        }
                    }

                    handleOfflineMessageReadStatus(receiptMessageList, postTypeMessage, messagesResult);

                    // BingPostMessage is tested before the general ChatPostMessage branch, so bing
                    // posts land in bingPostMessages; other chat messages are kept only when they
                    // are bing replies. Both kinds are also queued for replay when the pull
                    // finishes.
                    if (postTypeMessage instanceof BingPostMessage) {
                        bingPostMessages.add((BingPostMessage) postTypeMessage);
                        BingOfflineCompatibleSyncReplayService.getInstance().addOfflineBing((ChatPostMessage) postTypeMessage);
                    } else if(postTypeMessage instanceof ChatPostMessage){
                        ChatPostMessage chatPostMessage = (ChatPostMessage) postTypeMessage;
                        if (chatPostMessage.isBingReplyType()) {
                            bingReplyMessages.add(chatPostMessage);
                            BingOfflineCompatibleSyncReplayService.getInstance().addOfflineBing(chatPostMessage);
                        }
                    } else if (postTypeMessage instanceof BingNotifyMessage){
                        notifyPostMessages.add((BingNotifyMessage)postTypeMessage);

                    } else if (postTypeMessage instanceof AckPostMessage) {
                        AckPostMessage ackMsg = (AckPostMessage) postTypeMessage;
                        ackPostMessages.add(ackMsg);

                    } else if(postTypeMessage instanceof BingUndoEventMessage) {
                        eventPostMessageList.add((BingUndoEventMessage) postTypeMessage);

                    }
                }

                // Side effects run in this order: receipts, bing posts and replies, notifies, UI
                // refresh, session counts, undo events, acks, and finally a session refresh once
                // all of them have been applied.
                ReceiptRepository.getInstance().batchInsertReceipt(receiptMessageList);

                OfflineMessageReplayStrategyManager.getInstance().handleBingOffline(bingPostMessages, bingReplyMessages);

                batchDealNotifyMessages(context, notifyPostMessages);

                handleBingRefreshUI();

                // Session counts are refreshed from cache only when bing items are shown in the
                // chat view.
                if(AtworkConfig.BING_SHOW_IN_CHAT_VIEW) {
                    ChatSessionDataWrap.getInstance().updateSessionCountFromCache();
                }

                batchDealEventMessages(eventPostMessageList);

                batchDealAcks(ackPostMessages);


                SessionRefreshHelper.notifyRefreshSessionAndCount();


                long end = System.currentTimeMillis();
                long total = end - now;
                Log.e("total", "TOTAL = " + total);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A page shorter than the batch size is the last one. Otherwise the last message's
                // delivery time is saved before the next page is requested from it, so an
                // interruption resumes at that point.
                if(shouldStopOfflineAfterHandled(index, messagesResult)) {
                    finishOfflinePulling(context, messagesResult);
                    return;
                }

                PostTypeMessage lastMessage = messagesResult.getLastMessage();

                // With no last message there is no start point, so no next page is requested.
                if(null != lastMessage) {
                    PersonalShareInfo.getInstance().updateLastBingSyncTime(context,  lastMessage.deliveryTime);
                    getMessagePerPage(context, lastMessage.deliveryTime);
                }
            }
        };
        handleOfflineAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void handleBingRefreshUI() {
        BingUIRefreshHelper.refreshBingListTotally();
        BingUIRefreshHelper.refreshBingUnread();
        BingDetailFragment.refreshUI();
    }

    /**
     * Looks up the server read state by the message's read delivery id. For "READ" in any case,
     * chat messages become AbsolutelyRead, voice messages count as played and a receipt is queued;
     * otherwise voice messages are marked unplayed. Example: a null status on a text message
     * queues no receipt, but the final check still marks it AbsolutelyRead; any other non-empty
     * status leaves read unchanged.
     */
    private void handleOfflineMessageReadStatus(List<ReceiptMessage> receiptMessageList, PostTypeMessage postTypeMessage, MessagesResult messagesResult) {
        String deliverId = postTypeMessage.getMsgReadDeliveryId();
        String readStatus = messagesResult.receipts.get(deliverId);
        if (!TextUtils.isEmpty(readStatus) && "READ".equalsIgnoreCase(readStatus)) {
            try {

                if(postTypeMessage instanceof ChatPostMessage) {
                    ((ChatPostMessage) postTypeMessage).read = ReadStatus.AbsolutelyRead;

                    if (postTypeMessage instanceof VoiceChatMessage) {
                        ((VoiceChatMessage) postTypeMessage).play = true;
                    }
                }

                UserHandleBasic user = ChatMessageHelper.getChatUser(postTypeMessage);
                ReceiptMessage receiptMessage = getReceiptMessage(deliverId, postTypeMessage.from , user.mUserId);

                //批量处理这些消息的已读回执
                receiptMessageList.add(receiptMessage);

            } catch (JSONException e) {
                // A JSONException only drops this receipt; the read marking above has already been
                // applied.
                e.printStackTrace();
            }

        } else {
            if (postTypeMessage instanceof VoiceChatMessage) {
                ((VoiceChatMessage) postTypeMessage).play = false;
            }
        }


        // 没有回执状态的聊天消息标记为已读
        if(TextUtils.isEmpty(readStatus) && postTypeMessage instanceof ChatPostMessage) {
            ((ChatPostMessage) postTypeMessage).read = ReadStatus.AbsolutelyRead;
        }
    }

    /**
     * Ends a successful pull. The last delivery time is saved before the finished flag is set, and
     * the pull ends with the same session refresh as the give-up path.
     */
    private void finishOfflinePulling(Context context, MessagesResult messagesResult) {
        LogUtil.e("offline count", "offline count -----> " + mOfflineMsgCount);
        String message = "消息拉取完毕";
        LogUtil.e(TAG, message);

        // 拉取完成，回放离线 bing，不弹窗也不发通知
        BingOfflineCompatibleSyncReplayService.getInstance().replay(false);

        PostTypeMessage lastMessage = messagesResult.getLastMessage();
        if(null != lastMessage) {
            PersonalShareInfo.getInstance().updateLastBingSyncTime(context,  lastMessage.deliveryTime);
        }
        PersonalShareInfo.getInstance().updateBingSyncFinish(context);

        notifyRefreshSessionInOffline(context);
    }

    /**
     * 在消息处理后，判断是否可以结束拉取
     * @param index
     * @param messagesResult
     * @return
     */
    private boolean shouldStopOfflineAfterHandled(long index, MessagesResult messagesResult) {
        // Uses the server-reported count, not the parsed list: with a batch size of 20, a page
        // reporting 7 ends the pull, while one reporting 20 asks for more.
        if(messagesResult.realOfflineMsgSize < AtworkConfig.COUNT_SYNC_MESSAGE_BATCH) {
            return true;
        }

        return false;
    }

    /**
     * 在消息处理前，判断是否可以结束拉取
     * @param index
     * @param messagesResult
     * @return
     */
    private boolean shouldStopOfflineBeforeHandled(long index, MessagesResult messagesResult) {
        if(0 == messagesResult.realOfflineMsgSize) {
            return true;
        }

        // Each next page starts at the previous last delivery time, so a page reporting one
        // message whose deliveryTime equals index holds only that already handled message. For
        // example, begin 1500 with a single message delivered at 1500 stops here.
        if(1 == messagesResult.realOfflineMsgSize && !ListUtil.isEmpty(messagesResult.postTypeMessages)) {
            PostTypeMessage postTypeMessage = messagesResult.postTypeMessages.get(0);
            if(null != postTypeMessage && index == postTypeMessage.deliveryTime) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shared end of both the success and the give-up paths; it pulls the same state code that
     * getMessagePerPage pushed.
     */
    private void notifyRefreshSessionInOffline(Context context) {
        //无论怎样，最后一次拉取结束后，都会推送活跃的会话更新会话列表
        //整个拉取进程结束
        ReceivingTitleQueueManager.getInstance().pull(context, 3);
        SessionRefreshHelper.notifyRefreshSessionAndCount();
    }

    /**
     * msgId carries the read delivery id, and the timestamp is the local time at which the receipt
     * is built.
     */
    private ReceiptMessage getReceiptMessage(String msgId, String receiveFrom, String sessionIdentifier) throws JSONException {
        ReceiptMessage receiptMessage = new ReceiptMessage();
        receiptMessage.msgId = msgId;
        receiptMessage.timestamp = System.currentTimeMillis();
        receiptMessage.receiveFrom = receiveFrom;
        receiptMessage.sessionIdentifier = sessionIdentifier;
        return receiptMessage;
    }

    /**
     * Keeps only READ acks that were sent by the logged-in user and come from bing. Each kept ack
     * has its ids made compatible before it is handled as a self reply and turned into receipts.
     * The UI refresh and new-window removal run only when at least one ack was kept; the receipt
     * batch is written either way, even when it is empty.
     */
    public void batchDealAcks(List<AckPostMessage> ackMessages) {
        LoginUserBasic user = LoginUserInfo.getInstance().getLoginUserBasic(W6sKt.getCtxApp());

        List<ReceiptMessage> receiptMessageList = new ArrayList<>();
        List<AckPostMessage> ackMsgList = new ArrayList<>();

        for (AckPostMessage ackMsg : ackMessages) {
            if (AckPostMessage.AckType.READ.equals(ackMsg.type) && ackMsg.from.equalsIgnoreCase(user.mUserId)) { // 自己发送的回复
                if (ackMsg.isFromBing()) {
                    // 拆分，兼容群ack
                    ChatMessageHelper.makeAckIdsCompatibleSync(ackMsg);

                    //自己发出去的回复
                    BingHelper.handleSelfUnReadReply(ackMsg, false);

                    ackMsgList.add(ackMsg);


                    List<ReceiptMessage> eachReceiptMessages = ChatMessageHelper.toReceiptMessage(ackMsg);
                    if (!ListUtil.isEmpty(eachReceiptMessages)) {
                        receiptMessageList.addAll(eachReceiptMessages);
                    }

                }
            }
        }


        if(!ListUtil.isEmpty(ackMsgList)) {
            BingUIRefreshHelper.refreshBingListTotally();
            BingUIRefreshHelper.refreshBingUnread();
            BingDetailFragment.refreshUI();

            BingManager.getInstance().removeBingNewWindowFromReplies(ackMsgList);

        }

        ReceiptRepository.getInstance().batchInsertReceipt(receiptMessageList);



    }

    /**
     * Only undo events are acted on, each passed to BingManager.undoReplyMsg.
     */
    private void batchDealEventMessages(List<EventPostMessage> eventPostMessageList) {
        for(EventPostMessage eventPostMessage : eventPostMessageList) {
            if(eventPostMessage instanceof BingUndoEventMessage) {
                BingManager.getInstance().undoReplyMsg((BingUndoEventMessage) eventPostMessage);
            }
        }
    }


    /**
     * Hands each bing notify to BingManager with false as the second argument; other notify types
     * are ignored.
     */
    private void batchDealNotifyMessages(Context context, List<NotifyPostMessage> notifyPostMessages) {
        for(NotifyPostMessage message : notifyPostMessages) {
            if(message instanceof BingNotifyMessage) {
                BingManager.getInstance().receiveBingNotify((BingNotifyMessage)message, false);
            }

        }
    }


}
