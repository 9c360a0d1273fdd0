package com.selnotro.atwork.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.cache.BingReplyMessageCache;
import com.velbevan.db.service.repository.BingFavorRepository;
import com.velbevan.db.service.repository.BingMessageRepository;
import com.velbevan.db.service.repository.BingReceiptRepository;
import com.velbevan.db.service.repository.BingReplyRepository;
import com.velbevan.db.service.repository.BingUnreadRepository;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.threadGear.DbThreadPoolExecutor;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.bing.BingSyncNetService;
import com.selnotro.atwork.api.sdk.bing.requestJson.HandleBingRequest;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingRequest;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.bing.BingRoomReplyNotice;
import com.selnotro.atwork.infrastructure.model.bing.BingUnread;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMember;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.BingUndoEventMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.BingNotifyMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.manager.listener.BaseQueryListener;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.listener.upload.VoiceTypeBingUploadListener;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.model.BingSecondFilter;
import com.selnotro.atwork.modules.bing.model.BingTopFilter;
import com.selnotro.atwork.modules.bing.service.BingLoadMoreReplayService;
import com.selnotro.atwork.modules.bing.service.BingOfflineCompatibleSyncReplayService;
import com.selnotro.atwork.modules.bing.service.BingOfflineReplayService;
import com.selnotro.atwork.modules.bing.service.NewBingNoticeFloatPopService;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.data.ReadMessageDataWrap;
import com.selnotro.atwork.modules.chat.data.SendMessageDataWrap;
import com.selnotro.atwork.modules.chat.inter.OnMessageWrapListener;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ContactShowNameHelper;
import com.w6s.W6sKt;
import com.w6s.base.BasicApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

public class BingManager {

    /**
     * Guards singleton creation, the first room list load and addBingRoom.
     */
    private static final Object sLock = new Object();

    private static BingManager sInstance;

    private List<BingRoom> mBingRoomList = null;

    private List<String> mBingFavorList = null;

    private ChatPostMessage mPopBingPostMessage = null;

    private boolean isCalibrateExpiredBingRoom = false;

    public static BingManager getInstance() {
        if (null == sInstance) {
            synchronized (sLock) {
                if (null == sInstance) {
                    sInstance = new BingManager();

                }
            }
        }

        return sInstance;
    }

    /**
     * False both when nothing is loaded yet and when the loaded list is empty. Does not trigger a
     * load.
     */
    public boolean hasBingRoomInMemory() {
        return !ListUtil.isEmpty(mBingRoomList);
    }

    /**
     * 弹出newWindow展示
     */
    public void popBingNewWindowAndShowNotification(ChatPostMessage chatPostMessage) {
        String bingId = BingHelper.getBingId(chatPostMessage);

        // No notification or popup while the detail page of the same bing is open.
        if (null != BingDetailActivity.sBingIdShowing && BingDetailActivity.sBingIdShowing.equals(bingId)){
            return;
        }

        BingNoticeManager.getInstance().notifyBing(W6sKt.getCtxApp(), chatPostMessage);

        popBingNewWindow(chatPostMessage);
    }

    private void popBingNewWindow(ChatPostMessage chatPostMessage) {
        // The message is remembered before the home check. checkBingNewWindow can then show it
        // later, even though nothing is shown while at the desktop.
        mPopBingPostMessage = chatPostMessage;
        //因为app在后台下，home键回退到桌面时，气泡也需要相应的销毁。
        if (BasicApplication.sIsHomeStatus) {
            return;
        }

        // Any popup already showing is removed first, so only one floating window exists at a
        // time.
        if (NewBingNoticeFloatPopService.isPopFloating()) {
            NewBingNoticeFloatPopService.sendRemoveFloatingWindow();
        }

        NewBingNoticeFloatPopService.sendCreateFloatingWindow(chatPostMessage);
    }


    /**
     * 检测new window 当前可否重新创建
     */
    public void checkBingNewWindow() {
        // Recreates the popup from the remembered message. Does nothing after removeBingNewWindow
        // or clear.
        if (null != mPopBingPostMessage) {
            NewBingNoticeFloatPopService.sendCreateFloatingWindow(mPopBingPostMessage);
        }
    }

    /**
     * 隐藏 new window
     */
    public void hideBingNewWindow() {
        // Hides the window but keeps mPopBingPostMessage, so checkBingNewWindow can bring it back.
        // removeBingNewWindow forgets it.
        NewBingNoticeFloatPopService.sendRemoveFloatingWindow();
    }

    /**
     * newWindow 删除
     */
    public void removeBingNewWindow() {
        mPopBingPostMessage = null;
        NewBingNoticeFloatPopService.sendRemoveFloatingWindow();

    }

    /**
     * 删除当前new window
     *
     * @param bingId
     */
    public void removeBingNewWindow(String bingId) {
        // getPopBingId gives "" when nothing is popped. bingId must not be null.
        if (bingId.equals(getPopBingId())) {
            getInstance().removeBingNewWindow();
        }
    }


    /**
     * 删除confirm 的 newWindow
     *
     * @param bingId
     */
    public void removeBingNewWindowFromConfirm(String bingId) {
        // Only a popup showing the bing itself is removed by a confirm. Reply popups stay.
        if (null != mPopBingPostMessage && mPopBingPostMessage instanceof BingPostMessage) {
            if (bingId.equals(((BingPostMessage) mPopBingPostMessage).mBingId)) {
                getInstance().removeBingNewWindow();
            }
        }
    }

    /**
     * 删除reply 的 newWindow
     *
     * @param ackPostMessage
     */
    public void removeBingNewWindowFromReply(AckPostMessage ackPostMessage) {
        removeBingNewWindowFromReplies(ListUtil.makeSingleList(ackPostMessage));
    }

    /**
     * 删除reply 的 newWindow
     *
     * @param ackList
     */
    public void removeBingNewWindowFromReplies(List<AckPostMessage> ackList) {
        // Only reply popups (not BingPostMessage) are matched. The ack must come from the popped
        // reply's bing (its to) and list its deliveryId. The first match removes the popup and
        // stops.
        if (null != mPopBingPostMessage && !(mPopBingPostMessage instanceof BingPostMessage)) {
            for (AckPostMessage ackPostMessage : ackList) {
                if (ackPostMessage.bingFrom.equals(mPopBingPostMessage.to)) {
                    if (ackPostMessage.ackIds.contains(mPopBingPostMessage.deliveryId)) {
                        getInstance().removeBingNewWindow();
                        return;
                    }
                }

            }

        }
    }

    public void removeBingNewWindowFromUndo(BingUndoEventMessage bingUndoEventMessage) {
        // Same match as for read acks: same bing and the popped reply's deliveryId among the
        // undone ids.
        if (null != mPopBingPostMessage && !(mPopBingPostMessage instanceof BingPostMessage)) {
            if (bingUndoEventMessage.to.equals(mPopBingPostMessage.to)) {
                if (bingUndoEventMessage.mEnvIds.contains(mPopBingPostMessage.deliveryId)) {
                    getInstance().removeBingNewWindow();
                }
            }

        }
    }


    /**
     * Returns "" rather than null when no popup message is held.
     */
    public String getPopBingId() {
        if (null != mPopBingPostMessage) {
            return BingHelper.getBingId(mPopBingPostMessage);
        }

        return "";
    }

    public void updateReplyCount(String bingId, String msgId) {
        BingRoom bingRoom = queryBingRoomSync(W6sKt.getCtxApp(), bingId);
        if (null != bingRoom) {
            bingRoom.mReplyIdList.add(msgId);
        }
    }

    public void updateReplyUnreadStatus(String bingId, String replyId) {
        BingRoom bingRoom = queryBingRoomSync(W6sKt.getCtxApp(), bingId);
        if (null != bingRoom) {
            bingRoom.mUnReadReplayIdList.add(replyId);
        }
    }

    public void clearReplyUnreadStatus(String bingId) {
        BingRoom bingRoom = queryBingRoomSync(W6sKt.getCtxApp(), bingId);
        if (null != bingRoom) {
            bingRoom.mUnReadReplayIdList.clear();

            bingRoom.mAt = false;
            bingRoom.mAtReplyId = null;
        }
    }

    public void updateAtStatus(String bingId, String replyId) {
        BingRoom bingRoom = queryBingRoomSync(W6sKt.getCtxApp(), bingId);
        if (null != bingRoom) {
            bingRoom.mAt = true;
            bingRoom.mAtReplyId = replyId;
        }
    }



    public void addOrUpdateBingSync(Context context, final BingPostMessage bingPostMessage) {

        List<String> bingFavorList = queryBingRoomFavorListSync();
        BingRoom bingRoom = transferBingRoom(context, bingFavorList, bingPostMessage);

        // Makes sure the room list is loaded first. addBingRoom does nothing while mBingRoomList
        // is null, so without this step the new room would be stored in the database but missing
        // from memory until the next reload.
        checkBingRoomList(context);

        addBingRoom(bingRoom);

        BingMessageRepository.getInstance().insertOrUpdateBingMessage(context, bingPostMessage);
    }

    private void addBingRoom(final BingRoom bingRoom) {
        synchronized (sLock) {
            // A room already in the list (by BingRoom.equals) is kept as it is, not replaced. New
            // rooms go to index 0, so the newest sits at the front.
            if (mBingRoomList != null && !mBingRoomList.contains(bingRoom)) {
                mBingRoomList.add(0, bingRoom);
            }
        }
    }


    public void sendMessage(final PostTypeMessage postTypeMessage) {
        BingManager.wrapParticipant(W6sKt.getCtxApp(), postTypeMessage, BingManager.this::doSendMessage);
    }


    private void doSendMessage(final PostTypeMessage postTypeMessage) {

        if (postTypeMessage instanceof ChatPostMessage) {
            ChatPostMessage chatPostMessage = (ChatPostMessage) postTypeMessage;
            SendMessageDataWrap.getInstance().addBingReplySendingMessage(chatPostMessage);

            BingDaoService.getInstance().insertOrUpdateReplyMessage(W6sKt.getCtxApp(), chatPostMessage);
        } else if (postTypeMessage instanceof BingUndoEventMessage) {
            SendMessageDataWrap.getInstance().addEventSendingMessage((EventPostMessage) postTypeMessage);
        }

        ackCheckIMTimeOut(postTypeMessage);

        ChatMessageHelper.sendMessage(postTypeMessage);
    }

    public void ackCheckIMTimeOut(final PostTypeMessage message) {

        // new Handler() binds to the calling thread's Looper. Through sendMessage this runs from
        // onPostExecute, on the main thread. After 10000 ms, a message still Sending triggers a
        // reconnect broadcast and stays Sending. Otherwise, unless it is undone or rejected, it is
        // marked Sended. Either way the reply is persisted again.
        new Handler().postDelayed(() -> {
            if (ChatStatus.Sending.equals(message.chatStatus)) {
                LocalBroadcastManager.getInstance(W6sKt.getCtxApp()).sendBroadcast(new Intent("ACTION_IM_RECONNECT"));

            } else if (message instanceof ChatPostMessage && !((ChatPostMessage)message).isUndo() && ChatStatus.Reject != message.chatStatus) {
                message.chatStatus = ChatStatus.Sended;
            }

            BingUIRefreshHelper.refreshBingReplyLightly();

            if (message instanceof ChatPostMessage) {
                BingDaoService.getInstance().insertOrUpdateReplyMessage(W6sKt.getCtxApp(), (ChatPostMessage) message);
            }
        }, 10000);
    }

    /**
     * 封装会话消息
     *
     */
    public static void wrapParticipant(final Context context, final PostTypeMessage postTypeMessage, final OnMessageWrapListener listener) {
        //reset
        postTypeMessage.mMyNameInDiscussion = "";
        postTypeMessage.mMyAvatarInDiscussion = "";

        checkEmpParticipant(context, postTypeMessage, listener);
    }

    /**
     * 针对讨论组内创建的回复或者评论，根据 bing 保存的 orgCode,
     * 给这个讨论组的消息加上对应的员工名字
     *
     * @param postTypeMessage
     */
    private static void checkEmpParticipant(final Context context, final PostTypeMessage postTypeMessage, final OnMessageWrapListener listener) {
        // Only discussion bings with an org code get the employee name. orgId is set even when no
        // employee is found. The listener runs on the main thread from onPostExecute.
        new AsyncTask<Void, Void, PostTypeMessage>() {

            @Override
            protected PostTypeMessage doInBackground(Void... params) {
                BingRoom bingRoom = getInstance().queryBingRoomSync(context, postTypeMessage.to);
                if (null == bingRoom) {
                    return postTypeMessage;
                }
                if (SourceType.DISCUSSION != bingRoom.mSourceType) {
                    return postTypeMessage;
                }
                if (StringUtils.isEmpty(bingRoom.mOrgCode)) {
                    return postTypeMessage;
                }

                Employee employee = ApplicationHelper.getLoginUserEmpSync(bingRoom.mOrgCode);

                postTypeMessage.orgId = bingRoom.mOrgCode;
                if (employee != null) {
                    postTypeMessage.mMyNameInDiscussion = employee.getShowName();
                }

                return postTypeMessage;
            }

            @Override
            protected void onPostExecute(PostTypeMessage postTypeMessage) {
                listener.onSuccess(postTypeMessage);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    //撤回操作
    public void undoReplyMsg(BingUndoEventMessage bingUndoEventMessage) {
        String to = bingUndoEventMessage.to;

        BingRoom bingRoom = BingManager.getInstance().queryBingRoomSync(W6sKt.getCtxApp(), to);
        if (null != bingRoom) {
            bingRoom.mUnReadReplayIdList.removeAll(bingUndoEventMessage.mEnvIds);
            bingRoom.mReplyIdList.removeAll(bingUndoEventMessage.mEnvIds);
        }

        BingUnreadRepository.getInstance().batchRemoveBingUnread(to, new HashSet<>(bingUndoEventMessage.mEnvIds));


        BingDaoService.getInstance().undoReplyMessage(W6sKt.getCtxApp(), bingUndoEventMessage);

        BingReplyMessageCache.getInstance().undoBingReply(bingUndoEventMessage);

        BingDetailFragment.undoReply(bingUndoEventMessage.mEnvIds);

        getInstance().removeBingNewWindowFromUndo(bingUndoEventMessage);

        getInstance().checkAtStatus(to, bingUndoEventMessage.mEnvIds);

        BingUIRefreshHelper.refreshBingListTotally();
        //刷新未读数
        BingUIRefreshHelper.refreshBingUnread();
    }

    private void checkAtStatus(String bindId, List<String> undoBingIds) {
        BingRoom bingRoom = queryBingRoomSync(W6sKt.getCtxApp(), bindId);
        if (null != bingRoom) {
            if (bingRoom.mAt) {
                // The @ flag is cleared only if the reply that set it was undone.
                if (undoBingIds.contains(bingRoom.mAtReplyId)) {
                    bingRoom.mAt = false;
                    bingRoom.mAtReplyId = null;
                }
            }
        }
    }


    public void postBing(final Context context, final PostBingRequest postBingRequest, final BaseCallBackNetWorkListener netWorkListener) {

        // Text bings post at once. Voice bings upload the voice file first, and the post continues
        // from VoiceTypeBingUploadListener.
        if (postBingRequest.mIsTextInputMode) {
            doPostBing(context, postBingRequest, netWorkListener);

        } else {
            String msgId = UUID.randomUUID().toString();

            MediaCenterNetManager.uploadFile(context, UploadFileParamsMaker.newRequest()
                    .setType(MediaCenterNetManager.COMMON_FILE)
                    .setMsgId(msgId)
                    .setFilePath(postBingRequest.mBody.mVoicePath)
                    .setNeedCheckSum(false));

            // A second listener is not added for the same msgId.
            if (null == MediaCenterNetManager.getMediaUploadListenerById(msgId, MediaCenterNetManager.UploadType.VOICE)) {
                MediaCenterNetManager.addMediaUploadListener(new VoiceTypeBingUploadListener(msgId, postBingRequest, netWorkListener));
            }
        }
    }

    public void doPostBing(final Context context, final PostBingRequest postBingRequest, final BaseCallBackNetWorkListener netWorkListener) {

        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {
                // Any type other than "DISCUSSION" is treated as a user.
                if ("DISCUSSION".equals(postBingRequest.mToType)) {
                    Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(context, postBingRequest.mToId, false);
                    if (null != discussion) {
                        postBingRequest.mBody.setDisplayAvatar(discussion.mAvatar);
                        postBingRequest.mBody.setDisplayName(discussion.mName);

                        // The org code and your employee name are sent only for discussions that
                        // show employee info.
                        if (discussion.showEmployeeInfo()) {
                            postBingRequest.mBody.setOrgCode(discussion.getOrgCodeCompatible());
                            Employee loginUserEmp = ApplicationHelper.getLoginUserEmpSync(discussion.getOrgCodeCompatible());

                            if (null != loginUserEmp) {
                                postBingRequest.mBody.setMyNameInDiscussion(loginUserEmp.getShowName());
                            }
                        }
                    }
                } else {
                    User user = UserManager.getInstance().queryUserInSyncByUserId(context, postBingRequest.mToId, postBingRequest.mToDomainId);
                    if (null != user) {
                        postBingRequest.mBody.setDisplayAvatar(user.mAvatar);
                        postBingRequest.mBody.setDisplayName(user.getShowName());
                    }
                }


                HttpResult httpResult = BingSyncNetService.postBing(context, postBingRequest);
                if (httpResult.isRequestSuccess()) {
                    BingPostMessage bingPostMessage = (BingPostMessage) MessageCovertUtil.covertJsonToMessage(httpResult.result);
                    //若是bing 发送人本人，则也需要存储该消息至replys
                    if (null != bingPostMessage) {
                        BingReplyRepository.getInstance().insertBingReply(context, bingPostMessage);
                    }
                }

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    netWorkListener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, netWorkListener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void queryBingReplyListInShow(final Context context, final String bingId, final BaseQueryListener<List<? extends ChatPostMessage>> queryListener) {
        new AsyncTask<Void, Void, List<? extends ChatPostMessage>>() {

            @Override
            protected List<? extends ChatPostMessage> doInBackground(Void... params) {
                Set<ChatPostMessage> replySet = BingReplyMessageCache.getInstance().queryMsgListNotNullInShow(bingId);

                // -1 means no cached reply was seen yet. The loop finds the earliest cached
                // deliveryTime, e.g. cached times 500, 300, 400 give 300. That time is passed on
                // to the repository query. With an empty cache it stays -1.
                long lastTime = -1;
                for(ChatPostMessage chatPostMessage : replySet) {
                    if(-1 == lastTime) {
                        lastTime = chatPostMessage.deliveryTime;
                        continue;
                    }

                    if(chatPostMessage.deliveryTime < lastTime) {
                        lastTime = chatPostMessage.deliveryTime;
                    }
                }

                List<ChatPostMessage> bingReplyList = BingReplyRepository.getInstance().queryBingReplyList(context, bingId, lastTime);
                // Database rows are put back into the cache before merging, so the next call
                // starts from an older lastTime.
                BingReplyMessageCache.getInstance().addBingReplies(bingId, new HashSet<>(bingReplyList));

                replySet.addAll(bingReplyList);

                return new ArrayList<>(replySet);
            }

            @Override
            protected void onPostExecute(List<? extends ChatPostMessage> chatPostMessageList) {
                queryListener.onSuccess(chatPostMessageList);
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void queryBingRoom(final Context context, final String bingRoomId, final BaseQueryListener<BingRoom> listener) {
        new AsyncTask<Void, Void, BingRoom>() {

            @Override
            protected BingRoom doInBackground(Void... params) {
                return queryBingRoomSync(context, bingRoomId);
            }

            @Override
            protected void onPostExecute(BingRoom bingRoom) {
                listener.onSuccess(bingRoom);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public BingRoom queryBingRoomSync(Context context, String bingId) {
        // The first call loads every room from the repositories on the calling thread. The lookup
        // is a linear scan, and bingId must not be null.
        checkBingRoomList(context);

        for (BingRoom room : mBingRoomList) {
            if (bingId.equals(room.mBingId)) {
                return room;
            }
        }

        return null;
    }

    public void queryBingRoomList(final Context context, final BingTopFilter bingTopFilter, final BingSecondFilter bingSecondFilter, final BaseQueryListener<List<BingRoom>> listListener) {
        new AsyncTask<Void, Void, List<BingRoom>>() {

            @Override
            protected List<BingRoom> doInBackground(Void... params) {
                List<BingRoom> baseBingRoomList =  queryBingRoomListSync(context);
                if (ListUtil.isEmpty(baseBingRoomList)) {
                    return baseBingRoomList;
                }

                return getFilterBingRoomList(context, baseBingRoomList, bingTopFilter, bingSecondFilter);
            }

            @Override
            protected void onPostExecute(List<BingRoom> bingRoomList) {
                listListener.onSuccess(bingRoomList);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }


    /**
     * ALL/ALL returns the same list instance. Otherwise the top and second filters must both pass,
     * e.g. STAR + SEND keeps only starred rooms you sponsored.
     */
    private List<BingRoom> getFilterBingRoomList(final Context context, final List<BingRoom> bingRoomList, final BingTopFilter bingTopFilter, final BingSecondFilter bingSecondFilter) {

        if (BingTopFilter.ALL == bingTopFilter && BingSecondFilter.ALL == bingSecondFilter) {
            return bingRoomList;
        }

        List<BingRoom> filterBingRoomList = new ArrayList<>();

        for (BingRoom bingRoom : bingRoomList) {
            if (BingTopFilter.STAR == bingTopFilter && !bingRoom.mStar) {
                continue;
            }
            if (BingTopFilter.NEW == bingTopFilter && !bingRoom.hasUnreadNotice()) {
                continue;
            }
            if (BingSecondFilter.SEND == bingSecondFilter && !bingRoom.isSelfSponsor(context)) {
                continue;
            }
            if (BingSecondFilter.RECEIVE == bingSecondFilter && bingRoom.isSelfSponsor(context)) {
                continue;
            }

            filterBingRoomList.add(bingRoom);
        }

        return filterBingRoomList;
    }


    public void checkBingRoomList(Context context) {
        queryBingRoomListSync(context);
    }

    public List<BingRoom> queryBingRoomListSync(final Context context) {
        // Built once under sLock with double-checked locking. Later calls skip the database and
        // only drop expired rooms from memory.
        if (null == mBingRoomList) {
            synchronized (sLock) {
                if (null == mBingRoomList) {
                    List<BingPostMessage> basicBingRoomList = BingMessageRepository.getInstance().queryBingMessageList(context);

                    List<String> bingFavorList = BingFavorRepository.getInstance().queryList();

                    List<BingRoom> bingRoomList = new ArrayList<>();
                    for (BingPostMessage basicBingRoom : basicBingRoomList) {
                        BingRoom bingRoom = transferBingRoom(context, bingFavorList, basicBingRoom);

                        bingRoomList.add(bingRoom);
                    }

                    mBingRoomList = new ArrayList<>();
                    mBingRoomList.addAll(bingRoomList);

                }
            }
        }
        //提前将过期数据 从缓存中去除， 但并没有从数据库删除
        filterExpiredBingRoom();

        return mBingRoomList;
    }

    private void filterExpiredBingRoom() {
        // Kotlin's filter returns a new list, so every load call swaps mBingRoomList for a fresh
        // copy. A list a caller got earlier does not see rooms added or dropped after that.
        synchronized (sLock) {
            mBingRoomList = CollectionsKt.filter(mBingRoomList, BingRoom::isLegal);
        }
    }


    private List<String> queryBingRoomFavorListSync() {
        // Read from the repository once and cached until clear(). Later repository changes are not
        // seen here, unlike queryBingRoomListSync, which reads the repository directly.
        if (null == mBingFavorList) {
            mBingFavorList = new ArrayList<>();
            List<String> bingFavorList = BingFavorRepository.getInstance().queryList();
            mBingFavorList.addAll(bingFavorList);
        }

        return mBingFavorList;
    }


    /**
     * Builds a room from the stored bing plus reply ids, unread ids, the @ unread, star state and
     * the not-confirmed list.
     */
    private BingRoom transferBingRoom(Context context, final List<String> bingFavorList, final BingPostMessage basicBingRoom) {
        BingRoom bingRoom = BingRoom.newBingRoom(basicBingRoom);
        bingRoom.mReplyIdList.addAll(BingReplyRepository.getInstance().queryReplyIdList(bingRoom.mBingId));

        List<BingUnread> bingUnreadList = BingUnreadRepository.getInstance().queryBingUnreadList(bingRoom.mBingId);
        bingRoom.mUnReadReplayIdList.addAll(BingUnread.toIdList(bingUnreadList));

        BingUnread atBingUnread = BingUnread.getAtBingUnread(bingUnreadList);
        if (null != atBingUnread) {
            bingRoom.mAt = true;
            bingRoom.mAtReplyId = atBingUnread.mUnreadId;
        }


        if (bingFavorList.contains(bingRoom.mBingId)) {
            bingRoom.mStar = true;
        }

        List<String> confirmList = BingReceiptRepository.getInstance().queryConfirmList(bingRoom.mBingId);

        // Not-confirmed members are the members with no confirm receipt, e.g. members A, B, C with
        // B confirmed give A and C.
        for (BingMember bingMember : basicBingRoom.mMemberList) {
            if (!confirmList.contains(bingMember.mUserId)) {
                bingRoom.mNotConfirmList.add(bingMember.mUserId);
            }
        }

        // Assigned, not copied, so the room and the message share these lists.
        bingRoom.mMemberList = basicBingRoom.mMemberList;
        bingRoom.mLinkList = basicBingRoom.mLinkList;
        bingRoom.mAttachList = basicBingRoom.mAttachList;

        return bingRoom;
    }


    public interface OnHandleStarListener extends NetWorkFailListener {

        void onSuccess();

    }

    /**
     * Hears whether a star change went through, as one result.
     */
    public interface BingTagFavorListener extends OnHandleStarListener {

        void bingTagFavor(boolean result);

        @Override
        default void onSuccess() {
            bingTagFavor(true);
        }

        @Override
        default void networkFail(int errorCode, String errorMsg) {
            bingTagFavor(false);
        }
    }


    public void setReplyName(final TextView textView, final ChatPostMessage chatPostMessage, String discussionId) {
        ContactShowNameHelper.setReadableNames(SetReadableNameParams.newSetReadableNameParams()
                .setTextView(textView)
                .setUserId(chatPostMessage.from)
                .setDomainId(chatPostMessage.mFromDomain)
                .setDiscussionId(discussionId)
                .setLoadingHolder(true));
    }

    public void calibrateExpiredBingRoom() {
        final long messagePullLatestTime = DomainSettingsManager.getInstance().getMessagePullLatestTime();
        // -1 means there is no pull-latest time, so nothing can be judged expired.
        if (-1 == messagePullLatestTime) {
            return;
        }

        if (isCalibrateExpiredBingRoom) {
            return;
        }

        // The flag stops overlapping runs. It is cleared only after both deletions finish.
        isCalibrateExpiredBingRoom  = true;

        DbThreadPoolExecutor.getInstance().execute(() -> {
            LogUtil.e("trigger calibrateExpiredBingRoom");
            List<String> deletedBingIds = new ArrayList<>(BingMessageRepository.getInstance().queryDeletedBingIds(messagePullLatestTime));
            LogUtil.e("trigger calibrateExpiredBingRoom deletedBingIds size : " + deletedBingIds.size());

            // Removes both the bing messages and their replies for the expired ids.
            BingMessageRepository.getInstance().deleteMessages(deletedBingIds);

            BingReplyRepository.getInstance().deleteMessages(deletedBingIds);

            isCalibrateExpiredBingRoom  = false;
        });

    }

    public void querySelfConfirm(String bindId, BaseQueryListener<Boolean> listener) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                Context context = W6sKt.getCtxApp();
                BingRoom bingRoom = BingManager.getInstance().queryBingRoomSync(context, bindId);
                if (null != bingRoom) {
                    // Anything other than NOT_CONFIRMED counts as confirmed.
                    boolean confirmed = BingRoom.ConfirmStatus.NOT_CONFIRMED != bingRoom.isSelfLocalConfirmStatus(context);
                    return confirmed;
                }

                // An unknown room counts as confirmed.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                listener.onSuccess(result);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void setReadableTitle(SetReadableNameParams setReadableNameParams) {
        Context context = setReadableNameParams.mTextView.getContext();

        // Your own bings show the "me" title with the key highlighted. Others are resolved by
        // ContactShowNameHelper using the skin highlight color.
        if (User.isYou(context, setReadableNameParams.mUserId)) {
            setReadableNameParams.mTextView.setText(context.getString(R.string.bing_msg_send_title, context.getString(R.string.me)));
            BingHelper.highlightKey(setReadableNameParams.mTextView, context.getString(R.string.me));

        } else {
            setReadableNameParams.setHighlightColor(R.color.skin_secondary);
            ContactShowNameHelper.setReadableNames(setReadableNameParams);
        }
    }


    public void tagFavor(final String bingId, final String domainId, final boolean tag, final OnHandleStarListener onHandleStarListener) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {

                HandleBingRequest bingRequest = HandleBingRequest.newHandleBingRequest()
                        .setBingId(bingId)
                        .setBingDomainId(domainId);
                // true maps to STICK, false to UN_STICK.
                if (tag) {
                    bingRequest.setOps(HandleBingRequest.BingHandleType.STICK);
                } else {
                    bingRequest.setOps(HandleBingRequest.BingHandleType.UN_STICK);
                }

                HttpResult httpResult = new HttpResult().netStatsOK();
                BasicResponseJSON basicResponseJSON = new BasicResponseJSON();
                basicResponseJSON.status = 0;
                httpResult.result(basicResponseJSON);

                if (httpResult.isRequestSuccess()) {

                    if (tag) {
                        BingFavorRepository.getInstance().insert(bingId);
                    } else {
                        BingFavorRepository.getInstance().delete(bingId);
                    }
                }

                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    onHandleStarListener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, onHandleStarListener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void confirmBing(final BingRoom bingRoom, final BaseCallBackNetWorkListener listener) {
        new AsyncTask<Void, Void, HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... params) {

                HandleBingRequest bingRequest = HandleBingRequest.newHandleBingRequest()
                        .setBingId(bingRoom.mBingId)
                        .setBingDomainId(bingRoom.mBingDomainId)
                        .setOps(HandleBingRequest.BingHandleType.COMPLETED)
                        .setMyAvatar(LoginUserInfo.getInstance().getLoginUserAvatar(W6sKt.getCtxApp()))
                        .setMyName(LoginUserInfo.getInstance().getLoginUserName(W6sKt.getCtxApp()));

                // Your name in the discussion is added only for rooms with an org code and a found
                // employee.
                if (!StringUtils.isEmpty(bingRoom.mOrgCode)) {
                    Employee loginUserEmp = ApplicationHelper.getLoginUserEmpSync(bingRoom.mOrgCode);
                    if (null != loginUserEmp) {
                        bingRequest.setMyNameInDiscussion(loginUserEmp.getShowName());
                    }

                }

                return BingSyncNetService.handleBing(W6sKt.getCtxApp(), bingRequest);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isRequestSuccess()) {
                    listener.onSuccess();
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }


    public void receiveBingNotify(final BingNotifyMessage bingNotifyMessage, boolean isCameFromOnline) {
        //消息通知  完成bing
        if (BingNotifyMessage.Operation.COMPLETED == bingNotifyMessage.mOperation) {
            String bingId = bingNotifyMessage.mBingId;
            String domainId = bingNotifyMessage.mToDomain;

            BingRoom bingRoom = queryBingRoomSync(W6sKt.getCtxApp(), bingId);
            if (null != bingRoom) {
                bingRoom.mNotConfirmList.remove(bingNotifyMessage.mOperator);
            }

            final UserHandleInfo userHandleInfo = new UserHandleInfo();
            userHandleInfo.mUserId = bingNotifyMessage.mOperator;
            userHandleInfo.mDomainId = domainId;

            // Your own confirm clears your confirm unread and any popup of this bing.
            if (User.isYou(W6sKt.getCtxApp(), bingNotifyMessage.mOperator)) {
                BingUnreadRepository.getInstance().removeBingConfirmUnread(bingId);
                getInstance().removeBingNewWindowFromConfirm(bingId);
            }


            BingConfirmChatMessage bingConfirmChatMessage = BingConfirmChatMessage.newBingConfirmChatMessage(W6sKt.getCtxApp(), bingNotifyMessage, bingId, domainId, userHandleInfo);

            // The confirm is stored as a reply so it appears in the detail list.
            receiveBingReplyMessage(bingConfirmChatMessage, isCameFromOnline);


            ReceiptMessage receiptMessage = new ReceiptMessage();
            // The receipt uses the bing id as msgId and the operator as receiver.
            receiptMessage.msgId = bingId;
            receiptMessage.timestamp = bingNotifyMessage.deliveryTime;
            receiptMessage.receiveFrom = bingNotifyMessage.mOperator;

            BingReceiptRepository.getInstance().batchInsertReceipt(ListUtil.makeSingleList(receiptMessage));


            BingDetailFragment.newReply(ListUtil.makeSingleList((ChatPostMessage) bingConfirmChatMessage));

            if (isCameFromOnline) {

                BingUIRefreshHelper.refreshBingListTotally();
                //刷新未读数
                BingUIRefreshHelper.refreshBingUnread();

                BingDetailFragment.refreshUI();

            } else {

                // Offline confirms by you drop the bing from all three offline replay services.
                // Online ones only refresh the UI.
                if (User.isYou(W6sKt.getCtxApp(), bingNotifyMessage.mOperator)) {
                    BingOfflineReplayService.getInstance().removeOfflineBing(bingNotifyMessage.mBingId);

                    BingLoadMoreReplayService.getInstance().removeOfflineBing(bingNotifyMessage.mBingId);

                    BingOfflineCompatibleSyncReplayService.getInstance().removeOfflineBing(bingNotifyMessage.mBingId);
                }
            }
        }
    }

    public void receiveBingPostMessage(final BingPostMessage bingPostMessage, boolean isCameFromOnline, boolean needSendChat) {
        MessageCovertUtil.wrap(W6sKt.getCtxApp(), bingPostMessage);

        // A bing with no to falls back to its sender.
        if (StringUtils.isEmpty(bingPostMessage.to)) {
            bingPostMessage.to = bingPostMessage.from;
        }



        //IM中需要针对 一同人或者讨论组中的群发 进行bing消息的展示；
        //仅仅复用通用消息的数据结构；
        trySendBingChat(bingPostMessage, isCameFromOnline, needSendChat);


        // The chat copy is handled first, then the bing is stored and added to memory.
        getInstance().addOrUpdateBingSync(W6sKt.getCtxApp(), bingPostMessage);


    }

    private void trySendBingChat(BingPostMessage bingPostMessage, boolean isCameFromOnline, boolean needSendChat) {

        if (!AtworkConfig.BING_SHOW_IN_CHAT_VIEW) {
            return;
        }

        if (!needSendChat) {
            return;
        }

        // User bings appear in chat only with exactly one member and a sender other than the
        // receiver. A null member list shows nothing. Discussion bings always appear. Other types
        // never do.
        if (ParticipantType.User == bingPostMessage.mToType) {
            if (null != bingPostMessage.mMemberList) {
                if (1 != bingPostMessage.mMemberList.size() || bingPostMessage.from.equals(bingPostMessage.to)) {
                    return;
                }

                doReceiveBingPostMessage(bingPostMessage, isCameFromOnline);
                return;
            }
        } else if (ParticipantType.Discussion == bingPostMessage.mToType){
            doReceiveBingPostMessage(bingPostMessage, isCameFromOnline);
            return;
        }


    }

    private void doReceiveBingPostMessage(BingPostMessage bingPostMessage, boolean isCameFromOnline) {
        ChatMessageHelper.dealWithChatMessage(W6sKt.getCtxApp(), bingPostMessage, isCameFromOnline);

        ChatSessionDataWrap.getInstance().asyncReceiveMessage(bingPostMessage, isCameFromOnline);

        if (isCameFromOnline) {
            ChatMessageHelper.notifyMessageReceived(bingPostMessage);

            SessionRefreshHelper.notifyRefreshSession();
        }
    }


    public void receiveBingReplyMessage(ChatPostMessage chatPostMessage, boolean isCameFromOnline) {

        String bingId = chatPostMessage.to;
        // Unread state is worked out before the reply is stored. chatStatus is then forced to
        // Sended so incoming replies never persist as Sending.
        updateUnreadStatus(chatPostMessage, isCameFromOnline, bingId);

        chatPostMessage.chatStatus = ChatStatus.Sended;
        BingReplyRepository.getInstance().insertBingReply(W6sKt.getCtxApp(), chatPostMessage);

        BingReplyMessageCache.getInstance().addBingReply(bingId, chatPostMessage);
    }

    private void updateUnreadStatus(ChatPostMessage chatPostMessage, boolean isCameFromOnline, String bingId) {
        // Confirm notices are stored as replies, but they never add to the reply count or unread
        // list. Undone replies are skipped too.
        if (chatPostMessage instanceof BingConfirmChatMessage) {
            return;
        }

        if (chatPostMessage.isUndo()) {
            return;
        }

        getInstance().updateReplyCount(bingId, chatPostMessage.deliveryId);

        // Messages that arrive online always count as unread. Offline or replayed ones count only
        // if still marked Unread, so replies already read elsewhere are not flagged again.
        boolean shouldUnread = isCameFromOnline || ReadStatus.Unread == chatPostMessage.read;

        if (shouldUnread) {
            doUpdateBingReplyUnreadStatus(chatPostMessage, bingId, isCameFromOnline);
        }


    }

    private void doUpdateBingReplyUnreadStatus(ChatPostMessage chatPostMessage, String bingId, boolean isCameFromOnline) {
        BingRoomReplyNotice bingRoomReplyNotice = BingRoomReplyNotice.NOTHING;

        boolean popNewWindow = false;
        Context context = W6sKt.getCtxApp();
        // Your own replies never become unread. An @ to you upgrades the notice from UNREAD to AT.
        // The popup shows at most once per message: either because you sponsored the bing or
        // because of the @, not both.
        if (!User.isYou(context, chatPostMessage.from)) {
            bingRoomReplyNotice = BingRoomReplyNotice.UNREAD;

            BingRoom bingRoom = null;

            if (isCameFromOnline) {

                bingRoom = getInstance().queryBingRoomSync(context, bingId);
                if (null != bingRoom) {
                    if (bingRoom.isSelfSponsor(context)) {
                        getInstance().popBingNewWindowAndShowNotification(chatPostMessage);
                        popNewWindow = true;
                    }
                }
            }


            if (chatPostMessage instanceof TextChatMessage) {

                if (((TextChatMessage) chatPostMessage).isAtMe(context)) {
                    getInstance().updateAtStatus(bingId, chatPostMessage.deliveryId);
                    bingRoomReplyNotice = BingRoomReplyNotice.AT;

                    if (isCameFromOnline) {
                        if (!popNewWindow) {
                            getInstance().popBingNewWindowAndShowNotification(chatPostMessage);
                        }

                    }
                }

            }
        }

        // Storage (with notice type) and the in-memory unread list are only updated when there is
        // a notice.
        if (BingRoomReplyNotice.NOTHING != bingRoomReplyNotice) {
            BingUnreadRepository.getInstance().insertUnread(bingId, chatPostMessage.deliveryId, bingRoomReplyNotice);

            getInstance().updateReplyUnreadStatus(bingId, chatPostMessage.deliveryId);
        }
    }


    public void sendFakeMsg(final List<BingMediaFollow> bingMedias, List<ShowListItem> contactCheckedList) {
        Context context = W6sKt.getCtxApp();

        BingTextMessage bingTextPostMessage = new BingTextMessage();

        // Fresh random ids, so every call stores a new bing.
        bingTextPostMessage.mBingId =java.util.UUID.randomUUID().toString();
        bingTextPostMessage.deliveryId = java.util.UUID.randomUUID().toString();

        bingTextPostMessage.from = LoginUserInfo.getInstance().getLoginUserId(context);
        bingTextPostMessage.mFromType = ParticipantType.User;
        bingTextPostMessage.mFromDomain = AtworkConfig.DOMAIN_ID;

        bingTextPostMessage.mAttachList = getAttachments(bingMedias);
        bingTextPostMessage.mLinkList = getLinks(bingMedias);
        bingTextPostMessage.mMemberList = ContactHelper.transferBingMemberList(contactCheckedList);


        bingTextPostMessage.mContent = "秀一下操作";

        bingTextPostMessage.deliveryTime = TimeUtil.getCurrentTimeInMillis();
        bingTextPostMessage.mBodyType = BodyType.BingText;

        BingMessageRepository.getInstance().insertOrUpdateBingMessage(context, bingTextPostMessage);


        AtworkToast.showToast("发送成功");
    }

    /**
     * Keeps input order and only the BingHyperlink items.
     */
    public List<BingHyperlink> getLinks(List<BingMediaFollow> bingMedias) {
        List<BingHyperlink> bingHyperlinkList = new ArrayList<>();
        for (BingMediaFollow bingMediaFollow : bingMedias) {
            if (bingMediaFollow instanceof BingHyperlink) {
                bingHyperlinkList.add((BingHyperlink) bingMediaFollow);
            }
        }

        return bingHyperlinkList;
    }

    /**
     * Keeps input order and only the BingAttachment items.
     */
    public List<BingAttachment> getAttachments(List<BingMediaFollow> bingMedias) {
        List<BingAttachment> bingAttachmentList = new ArrayList<>();
        for (BingMediaFollow bingMediaFollow : bingMedias) {
            if (bingMediaFollow instanceof BingAttachment) {
                bingAttachmentList.add((BingAttachment) bingMediaFollow);
            }
        }

        return bingAttachmentList;

    }


    //bing 已确认接收的消息
    public void sendConfirmAsReadReceipt(Context context, BingRoom bingRoom) {

        LoginUserBasic loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(context);
        // Read ack for the original bing message, sent to the sponsor with Bing as receiver type.
        // It is tracked by ack deliveryId along with the room.
        AckPostMessage ack = AckPostMessage.createReadAckPostMessage(ListUtil.makeSingleList(bingRoom.mBingPostMessage.mOriginalMessageId), loginUserBasic.mUserId, ParticipantType.User,
                loginUserBasic.mDomainId, bingRoom.mSponsorUserId, ParticipantType.Bing, bingRoom.mBingDomainId, 0, bingRoom.mBingId);
        ChatMessageHelper.sendMessage(ack);

        ReadMessageDataWrap.getInstance().putReadBingPostSendingMessage(ack.deliveryId, bingRoom);

    }


    public void sendReadReceipts(Context context, final BingRoom bingRoom, List<ChatPostMessage> messageList) {

        if(ListUtil.isEmpty(messageList)) {
            return;
        }

        List<ChatPostMessage> readMessages = new ArrayList<>();

        LoginUserBasic loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(context);

        Map<String, List<String>> contactMessageListMap = new HashMap<>();
        Map<String, List<ChatPostMessage>> contactChatPostMessageListMap = new HashMap<>();


        // AbsolutelyRead messages are skipped. All others become LocalRead and are grouped by
        // sender, e.g. A:m1, A:m2, B:m3 gives one ack to A with [m1, m2] and one to B with [m3].
        for (ChatPostMessage message : messageList) {

            if (!ReadStatus.AbsolutelyRead.equals(message.read)) {
                message.read = ReadStatus.LocalRead;
                readMessages.add(message);
            } else {
                continue;
            }

            String fromId = message.from;


            if (!contactMessageListMap.containsKey(fromId)) {
                contactMessageListMap.put(fromId, new ArrayList<>());
            }
            contactMessageListMap.get(fromId).add(message.deliveryId);


            if (!contactChatPostMessageListMap.containsKey(fromId)) {
                contactChatPostMessageListMap.put(fromId, new ArrayList<>());
            }
            contactChatPostMessageListMap.get(fromId).add(message);
        }


        for (Map.Entry<String, List<String>> entry : contactMessageListMap.entrySet()) {
            List<String> messageIds = entry.getValue();
            String fromId = entry.getKey();
            if(messageIds.isEmpty()) {
                continue;
            }


            AckPostMessage ack = AckPostMessage.createReadAckPostMessage(messageIds, loginUserBasic.mUserId, ParticipantType.User,
                    loginUserBasic.mDomainId, fromId, ParticipantType.User, bingRoom.mBingDomainId, 0, bingRoom.mBingId);
            // bingFrom carries the bing id. removeBingNewWindowFromReplies matches on it.
            ack.bingFrom = bingRoom.mBingId;

            ChatMessageHelper.sendMessage(ack);


            // Keyed by ack deliveryId so the pending messages can be found when the ack result
            // comes back.
            ReadMessageDataWrap.getInstance().putReadSendingMessage(ack.deliveryId, contactChatPostMessageListMap.get(fromId));
        }

        // Every message that was changed to LocalRead is saved, even ones whose sender group was
        // skipped.
        BingDaoService.getInstance().batchInsertReplyMessages(readMessages);
    }


    @Deprecated
    public void queryTotallyUnreadCount_old(BaseQueryListener<Integer> baseQueryListener) {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                return BingUnreadRepository.getInstance().queryTotallyCount();
            }

            @Override
            protected void onPostExecute(Integer totallyCount) {
                baseQueryListener.onSuccess(totallyCount);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    public void queryTotallyUnreadCount(BaseQueryListener<Integer> baseQueryListener) {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                // Loads the list if needed and drops expired rooms, so expired rooms are not
                // counted.
                getInstance().checkBingRoomList(W6sKt.getCtxApp());

                if (null != mBingRoomList) {
                    // Each room counts its unread reply ids, plus 1 if you have not confirmed it
                    // yet. For example, 3 unread replies on an unconfirmed room count as 4.
                    int count = CollectionsKt.sumBy(mBingRoomList, bingRoom -> {

                        int unreadCount = bingRoom.mUnReadReplayIdList.size();

                        //显示小红点
                        unreadCount += (BingRoom.ConfirmStatus.NOT_CONFIRMED == bingRoom.isSelfLocalConfirmStatus(W6sKt.getCtxApp()) ? 1 : 0);

                        return unreadCount;
                    });

                    return count;
                } else {
                    return 0;
                }
            }

            @Override
            protected void onPostExecute(Integer totallyCount) {
                baseQueryListener.onSuccess(totallyCount);
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }


    /**
     * 清除 bing 数据
     */
    public void clear() {

        // Lists are emptied before being dropped, so holders of old references also see them
        // empty. The next query reloads from storage.
        if (null != mBingRoomList) {
            mBingRoomList.clear();
            mBingRoomList = null;
        }

        if (null != mBingFavorList) {
            mBingFavorList.clear();
            mBingFavorList = null;
        }


       mPopBingPostMessage = null;

    }


    /**
     * Hides the popup 3000 ms after tryHide unless keepAlive comes first. Each controller has its
     * own single-thread scheduler.
     */
    public static class TryHideController {

        private ScheduledFuture mScheduledFuture;
        private ScheduledExecutorService mTryHideService = Executors.newScheduledThreadPool(1);

        private boolean mShouldHide = true;

        public void tryHide() {
            LogUtil.e("-----> tryHide");

            if (!AtworkConfig.BING_ENTRY) {
                return;
            }

            if (!NewBingNoticeFloatPopService.isPopFloating()) {
                return;
            }

            mShouldHide = true;

            cancel();
            mScheduledFuture = mTryHideService.schedule(() -> {

                // mShouldHide is read when the task runs, so a keepAlive that misses the cancel
                // still stops the hide.
                if (mShouldHide) {
                    BingManager.getInstance().hideBingNewWindow();
                }

            }, 3000, TimeUnit.MILLISECONDS);
        }

        public void keepAlive() {
            LogUtil.e("-----> keepAlive");

            if (!AtworkConfig.BING_ENTRY) {
                return;
            }

            cancel();

            mShouldHide = false;
        }

        private void cancel() {
            if (null != mScheduledFuture) {
                // true interrupts a task that is already running.
                mScheduledFuture.cancel(true);
                mScheduledFuture = null;
            }
        }

    }


}
