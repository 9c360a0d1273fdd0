package com.selnotro.atwork.qrcode.zxing.decode;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Finds a QR code (or another code zxing reads) in a picture.
 */
public class BitmapQrcodeDecoder {

    private final MultiFormatReader mReader = new MultiFormatReader();

    public BitmapQrcodeDecoder(Context context) {
    }

    /**
     * The code found in the bitmap, null when it holds none.
     */
    public Result getRawResult(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return mReader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
        } catch (NotFoundException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }
}
