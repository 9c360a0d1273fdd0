package com.selnotro.atwork.support;

/**
 * A single-fragment screen of the login and registration flow, open with no login state.
 */
public abstract class NoFilterSingleFragmentActivity extends SingleFragmentActivity {

    @Override
    public boolean needLoginStatus() {
        return false;
    }

    @Override
    public boolean shouldCheckBioAuthSetting() {
        return false;
    }
}
