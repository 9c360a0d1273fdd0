/*
 * Wraps the platform scale detector instead of extending it. Each callback is forwarded to this
 * package's listener, with the wrapper passed as the detector, and onScale also receives the focus
 * point. Callers feed events through onTouchEvent and read the factor and progress state, which
 * come from the same wrapped detector.
 */
package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The platform's pinch detector whose listener gets the pinch's focus point with each step.
 */
public class ScaleGestureDetector {

    private final android.view.ScaleGestureDetector mDetector;

    public ScaleGestureDetector(Context context, SimpleOnScaleGestureListener listener) {
        mDetector = new android.view.ScaleGestureDetector(context, new android.view.ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(android.view.ScaleGestureDetector detector) {
                // The wrapper, not the platform detector, is passed, so listeners read
                // getScaleFactor from it.
                return listener.onScale(ScaleGestureDetector.this, detector.getFocusX(), detector.getFocusY());
            }

            @Override
            public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
                return listener.onScaleBegin(ScaleGestureDetector.this);
            }

            @Override
            public void onScaleEnd(android.view.ScaleGestureDetector detector) {
                listener.onScaleEnd(ScaleGestureDetector.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    public float getScaleFactor() {
        return mDetector.getScaleFactor();
    }

    public boolean isInProgress() {
        return mDetector.isInProgress();
    }

    public static class SimpleOnScaleGestureListener {

        public boolean onScale(ScaleGestureDetector detector, float focusX, float focusY) {
            return false;
        }

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the platform go on reporting the pinch. Returning false would
            // end it before any onScale.
            return true;
        }

        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
