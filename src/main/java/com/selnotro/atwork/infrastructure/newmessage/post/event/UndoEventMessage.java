/*
 * Carries the delivery ids of the messages being withdrawn, with a membership check.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.event;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Withdraws earlier messages, named by their delivery ids.
 */
public class UndoEventMessage extends EventPostMessage {

    @Expose
    public List<String> mEnvIds = new ArrayList<>();

    /**
     * Returns false when the list is null or does not contain the id.
     */
    public boolean isMsgUndo(String deliveryId) {
        return null != mEnvIds && mEnvIds.contains(deliveryId);
    }
}
