package com.selnotro.atwork.support;

import android.content.Intent;

import com.selnotro.atwork.R;

/**
 * Base of the skinnable screens: a start with the slide-in animation, and the hook that redraws a
 * screen in the current skin.
 */
public class AtworkBaseActivity extends BaseActivity {

    /**
     * Starts a screen; with anim it slides in from the right.
     */
    public void startActivity(Intent intent, boolean anim) {
        startActivity(intent);
        if (anim) {
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    public void applySkin() {
    }
}
