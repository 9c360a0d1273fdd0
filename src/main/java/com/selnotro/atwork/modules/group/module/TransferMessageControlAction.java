/*
 * Serializable holder passed through an Intent to TransferMessageActivity. Its defaults (an empty
 * list, FORWARD and -1) are what that screen uses when the extra is missing. The messages are
 * serialized along with it, so each ChatPostMessage in the list must itself be Serializable for
 * the extra to be written.
 */
package com.selnotro.atwork.modules.group.module;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What TransferMessageActivity sends: the messages, how (send or forward) and to at most how many
 * receivers (-1: no limit).
 */
public class TransferMessageControlAction implements Serializable {

    private List<ChatPostMessage> sendMessageList = new ArrayList<>();

    private TransferMessageMode sendMode = TransferMessageMode.FORWARD;

    /**
     * TransferMessageActivity.toggle refuses a pick when max <= the picked count. So 1 allows
     * exactly one receiver and 0 allows none.
     */
    private int max = -1;

    public List<ChatPostMessage> getSendMessageList() {
        return sendMessageList;
    }

    /**
     * The list is stored as given, not copied. A null list is kept, and TransferMessageActivity
     * then sends nothing.
     */
    public void setSendMessageList(List<ChatPostMessage> sendMessageList) {
        this.sendMessageList = sendMessageList;
    }

    public TransferMessageMode getSendMode() {
        return sendMode;
    }

    public void setSendMode(TransferMessageMode sendMode) {
        this.sendMode = sendMode;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
