/*
 * Holds the outcome of one message-pulling request: the HTTP result and success flag, the pulled
 * post-type messages, the subset chosen for display, and receipts. Helpers read the ends of the
 * pulled list and its delivery-time range, and decide whether a batch gave too few displayable
 * messages, so that another batch should be requested.
 */
package com.selnotro.atwork.api.sdk.message.model;

import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagesResult {

    public HttpResult mHttpResult;
    public boolean success;

    public List<PostTypeMessage> postTypeMessages = new ArrayList<>();

    public int realOfflineMsgSize;
    public int realPatchCount;
    public String sessionIdPullingMessages;


    public List<ChatPostMessage> chatPostMessageDisplayList = new ArrayList<>();

    public Map<String, String> receipts = new HashMap<>();

    public List<ReceiptMessage> receiptMessages = new ArrayList<>();

    /**
     * Returns null rather than throwing when ListUtil reports the pulled list empty;
     * getFirstMessage follows the same rule.
     */
    public PostTypeMessage getLastMessage() {
        PostTypeMessage postTypeMessage = null;
        if (!ListUtil.isEmpty(postTypeMessages)) {
            postTypeMessage = postTypeMessages.get(postTypeMessages.size() - 1);
        }

        return postTypeMessage;
    }

    public PostTypeMessage getFirstMessage() {
        PostTypeMessage postTypeMessage = null;
        if (!ListUtil.isEmpty(postTypeMessages)) {
            postTypeMessage = postTypeMessages.get(0);
        }

        return postTypeMessage;
    }

    /**
     * True only if the batch came back full, partial display is on, the call succeeded and fewer
     * than limit messages are displayable; e.g. limit 20, real count 20, 15 displayed gives true.
     */
    public boolean needRepairAndRequestNextBatch(boolean partialDisplay, int limit, int thisBatchRealCount) {
        return thisBatchRealCount >= limit && partialDisplay && success && !matchDisplayMessageSize(limit);
    }

    public boolean matchDisplayMessageSize(int limit) {
        return getDisplayMessageSize() >= limit;
    }

    public long getDisplayMessageSize() {
        return chatPostMessageDisplayList.size();
    }

    public long getMaxTimeStamp() {
        // Gives -1 when the list is empty; otherwise scans every message for the largest
        // deliveryTime instead of relying on list order.
        return ListUtil.isEmpty(postTypeMessages) ? -1 : postTypeMessages.stream().max((m1, m2) -> Long.compare(m1.deliveryTime, m2.deliveryTime)).get().deliveryTime;
    }

    public long getMinTimeStamp() {
        return ListUtil.isEmpty(postTypeMessages) ? -1 : postTypeMessages.stream().min((m1, m2) -> Long.compare(m1.deliveryTime, m2.deliveryTime)).get().deliveryTime;
    }

    // "last_in" sorting pulls older messages, so the pole is the earliest timestamp
    public long getPoleTimestamp(String sortType) {
        // Case is ignored, and any other value, including null, takes the latest timestamp.
        return "last_in".equalsIgnoreCase(sortType) ? getMinTimeStamp() : getMaxTimeStamp();
    }
}
