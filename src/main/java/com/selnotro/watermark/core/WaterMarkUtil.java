/*
 * Draws a watermark as a view's background. setWatermark installs a Drawable that first fills the
 * optional colour, then repeats the text in rows rotated 30 degrees counter-clockwise about the
 * centre. setLoginUserWatermark only builds that text from the login user's name. One Paint is
 * made per call and is shared by every draw of that Drawable.
 */
package com.selnotro.watermark.core;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/**
 * Covers a view with a text tiled and slanted, as a watermark.
 */
public class WaterMarkUtil {

    /**
     * The login user's name, with the extra text after it when there is one.
     */
    public static void setLoginUserWatermark(Activity activity, View view, int backgroundColor, int textColor, String extra) {
        String name = LoginUserInfo.getInstance().getLoginUserName(activity);
        setWatermark(activity, view, TextUtils.isEmpty(extra) ? name : name + " " + extra, backgroundColor, textColor);
    }

    /**
     * A background colour of -1 leaves the view see-through.
     */
    public static void setWatermark(Activity activity, View view, String text, int backgroundColor, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        // This is 14sp in pixels: with a scaledDensity of 3 the text size is 42 px.
        paint.setTextSize(14 * activity.getResources().getDisplayMetrics().scaledDensity);
        view.setBackground(new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                // As a colour int, -1 is also opaque white, so passing white leaves out the fill
                // as well.
                if (-1 != backgroundColor) {
                    canvas.drawColor(backgroundColor);
                }
                int width = getBounds().width();
                int height = getBounds().height();
                // Spacing along a row: a 100 px wide text at size 42 gives 100 + 168 = 268 px.
                float step = paint.measureText(text) + paint.getTextSize() * 4;
                canvas.save();
                canvas.rotate(-30, width / 2f, height / 2f);
                // Rows and columns run from minus one to two times the view's size, so the rotated
                // text still reaches every corner. Rows sit six text sizes apart.
                for (float y = -height; y < height * 2; y += paint.getTextSize() * 6) {
                    for (float x = -width; x < width * 2; x += step) {
                        canvas.drawText(text, x, y, paint);
                    }
                }
                canvas.restore();
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        });
    }
}
