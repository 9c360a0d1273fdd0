// Stand-in for PhotoView 1.x (uk.co.senab.photoview, not served): the tap listener of a PhotoView.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /** x and y: where the photo was tapped, as fractions of its width and height. */
        void onPhotoTap(View view, float x, float y);
    }
}
