package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

import pl.droidsonroids.gif.GifDrawable;

/**
 * An image fitted into the view that can be zoomed and panned. The base matrix fits the bitmap in
 * the view (mBaseZoom is its scale); the user's zoom (getScale, from mMinZoom to mMaxZoom) and
 * pan sit on top of it.
 */
public class ItemEnlargeImageView extends AppCompatImageView {

    /** The bitmap shown, null until one is set. */
    public static class BitmapDisplayed {
        private Bitmap mBitmap;

        public Bitmap getBitmap() {
            return mBitmap;
        }
    }

    public final BitmapDisplayed mBitmapDisplayed = new BitmapDisplayed();

    public float mBaseZoom = 1f;

    public float mMinZoom = 1f;

    public float mMaxZoom = 4f;

    private final Matrix mBaseMatrix = new Matrix();

    private final Matrix mSuppMatrix = new Matrix();

    private final float[] mValues = new float[9];

    public ItemEnlargeImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (null == mBitmapDisplayed) {
            // set by the image view's own constructor, before this view's fields exist
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            mBitmapDisplayed.mBitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof GifDrawable) {
            mBitmapDisplayed.mBitmap = ((GifDrawable) drawable).getCurrentFrame();
        } else {
            mBitmapDisplayed.mBitmap = null;
        }
        mSuppMatrix.reset();
        fitBase();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitBase();
    }

    private void fitBase() {
        Bitmap bitmap = mBitmapDisplayed.getBitmap();
        mBaseMatrix.reset();
        if (null != bitmap && 0 < getWidth() && 0 < getHeight()) {
            mBaseZoom = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            mBaseMatrix.postScale(mBaseZoom, mBaseZoom);
            mBaseMatrix.postTranslate((getWidth() - bitmap.getWidth() * mBaseZoom) / 2f, (getHeight() - bitmap.getHeight() * mBaseZoom) / 2f);
        }
        setImageMatrix(getImageViewMatrix());
    }

    public Matrix getImageViewMatrix() {
        Matrix matrix = new Matrix(mBaseMatrix);
        matrix.postConcat(mSuppMatrix);
        return matrix;
    }

    public float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    public void zoomTo(float scale) {
        zoomToPoint(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public void zoomToPoint(float scale, float x, float y) {
        zoomToNoCenter(scale, x, y);
        center(true, true);
    }

    public void zoomToNoCenter(float scale, float x, float y) {
        float step = scale / getScale();
        mSuppMatrix.postScale(step, step, x, y);
        setImageMatrix(getImageViewMatrix());
    }

    public void zoomToNoCenterValue(float scale, float x, float y) {
        zoomToNoCenter(scale, x, y);
    }

    /**
     * Zooms by the step from one factor to the other around the point, e.g. from 1.5 back to 1.
     */
    public void zoomToNoCenterWithAni(float from, float to, float x, float y) {
        zoomToNoCenter(getScale() * to / from, x, y);
    }

    public void panBy(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Keeps the image on the view: centred along an axis where it is smaller than the view, its
     * edges at the view's edges where it is larger.
     */
    public void center(boolean horizontal, boolean vertical) {
        Bitmap bitmap = mBitmapDisplayed.getBitmap();
        if (null == bitmap) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (vertical) {
            dy = offset(rect.top, rect.bottom, getHeight());
        }
        if (horizontal) {
            dx = offset(rect.left, rect.right, getWidth());
        }
        panBy(dx, dy);
    }

    private static float offset(float start, float end, int size) {
        if (end - start < size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
