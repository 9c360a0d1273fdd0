package com.selnotro.atwork.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The "receiving" states the chat list title shows while messages are being pulled (3: the
 * offline bing pull); each push is ended by a pull of the same state.
 */
public class ReceivingTitleQueueManager {

    private static final ReceivingTitleQueueManager sInstance = new ReceivingTitleQueueManager();

    private final List<Integer> mStates = new ArrayList<>();

    public static ReceivingTitleQueueManager getInstance() {
        return sInstance;
    }

    public synchronized void push(Context context, int state) {
        mStates.add(state);
    }

    public synchronized void pull(Context context, int state) {
        mStates.remove(Integer.valueOf(state));
    }
}
