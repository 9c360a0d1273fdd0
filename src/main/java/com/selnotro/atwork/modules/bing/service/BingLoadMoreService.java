/*
 * Fetches older bings from the server in pages of up to 10 and, for each bing, pages through its
 * replies, notifications and undo events before applying them locally. loadMoreBing runs on a
 * background AsyncTask: it calls the net service, collects per-bing data into a LoadMoreResult and
 * queues bings and replies in BingLoadMoreReplayService. It then applies the result through
 * handleLoadMoreResult and delivers it to the listener on the main thread. checkSync triggers this
 * automatically when fewer than 10 bing rooms are stored locally.
 */
package com.selnotro.atwork.modules.bing.service;

import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.bing.BingSyncNetService;
import com.selnotro.atwork.api.sdk.message.model.MessagesResult;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.BingNotifyMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.MapUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.im.OfflineMessageReplayStrategyManager;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * bing 上拉加载
 */
public class BingLoadMoreService {

    private static BingLoadMoreService sInstance;

    private static final Object sLock = new Object();

    /**
     * Created lazily; the second null check inside sLock stops concurrent first calls from
     * building two instances.
     */
    public static BingLoadMoreService getInstance() {
        if(null == sInstance) {
            synchronized (sLock) {
                if(null == sInstance) {
                    sInstance = new BingLoadMoreService();
                }
            }
        }

        return sInstance;
    }


    /**
     * A per-call accumulator keyed by bing id. mSuccess mirrors the bing list request, and later
     * per-bing reply failures do not clear it.
     */
    public static class LoadMoreResult {
        public boolean mSuccess = false;

        public HashMap<String, BingPostMessage> mLoadMoreBingResult = new HashMap<>();

        public HashMap<String, List<ChatPostMessage>> mLoadMoreReplyResult = new HashMap<>();

        public HashMap<String, List<BingNotifyMessage>> mLoadMoreNotifyResult = new HashMap<>();

        public HashMap<String, List<BingUndoEventMessage>> mLoadMoreEventResult = new HashMap<>();

        /**
         * Keyed by mBingId, so a second message with the same id replaces the first.
         */
        public void addBing(BingPostMessage bingPostMessage) {
            mLoadMoreBingResult.put(bingPostMessage.mBingId, bingPostMessage);
        }

        /**
         * Creates the list the first time a bing id is seen, so every map value is non-null and
         * keeps arrival order.
         */
        public void addReply(String bingId, ChatPostMessage replyMsg) {
            if(null == mLoadMoreReplyResult.get(bingId)) {
                mLoadMoreReplyResult.put(bingId, new ArrayList<>());
            }

            mLoadMoreReplyResult.get(bingId).add(replyMsg);

        }

        public void addNotify(String bingId, BingNotifyMessage bingNotifyMsg) {
            if(null == mLoadMoreNotifyResult.get(bingId)) {
                mLoadMoreNotifyResult.put(bingId, new ArrayList<>());
            }
            mLoadMoreNotifyResult.get(bingId).add(bingNotifyMsg);
        }

        public void addEvent(String bingId, BingUndoEventMessage eventMsg) {
            if(null == mLoadMoreEventResult.get(bingId)) {
                mLoadMoreEventResult.put(bingId, new ArrayList<>());
            }
            mLoadMoreEventResult.get(bingId).add(eventMsg);
        }

        public boolean hasLoadBings() {
            return mSuccess && !MapUtil.isEmpty(mLoadMoreBingResult);
        }

        /**
         * Records the bing, then sorts its fetched messages. Chat messages are kept as replies
         * only when they are of bing reply type, notify messages go to notifies and undo events to
         * events; anything else is dropped. The messagesResult argument is not read.
         */
        public void produce(MessagesResult messagesResult, BingPostMessage bingPostMessage, List<PostTypeMessage> msgListInBingResult) {
            addBing(bingPostMessage);

            for(PostTypeMessage postTypeMessage : msgListInBingResult) {
                if(postTypeMessage instanceof ChatPostMessage) {
                    if (postTypeMessage.isBingReplyType()) {
                        addReply(bingPostMessage.mBingId,(ChatPostMessage) postTypeMessage);
                    }

                } else if (postTypeMessage instanceof BingNotifyMessage) {
                    addNotify(bingPostMessage.mBingId, (BingNotifyMessage) postTypeMessage);
                    continue;

                } else if (postTypeMessage instanceof BingUndoEventMessage) {
                    addEvent(bingPostMessage.mBingId, (BingUndoEventMessage) postTypeMessage);
                    continue;

                }
            }
        }


    }

    public interface OnLoadMoreResultListener {
        void onResult(LoadMoreResult loadMoreResult);
    }

    /**
     * 本地 bing 少于 10 条时, 自动从服务器加载更多
     */
    public void checkSync() {
        // Captured before the task starts, so the background code works with the application
        // context.
        Context context = W6sKt.getCtxApp();

        if(AtworkConfig.BING_ENTRY) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    List<BingRoom> bingRoomList = BingManager.getInstance().queryBingRoomListSync(context);
                    // With 4 local rooms, endTime becomes the mTime of the fourth, last room in
                    // the list, so earlier bings are requested; with no rooms, the current time is
                    // used. With 10 or more rooms nothing is fetched, and the listener here
                    // ignores the result.
                    if(10 > bingRoomList.size()) {
                        long currentTime = TimeUtil.getCurrentTimeInMillis();

                        long endTime = currentTime;

                        if(bingRoomList.size() > 0) {
                            endTime = bingRoomList.get(bingRoomList.size() - 1).mTime;
                        }

                        loadMoreBing(endTime, loadMoreResult -> {

                        });
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
        }
    }


    /**
     * 从服务器拉取 end 之前的 bing, 并逐个拉取其回复、通知和撤回事件
     */
    public void loadMoreBing(long end, OnLoadMoreResultListener onLoadMoreResultListener) {

        // begin is the domain's pull-latest time; both branches of the conditional give that
        // value, -1 included.
        long diff = DomainSettingsManager.getInstance().getMessagePullLatestTime();

        final long begin = -1 == diff ? -1 : diff;

       new AsyncTask<Void, Void, LoadMoreResult>() {

            @Override
            protected LoadMoreResult doInBackground(Void... params) {


                // Requests at most 10 bings between begin and end.
                MessagesResult messagesResult = BingSyncNetService.loadMoreBing(W6sKt.getCtxApp(), begin, end, 10);

                LoadMoreResult loadMoreResult = new LoadMoreResult();
                loadMoreResult.mSuccess = messagesResult.success;


                // A failed request or an empty page returns at once; the listener still receives a
                // result whose mSuccess reflects the request.
                if(!messagesResult.success || 0 >= messagesResult.realOfflineMsgSize) {
                    return loadMoreResult;
                }

                List<PostTypeMessage> result = messagesResult.postTypeMessages;
                for(PostTypeMessage postTypeMessage : result) {
                    if(!(postTypeMessage instanceof BingPostMessage)) {
                        continue;
                    }
                    BingPostMessage bingPostMessage = (BingPostMessage)postTypeMessage;
                    // Each bing is queued for replay before its replies are fetched, so it stays
                    // queued even if the reply query then fails.
                    BingLoadMoreReplayService.getInstance().addOfflineBing(bingPostMessage);

                    MessagesResult replyListResult = new MessagesResult();
                    replyListResult.realOfflineMsgSize = 0;
                    replyListResult.success = false;

                    String bingId = bingPostMessage.mBingId;

                    // Falls back to the target domain when the sender domain is empty.
                    String domainId = bingPostMessage.mFromDomain;
                    if (StringUtils.isEmpty(domainId)) {
                        domainId = bingPostMessage.mToDomain;
                    }
                    queryMsgFromBingIdSync(W6sKt.getCtxApp(), replyListResult, bingId, domainId, begin);

                    // At the first failed reply query the loop stops: that bing and all later ones
                    // are left out of the result, while bings already produced are still applied.
                    if(!replyListResult.success) {
                        break;
                    }

                    //拼装LoadMore的结果数据包
                    loadMoreResult.produce(replyListResult, bingPostMessage,replyListResult.postTypeMessages);
                }

                // Nothing is applied locally unless the bing request succeeded and at least one
                // bing was collected.
                if(!loadMoreResult.hasLoadBings()) {
                    return loadMoreResult;

                }

                handleLoadMoreResult(loadMoreResult);

                return loadMoreResult;
            }


            // Runs on the main thread, so the listener must be non-null.
            @Override
            protected void onPostExecute(LoadMoreResult loadMoreResult) {
                onLoadMoreResultListener.onResult(loadMoreResult);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());

    }

    /**
     * Goes through the bings in HashMap order. Each bing is handed with its replies (null when
     * none were collected) to the offline strategy, then its notifications and undo events are
     * applied and the UI is refreshed. Undo events are applied after that bing's replies have been
     * passed on. After all bings, the queued load-more pool is replayed once.
     */
    private void handleLoadMoreResult(LoadMoreResult loadMoreResult) {
        for(BingPostMessage bing: loadMoreResult.mLoadMoreBingResult.values()) {
            List<ChatPostMessage> replyList = loadMoreResult.mLoadMoreReplyResult.get(bing.mBingId);

            OfflineMessageReplayStrategyManager.getInstance().handleBingOffline(ListUtil.makeSingleList(bing), replyList);

            List<BingNotifyMessage> bingNotifyList = loadMoreResult.mLoadMoreNotifyResult.get(bing.mBingId);

            if(!ListUtil.isEmpty(bingNotifyList)) {
                for (BingNotifyMessage bingNotifyMessage : bingNotifyList) {

                    BingManager.getInstance().receiveBingNotify(bingNotifyMessage, false);
                }
            }

            List<BingUndoEventMessage> bingUndoEventMessageList = loadMoreResult.mLoadMoreEventResult.get(bing.mBingId);

            if(!ListUtil.isEmpty(bingUndoEventMessageList)) {
                for(BingUndoEventMessage bingUndoEventMessage : bingUndoEventMessageList) {
                    BingManager.getInstance().undoReplyMsg(bingUndoEventMessage);
                }
            }
            OfflineMessageReplayStrategyManager.getInstance().handleBingRefreshUI();

        }
        BingLoadMoreReplayService.getInstance().replay(false);
    }

    /**
     * Pages through one bing's messages by recursion, appending each successful page to
     * replyListResult. A page with 100 or more real messages triggers another query starting at
     * that page's last deliveryTime, while a page of 37 ends the paging. If any page fails,
     * success becomes false even though earlier pages stay appended.
     */
    public void queryMsgFromBingIdSync(Context context, MessagesResult replyListResult, String bingId, String domainId, long begin) {
        MessagesResult messagesResult = BingSyncNetService.queryMsgFromBingId(context, bingId, domainId, begin);

        if(messagesResult.success) {
            replyListResult.success = true;
            replyListResult.postTypeMessages.addAll(messagesResult.postTypeMessages);
            replyListResult.receipts.putAll(messagesResult.receipts);

            handleAddReplayReply(messagesResult);

            if(!shouldStopLoadMore(messagesResult)) {
                // A page that did not stop reported at least 100 real messages, and the
                // deliveryTime of its last message becomes the begin of the next query.
                PostTypeMessage lastPostMsg = messagesResult.postTypeMessages.get(messagesResult.postTypeMessages.size() - 1);
                queryMsgFromBingIdSync(context, replyListResult, bingId, domainId, lastPostMsg.deliveryTime);
            }

        } else {
            replyListResult.success = false;
        }
    }

    /**
     * Queues only the bing-reply chat messages of this page into the load-more replay pool. Other
     * message types are left for produce to sort later.
     */
    private void handleAddReplayReply(MessagesResult messagesResult) {
        for(PostTypeMessage messageItem : messagesResult.postTypeMessages) {
            //仅处理 bing 的回复消息
            if(messageItem instanceof ChatPostMessage) {
                if(messageItem.isBingReplyType()) {
                    BingLoadMoreReplayService.getInstance().addOfflineBing((ChatPostMessage)messageItem);
                }
                continue;

            }
        }
    }

    /**
     * A page with fewer than 100 real messages is taken as the last one; exactly 100 requests
     * another page.
     */
    public boolean shouldStopLoadMore(MessagesResult messagesResult) {
        return 100 > messagesResult.realOfflineMsgSize;
    }
}
