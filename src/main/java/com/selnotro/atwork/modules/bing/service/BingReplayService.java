/*
 * Collects chat messages that may pop a bing notice into a subclass-supplied map keyed by
 * deliveryId, then replays them as a batch. Only messages accepted by isMayPop are queued. replay
 * records bing unread ids, optionally pops a window for the newest entry, refreshes the bing UI
 * and empties the pool.
 */
package com.selnotro.atwork.modules.bing.service;

import android.content.Context;

import com.velbevan.db.service.repository.BingUnreadRepository;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ReadStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.MapUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.bing.util.BingHelper;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;
import com.w6s.W6sKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BingReplayService {

    /**
     * A second message with the same deliveryId replaces the first.
     */
    public void addOfflineBing(ChatPostMessage chatPostMessage){
        if(isMayPop(chatPostMessage)) {
            getReplayBingPool().put(chatPostMessage.deliveryId, chatPostMessage);
        }


    }

    /**
     * A bing post whose group includes the user is accepted before any other check, even if it is
     * read or self-sent. Other messages are rejected when self-sent, undone or not Unread. They
     * are then accepted if they are text that mentions the user, or if the target room is a bing
     * the user sponsored; the room lookup is synchronous.
     */
    private boolean isMayPop(ChatPostMessage chatPostMessage) {
        Context context = W6sKt.getCtxApp();

        if(chatPostMessage instanceof BingPostMessage) {
            if(((BingPostMessage) chatPostMessage).isSelfInGroup(W6sKt.getCtxApp())) {
                return true;
            }
        }

        if(User.isYou(context, chatPostMessage.from)) {
            return false;
        }

        if(chatPostMessage.isUndo()) {
            return false;
        }

        if(ReadStatus.Unread != chatPostMessage.read) {
            return false;
        }


        if(chatPostMessage instanceof TextChatMessage) {
            if(((TextChatMessage) chatPostMessage).isAtMe(context)) {
                return true;
            }
        }


        BingRoom bingRoom = BingManager.getInstance().queryBingRoomSync(context, chatPostMessage.to);
        return bingRoom != null && bingRoom.isSelfSponsor(context);

    }


    /**
     * bingId must match the deliveryId key used in addOfflineBing for an entry to be removed.
     */
    public void removeOfflineBing(String bingId) {
        getReplayBingPool().remove(bingId);

    }

    /**
     * 回放缓存中的 bing 消息
     * @param needSendNotification 是否弹窗并发送通知
     */
    public void replay(boolean needSendNotification) {
        // An empty pool returns early, so no UI refresh happens.
        if(MapUtil.isEmpty(getReplayBingPool())) {
            return;
        }

        // Only bing posts reach the unread table; queued replies count only as notification
        // candidates below.
        List<BingPostMessage> bingPostMessageList = new ArrayList<>();
        for(ChatPostMessage chatPostMessage : getReplayBingPool().values()) {
            if(chatPostMessage instanceof BingPostMessage) {
                bingPostMessageList.add((BingPostMessage) chatPostMessage);
            }
        }

        if(!ListUtil.isEmpty(bingPostMessageList)) {
            List<String> eachBingIdList = BingHelper.getBingIdList(bingPostMessageList);

            BingUnreadRepository.getInstance().batchInsertBingUnread(eachBingIdList);
        }


        // The list is not empty because the pool was checked above; its last element is the most
        // recently inserted message.
        List<ChatPostMessage> chatPostMessageList = new ArrayList<>(getReplayBingPool().values());
        if(needSendNotification) {

            BingManager.getInstance().popBingNewWindowAndShowNotification(chatPostMessageList.get(chatPostMessageList.size() - 1));


        }



        BingUIRefreshHelper.refreshBingListTotally();
        BingUIRefreshHelper.refreshBingUnread();
        BingDetailFragment.refreshUI();

        // Clearing afterwards means the next replay sees only messages added after this one.
        getReplayBingPool().clear();
    }


    /**
     * Must return the same map on every call, since add, replay and clear each fetch the pool
     * again.
     */
    protected abstract LinkedHashMap<String, ChatPostMessage> getReplayBingPool();
}
