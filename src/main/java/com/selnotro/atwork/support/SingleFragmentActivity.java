package com.selnotro.atwork.support;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * An activity that shows the one fragment that {@link #createFragment()} gives.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing() || null != savedInstanceState) {
            return;
        }
        Fragment fragment = createFragment();
        if (null != fragment) {
            // The fragment reads what the activity was started with (e.g. BingDetailFragment's
            // DATA_BING_ROOM_ID) from its arguments.
            if (null == fragment.getArguments()) {
                fragment.setArguments(getIntent().getExtras());
            }
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /**
     * The shown fragment gets the back key first.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof BackHandledFragment && ((BackHandledFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
