package com.velbevan.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;

import java.io.File;

/**
 * Decoded image bitmaps in memory, by message id and media id, sized by bytes.
 */
public class BitmapCache extends BaseCache {

    private static final BitmapCache sInstance = new BitmapCache();

    private final LruCache<String, Bitmap> mBitmapCache = new LruCache<String, Bitmap>(mMaxMemory / 8) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    public static BitmapCache getBitmapCache() {
        return sInstance;
    }

    /**
     * The image of a message: from memory, else the original saved for the message, else its thumbnail
     * bytes; null when there is none. A gif is not decoded to a still.
     */
    public Bitmap getContentBitmap(Context context, String msgId, String mediaId, boolean gif, byte[] thumbnailBytes) {
        String key = msgId + "-" + mediaId;
        Bitmap bitmap = mBitmapCache.get(key);
        if (null != bitmap || gif) {
            return bitmap;
        }
        String path = ImageShowHelper.getOriginalPath(context, msgId);
        if (new File(path).exists()) {
            bitmap = BitmapFactory.decodeFile(path);
        } else if (null != thumbnailBytes && 0 < thumbnailBytes.length) {
            bitmap = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length);
        }
        if (null != bitmap) {
            mBitmapCache.put(key, bitmap);
        }
        return bitmap;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mBitmapCache.get(key);
    }

    /**
     * The thumbnail of a message: from memory ("<msgId>-thumbnail"), else the given bytes, else the
     * thumbnail saved for it; null when there is none.
     */
    public Bitmap getThumbBitmap(Context context, String msgId, byte[] thumbnailBytes) {
        String key = msgId + "-thumbnail";
        Bitmap bitmap = mBitmapCache.get(key);
        if (null == bitmap) {
            byte[] bytes = null != thumbnailBytes && 0 < thumbnailBytes.length ? thumbnailBytes : ImageShowHelper.getThumbnailImage(context, msgId);
            bitmap = null == bytes ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        if (null != bitmap) {
            mBitmapCache.put(key, bitmap);
        }
        return bitmap;
    }
}
