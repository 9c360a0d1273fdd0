/*
 * Opens the bing list screen with a new BingListFragment as its content, and passes a flag saying
 * whether unread items exist.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.modules.bing.fragment.BingListFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class BingListActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context, boolean hasUnread) {
        Intent intent = new Intent();
        intent.setClass(context, BingListActivity.class);
        // This key is a bare literal with no constant, so the reading side must repeat this exact
        // string.
        intent.putExtra("DATA_BING_HAS_UNREAD", hasUnread);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new BingListFragment();
    }
}
