/*
 * Fetches a user's QR card on a background AsyncTask and draws it. doInBackground requests the
 * card with the login access token, parses the JSON and renders result.content into a square
 * bitmap. The background step returns one of four shapes: an Object[] of bitmap and expire time,
 * the JSON object on a non-zero status, the HttpResult on a network failure, or null when encoding
 * fails. onPostExecute then runs on the main thread and dispatches on that shape to success or
 * networkFail.
 */
package com.selnotro.atwork.api.sdk.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.threadGear.AsyncTaskThreadPool;

/**
 * A user's QR card: the server gives the card's content and how long it holds, drawn here as a QR
 * code.
 */
public class QrcodeAsyncNetService {

    /**
     * The side length in pixels of both the encoded matrix and the bitmap, so each matrix cell is
     * read for exactly one pixel.
     */
    private static final int QRCODE_SIZE = 400;

    private static final QrcodeAsyncNetService sInstance = new QrcodeAsyncNetService();

    public static QrcodeAsyncNetService getInstance() {
        return sInstance;
    }

    public void fetchPersonalQrcode(Context context, String userId, OnGetQrcodeListener listener) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                String url = String.format(UrlConstantManager.getInstance().getPersonalQrcodeUrl(), userId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
                HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
                if (!httpResult.isNetSuccess()) {
                    return httpResult;
                }
                JsonObject response = JsonParser.parseString(httpResult.result).getAsJsonObject();
                // A server status of 0 means success; any other status is passed on with the whole
                // response so its message reaches the listener.
                if (0 != response.get("status").getAsInt()) {
                    return response;
                }
                JsonObject result = response.getAsJsonObject("result");
                try {
                    // The bitmap and the expire time travel together in one Object[] because
                    // doInBackground has a single result type.
                    return new Object[]{toBitmap(result.get("content").getAsString()), result.get("expire_time").getAsLong()};
                } catch (WriterException e) {
                    // The null result becomes the -1 "qrcode not drawn" failure in onPostExecute.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Each result shape is told apart by its runtime type; null matches none of the
                // instanceof checks and falls to the last branch.
                if (result instanceof Object[]) {
                    listener.success((Bitmap) ((Object[]) result)[0], (Long) ((Object[]) result)[1]);
                } else if (result instanceof JsonObject) {
                    listener.networkFail(((JsonObject) result).get("status").getAsInt(), ((JsonObject) result).get("message").getAsString());
                } else if (result instanceof HttpResult) {
                    listener.networkFail(((HttpResult) result).httpStatusCode, ((HttpResult) result).error);
                } else {
                    listener.networkFail(-1, "qrcode not drawn");
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    private static Bitmap toBitmap(String content) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QRCODE_SIZE, QRCODE_SIZE);
        Bitmap bitmap = Bitmap.createBitmap(QRCODE_SIZE, QRCODE_SIZE, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < QRCODE_SIZE; x++) {
            for (int y = 0; y < QRCODE_SIZE; y++) {
                // One setPixel call per pixel, 160 000 calls for 400 by 400: set matrix cells are
                // drawn black, all others white.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    public interface OnGetQrcodeListener extends NetWorkFailListener {

        /**
         * effectTime is the server's expire_time, passed on unchanged.
         */
        void success(android.graphics.Bitmap qrcodeBitmap, long effectTime);
    }
}
