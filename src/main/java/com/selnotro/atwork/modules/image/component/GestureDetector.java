/*
 * Extends the platform detector and keeps its own reference to the listener, because the base
 * class has no up callback. onTouchEvent runs the normal detection first. Then, on ACTION_UP, it
 * calls onUp and ORs that result in, so a true from onUp marks the event handled.
 */
package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The platform's gesture detector that also tells its listener when the finger is lifted.
 */
public class GestureDetector extends android.view.GestureDetector {

    private final SimpleOnGestureListener mListener;

    public GestureDetector(Context context, SimpleOnGestureListener listener) {
        super(context, listener);
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (MotionEvent.ACTION_UP == ev.getActionMasked()) {
            handled |= mListener.onUp(ev);
        }
        return handled;
    }

    public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

        public boolean onUp(MotionEvent e) {
            // By default the lift is not consumed.
            return false;
        }
    }
}
