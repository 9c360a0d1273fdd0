/*
 * Static helpers for the main screen's floating action button and its bottom popup. They fill the
 * popup adapter for the current tab, slide the button down and hide it, slide it back, and play a
 * finger hint animation. animateOut and animateIn share the static sIsHandling flag, so a
 * slide-out in progress blocks further slide-outs, while a slide-in can interrupt it. All
 * animations run for 200 ms with linear timing.
 */
package com.selnotro.atwork.modules.main.helper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.popview.PopUpView;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.main.adapter.MainFabBottomPopAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainLayoutFlowInBottomFabHelper {

    // true while the animate-out animation is running
    private static boolean sIsHandling = false;

    /**
     * The tab id is matched ignoring case; "im" loads chat-list items and "contact" loads
     * contact-list items. Any other id, or null, leaves the adapter's data unchanged.
     */
    public static void createMainFabBottomPopUp(String tabId, MainFabBottomPopAdapter popAdapter){
        if("im".equalsIgnoreCase(tabId)) {
            MainLayoutFlowInBottomFabHelper.createChatListPopup(popAdapter);
        }else if("contact".equalsIgnoreCase(tabId)){
            MainLayoutFlowInBottomFabHelper.createContactListPopup(popAdapter);
        }
    }

    public static void createChatListPopup(MainFabBottomPopAdapter popAdapter) {
        popAdapter.refreshData(MainFabPopupHelper.createChatListPopupData());

    }


    public static void createContactListPopup(MainFabBottomPopAdapter popAdapter) {
        popAdapter.refreshData(MainFabPopupHelper.createContactListPopupData());
    }

    private static void addMoreViewItem(PopUpView morePopupView, int drawableId, int textStringId, int index) {
        morePopupView.addPopItem(drawableId, textStringId, index);
    }




    public static void animateOut(final FloatingActionButton button) {
        if(!button.isShown()) {
            return;
        }

        // Skips a second slide-out while one is running, so the animation is not restarted from
        // the current position.
        if(sIsHandling){
            return;
        }


        LinearInterpolator interpolator = new LinearInterpolator();
        // The button moves past its own height plus the margin that dip2px(106) returns. For
        // example, a 168px button with dip2px(106) of 318 moves 486px down.
        int translationY = button.getHeight() + DensityUtil.dip2px(106);
        ViewCompat.animate(button)
                .translationY(translationY)
                .setInterpolator(interpolator)
                .withLayer()
                .setDuration(200)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        // The flag is set here, when the animation starts, not when start() is
                        // called.
                        sIsHandling = true;
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        sIsHandling = false;

                        // The button is hidden only after a completed slide. A cancelled slide
                        // leaves it visible at its partial offset, which animateIn then reverses.
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        sIsHandling = false;
                    }
                })
                .start();
    }

    public static void doFingerAnimation(View fingerIv) {
        // Runs the anim resource on the view, replacing any view animation already set on it.
        Animation animation = AnimationUtils.loadAnimation(fingerIv.getContext(), R.anim.slide_notice_finger_move);
        fingerIv.startAnimation(animation);
    }

    /**
     * Returns early when already shown and no slide-out is running. A GONE button is not shown, so it must be made VISIBLE
     * before it can slide back to its resting position.
     */
    public static void animateIn(FloatingActionButton button) {
        if (button.isShown() && !sIsHandling) {
            return;
        }

        // The slide-out listener is dropped before its slide is cancelled, so its end callback
        // will not run.
        sIsHandling = false;
        button.setVisibility(View.VISIBLE);
        LinearInterpolator interpolator = new LinearInterpolator();
        ViewCompat.animate(button)
                .setListener(null)
                .translationY(0)
                .setDuration(200)
                .setInterpolator(interpolator)
                .withLayer()
                .start();
    }

    /**
     * Returns the button to offset zero without touching its visibility or sIsHandling, then calls
     * the callback once the slide ends or is cancelled.
     */
    public static void revertTranslation(FloatingActionButton button, final OnRevertTranslationListener onRevertTranslationListener) {
        LinearInterpolator interpolator = new LinearInterpolator();
        ViewCompat.animate(button)
                .translationY(0)
                .setDuration(200)
                .setInterpolator(interpolator)
                .withLayer()
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // ViewCompat.animate returns the view's shared animator, so the listener
                        // is removed to keep later animations on this button from calling finish
                        // again.
                        ViewCompat.animate(button).setListener(null);
                        onRevertTranslationListener.finish();
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        ViewCompat.animate(button).setListener(null);
                        onRevertTranslationListener.finish();
                    }
                })
                .start();
    }

    /**
     * Callback run when revertTranslation's slide ends or is cancelled.
     */
    public interface OnRevertTranslationListener {
        void finish();
    }
}
