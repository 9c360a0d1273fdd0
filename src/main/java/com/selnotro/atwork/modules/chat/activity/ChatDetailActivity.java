/*
 * Hosts ChatDetailFragment for one session. The static builders put the session id into the intent
 * extras under the keys declared here, optionally with messages to send or a delivery id to jump
 * to. mVisible is true from onResume until onPause, and isVisable reports it.
 */
package com.selnotro.atwork.modules.chat.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen of one session, by its identifier.
 */
public class ChatDetailActivity extends SingleFragmentActivity {

    public static final String DATA_SESSION_ID = "DATA_SESSION_ID";

    public static final String DATA_SEND_MESSAGES = "DATA_SEND_MESSAGES";

    public static final String DATA_JUMP_DELIVERY_ID = "DATA_JUMP_DELIVERY_ID";

    private boolean mVisible;

    public static Intent getIntent(Context context, String sessionId) {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        intent.putExtra(DATA_SESSION_ID, sessionId);
        return intent;
    }

    /**
     * The chat, with messages to send once it opens.
     */
    public static Intent getIntent(Context context, String sessionId, List<ChatPostMessage> sendMessages) {
        Intent intent = getIntent(context, sessionId);
        // Copied into an ArrayList so the list goes in as a Serializable extra whatever List type
        // the caller passed.
        intent.putExtra(DATA_SEND_MESSAGES, new ArrayList<>(sendMessages));
        return intent;
    }

    /**
     * The chat, scrolled to the message.
     */
    public static Intent getIntentStandard(Context context, String sessionId, String deliveryId) {
        // Builds on getIntent, so the session id extra is set as well.
        Intent intent = getIntent(context, sessionId);
        intent.putExtra(DATA_JUMP_DELIVERY_ID, deliveryId);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new ChatDetailFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVisible = false;
    }

    public boolean isVisable() {
        return mVisible;
    }
}
