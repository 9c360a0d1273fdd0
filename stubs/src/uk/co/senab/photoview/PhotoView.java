// Stand-in for PhotoView 1.x (uk.co.senab.photoview, not served): an image view that reports taps on the photo.
package uk.co.senab.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private float mTapX;
    private float mTapY;

    public PhotoView(Context context) {
        super(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        setOnTouchListener((v, event) -> {
            if (MotionEvent.ACTION_UP == event.getAction() && 0 < v.getWidth() && 0 < v.getHeight()) {
                mTapX = event.getX() / v.getWidth();
                mTapY = event.getY() / v.getHeight();
            }
            return false;
        });
        // Unlike PhotoView, this gives x and y as fractions of the whole view rather than of the
        // shown photo, fires for clicks outside the photo too, and nothing zooms.
        setOnClickListener(v -> listener.onPhotoTap(v, mTapX, mTapY));
    }
}
