/*
 * Opens a read/unread screen for one bing with a new BingReadUnreadFragment as its content. The
 * bing id and a ReadOrUnread mode travel under the public BING_ID and READ_OR_UNREAD keys.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.bing.fragment.BingReadUnreadFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class BingReadUnreadActivity extends SingleFragmentActivity {

    public static final String BING_ID = "bing_id";

    public static final String READ_OR_UNREAD = "read_or_unread";

    /**
     * No launch flags are set, so the screen starts in the caller's task.
     */
    public static Intent getIntent(Context context, String bingId, BingReadUnreadFragment.ReadOrUnread readMode) {
        Intent intent = new Intent();
        intent.putExtra(BING_ID, bingId);
        // The mode is stored as a Serializable or Parcelable extra, whichever ReadOrUnread
        // implements, and must be read back the same way.
        intent.putExtra(READ_OR_UNREAD, readMode);
        intent.setClass(context, BingReadUnreadActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        return new BingReadUnreadFragment();
    }

}
