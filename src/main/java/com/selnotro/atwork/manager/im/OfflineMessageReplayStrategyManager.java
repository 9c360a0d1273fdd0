/*
 * Feeds bings and their replies from an offline pull or a load-more into BingManager, then redraws
 * the bing screens. handleBingOffline hands over every bing before any reply, each list in its own
 * order, and skips empty lists. It redraws nothing itself; the redraw is left to
 * handleBingRefreshUI.
 */
package com.selnotro.atwork.manager.im;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.util.BingUIRefreshHelper;

import java.util.List;

/**
 * Replays bings and their replies that came from an offline pull or a load-more, the bings first
 * so the replies find their rooms.
 */
public class OfflineMessageReplayStrategyManager {

    private static final OfflineMessageReplayStrategyManager sInstance = new OfflineMessageReplayStrategyManager();

    public static OfflineMessageReplayStrategyManager getInstance() {
        return sInstance;
    }

    public void handleBingOffline(List<BingPostMessage> bingPostMessages, List<ChatPostMessage> bingReplyMessages) {
        if (!ListUtil.isEmpty(bingPostMessages)) {
            for (BingPostMessage bingPostMessage : bingPostMessages) {
                BingManager.getInstance().receiveBingPostMessage(bingPostMessage, false, true);
            }
        }
        if (!ListUtil.isEmpty(bingReplyMessages)) {
            for (ChatPostMessage replyMessage : bingReplyMessages) {
                BingManager.getInstance().receiveBingReplyMessage(replyMessage, false);
            }
        }
    }

    public void handleBingRefreshUI() {
        // Redraws the whole bing list, then the unread count, then the detail screen.
        BingUIRefreshHelper.refreshBingListTotally();
        BingUIRefreshHelper.refreshBingUnread();
        BingDetailFragment.refreshUI();
    }
}
