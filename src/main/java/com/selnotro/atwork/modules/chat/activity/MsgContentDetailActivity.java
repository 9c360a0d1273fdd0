/*
 * Opens a full-screen page that shows one chat post message in detail, hosted in a single
 * fragment. Callers build the launch intent with getIntent, which stores the message under
 * DATA_MESSAGE, while the fragment itself is created without arguments.
 */
package com.selnotro.atwork.modules.chat.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.velbevan.workplus.ui.component.skin.SkinWorkplusStatusBarHelper;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.fragment.MsgContentDetailFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class MsgContentDetailActivity extends SingleFragmentActivity {

    public static final String DATA_MESSAGE = "DATA_MESSAGE";

    /**
     * The message must be Serializable or Parcelable for putExtra to accept it.
     */
    public static Intent getIntent(Context context, ChatPostMessage chatPostMessage) {
        Intent intent = new Intent(context, MsgContentDetailActivity.class);
        intent.putExtra(DATA_MESSAGE, chatPostMessage);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new MsgContentDetailFragment();
    }

    @Override
    public void changeStatusBar() {
        // Replaces the default status bar styling with the shared full-screen style.
        SkinWorkplusStatusBarHelper.setCommonFullScreenStatusBar(this);
    }


}
