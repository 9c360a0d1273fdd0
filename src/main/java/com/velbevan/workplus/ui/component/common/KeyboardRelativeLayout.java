/*
 * Detects the soft keyboard by watching this layout's size changes. On each change it compares the
 * root view's height with the bottom of the window's visible frame. A gap larger than a quarter of
 * the root height counts as the keyboard being shown. Listeners hear only changes of state, and
 * the height listener is told the keyboard height only when it shows.
 */
package com.velbevan.workplus.ui.component.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A root layout that tells when the soft keyboard shows or hides, and its height, from how much of
 * the screen the window still has.
 */
public class KeyboardRelativeLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_SHOW = -3;

    public static final int KEYBOARD_STATE_HIDE = -2;

    private OnKeyboardChangeListener mOnKeyboardChangeListener;

    private OnKeyBoardHeightListener mOnKeyBoardHeightListener;

    /**
     * The last state reported. It starts false, so a first measurement with the keyboard hidden
     * sends nothing.
     */
    private boolean mKeyboardShown;

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        mOnKeyboardChangeListener = listener;
    }

    public void setOnKeyBoardHeightListener(OnKeyBoardHeightListener listener) {
        mOnKeyBoardHeightListener = listener;
    }

    public int getScreenHeight() {
        return getRootView().getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        // For example, a 2000 px root whose visible frame ends at 1200 gives 800, which is above
        // 500, so the keyboard counts as shown.
        int keyboardHeight = getScreenHeight() - visible.bottom;
        boolean shown = keyboardHeight > getScreenHeight() / 4;
        // Only a change of state goes further, so repeated resizes while the keyboard stays open
        // send nothing.
        if (shown == mKeyboardShown) {
            return;
        }
        mKeyboardShown = shown;
        if (shown && null != mOnKeyBoardHeightListener) {
            mOnKeyBoardHeightListener.keyBoardHeight(keyboardHeight);
        }
        if (null != mOnKeyboardChangeListener) {
            mOnKeyboardChangeListener.onKeyboardChange(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
        }
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardChange(int state);
    }

    public interface OnKeyBoardHeightListener {
        void keyBoardHeight(int keyBoardHeight);
    }
}
