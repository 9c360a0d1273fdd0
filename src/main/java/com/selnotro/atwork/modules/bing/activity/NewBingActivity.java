/*
 * Opens the screen for a new bing with a new NewBingFragment as its content. A BingSourceInfo and
 * an initial list of selected members go in as extras under the two public keys.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.modules.bing.fragment.NewBingFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.util.ArrayList;

public class NewBingActivity extends SingleFragmentActivity {

    public static final String DATA_BING_SOURCE_INFO = "DATA_BING_SOURCE_INFO";
    public static final String DATA_BING_SELECT_MEMBERS = "DATA_BING_SELECT_MEMBERS";

    public static  Intent getIntent(Context context, BingSourceInfo bingSourceType, ArrayList<? extends ShowListItem> selectList) {
        Intent intent = new Intent();
        intent.setClass(context, NewBingActivity.class);
        intent.putExtra(DATA_BING_SOURCE_INFO, bingSourceType);
        // putParcelableArrayListExtra accepts only lists of Parcelable items, so every
        // ShowListItem placed in selectList must be Parcelable.
        intent.putParcelableArrayListExtra(DATA_BING_SELECT_MEMBERS, selectList);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new NewBingFragment();
    }
}
