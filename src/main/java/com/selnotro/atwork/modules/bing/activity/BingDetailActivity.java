/*
 * Shows the detail screen for one bing room, whose id arrives as an Intent extra built by
 * getIntent. On creation it records that id and this instance in static fields for other code to
 * read, then clears CallActivity's opening flag and calls finishRemote. The hosted
 * BingDetailFragment is kept so that getRootHeight can forward to it.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.component.IRootViewListener;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.voip.activity.CallActivity;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class BingDetailActivity extends SingleFragmentActivity implements IRootViewListener {
    public static final String DATA_BING_ROOM_ID = "DATA_BING_ROOM_ID";

    public static String sBingIdShowing;

    /**
     * Records which instance wrote sBingIdShowing, so that only that instance's onDestroy may
     * clear it.
     */
    private static BingDetailActivity sShowingOwner;

    private BingDetailFragment mBingDetailFragment;

    public static Intent getIntent(Context context, String bingRoomId) {
        Intent intent = new Intent(context, BingDetailActivity.class);
        intent.putExtra(DATA_BING_ROOM_ID, bingRoomId);
        // NEW_TASK lets a non-activity Context start this screen, and CLEAR_TOP removes any
        // screens stacked above an existing instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and cleared in onDestroy of the instance that last set it, so
        // it is null whenever no detail screen exists.
        sBingIdShowing = getIntent().getStringExtra(DATA_BING_ROOM_ID);
        sShowingOwner = this;
        super.onCreate(savedInstanceState);


        //把悬浮窗关了
        CallActivity.sIsOpening = false;
        CallActivity.finishRemote();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Example: room A opens, then room B opens before A is destroyed; A's onDestroy finds
        // owner B and leaves B's id in place.
        if (sShowingOwner == this) {
            sShowingOwner = null;
            sBingIdShowing = null;
        }
    }

    @Override
    protected Fragment createFragment() {
        mBingDetailFragment = new BingDetailFragment();
        return mBingDetailFragment;
    }

    @Override
    public int getRootHeight() {
        // Works only after createFragment has run; before that the field is still null.
        return mBingDetailFragment.getRootHeight();
    }
}
