package com.selnotro.atwork.utils;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * Shapes of image views.
 */
public class ImageViewUtil {

    /**
     * Clips the image to a rectangle with corners of the radius (in pixels).
     */
    public static void setRect(ImageView imageView, int radius) {
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        imageView.setClipToOutline(true);
    }
}
