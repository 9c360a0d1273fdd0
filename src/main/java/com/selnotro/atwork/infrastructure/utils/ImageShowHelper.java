/*
 * Images are kept in an "image" folder under the AtWorkDirUtils files directory. Each is named by
 * message id with a suffix per kind: "<id>.jpg" original, "<id>_thumb.jpg" thumbnail,
 * "<id>_full.jpg" full image, "<id>.gif" gif. Compressing decodes in two passes, from a file in
 * decode or from bytes in compress: the first reads only the size, getSampleSize picks a
 * power-of-two step for the wanted longest edge, and toJpeg turns the second decode into JPEG
 * bytes. save writes bytes out and reports the path, or null when nothing was written.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;

import androidx.exifinterface.media.ExifInterface;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Chat images on the device: their thumbnails and originals kept under the message id, and the
 * compressing done before they are sent.
 */
public class ImageShowHelper {

    /**
     * Longest edge wanted for thumbnails; sampling only halves, so a 4000x3000 picture gets step
     * 16 and decodes to about 250x187.
     */
    private static final int THUMBNAIL_EDGE = 200;

    /**
     * Longest edge wanted for originals and camera shots: a 4000x3000 picture gets step 2, about
     * 2000x1500.
     */
    private static final int ORIGINAL_EDGE = 1920;

    /**
     * JPEG quality of every toJpeg output, QR copies and camera shots included.
     */
    private static final int ORIGINAL_QUALITY = 80;

    /**
     * Longest edge for QR recognition copies; a larger picture decodes with its longest edge from
     * 800 up to under 1600.
     */
    private static final int QRCODE_EDGE = 800;

    public static String getOriginalPath(Context context, String msgId) {
        return getImageDir(context) + msgId + ".jpg";
    }

    /**
     * The file an image message is sent from: the picked file in full mode, else its compressed
     * original.
     */
    public static String getImageChatMsgPath(Context context, ImageChatMessage imageChatMessage) {
        // Full mode only wins while the picked file still exists; otherwise the compressed
        // original kept under deliveryId is used.
        if (imageChatMessage.isFullMode() && FileUtil.isExist(imageChatMessage.fullImgPath)) {
            return imageChatMessage.fullImgPath;
        }
        return getOriginalPath(context, imageChatMessage.deliveryId);
    }

    public static String saveOriginalImage(Context context, String msgId, byte[] bytes) {
        return save(getOriginalPath(context, msgId), bytes);
    }

    public static String saveThumbnailImage(Context context, String msgId, byte[] bytes) {
        // This suffix must match the one getThumbnailImage reads.
        return save(getImageDir(context) + msgId + "_thumb.jpg", bytes);
    }

    public static byte[] compressImageForThumbnail(String path) {
        return BitmapUtil.compressImageForQuality(decode(path, THUMBNAIL_EDGE), AtworkConfig.CHAT_THUMB_SIZE);
    }

    public static byte[] compressImageForCamera(String path) {
        return toJpeg(decode(path, ORIGINAL_EDGE));
    }

    public static byte[] compressImageForOriginal(byte[] bytes) {
        return compress(bytes, ORIGINAL_EDGE);
    }

    private static byte[] compress(byte[] bytes, int maxEdge) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight. Bytes that can't be decoded leave them
        // at -1, so the step stays 1, the second decode gives null, and toJpeg passes that null
        // on. A null array throws at bytes.length.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = getSampleSize(options, maxEdge);
        options.inJustDecodeBounds = false;
        return toJpeg(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options));
    }

    /**
     * The image turned upright as its exif orientation says; a thumbnail-sized one when thumbnail
     * is set.
     */
    public static Bitmap getRotateImageBitmap(String path, boolean thumbnail) {
        Bitmap bitmap = decode(path, thumbnail ? THUMBNAIL_EDGE : ORIGINAL_EDGE);
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            // A file whose exif can't be read is shown unrotated, with degree staying 0.
            degree = new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back the same object, and recycling it then would break the
        // returned bitmap.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static Bitmap decode(String path, int maxEdge) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = getSampleSize(options, maxEdge);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int getSampleSize(BitmapFactory.Options options, int maxEdge) {
        int sampleSize = 1;
        // Doubles the step while one more halving would still leave the longest edge at or above
        // maxEdge. The result keeps that edge from maxEdge up to under twice it, and pictures
        // already below maxEdge keep step 1.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxEdge) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static byte[] toJpeg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, ORIGINAL_QUALITY, outputStream);
        // The bitmap is recycled here, so callers must not use it after handing it over.
        bitmap.recycle();
        return outputStream.toByteArray();
    }

    private static String getImageDir(Context context) {
        String dir = AtWorkDirUtils.getInstance().getFiles(context) + "image" + File.separator;
        // Created on each call, so every path built from it already has its folder.
        FileUtil.createDir(dir);
        return dir;
    }

    private static String save(String path, byte[] bytes) {
        // Null bytes, as from a failed compress, write nothing and give null.
        if (bytes == null) {
            return null;
        }
        try (FileOutputStream outputStream = new FileOutputStream(path)) {
            outputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }

    /** The thumbnail saved by saveThumbnailImage, or null when there is none. */
    public static byte[] getThumbnailImage(Context context, String msgId) {
        String path = getImageDir(context) + msgId + "_thumb.jpg";
        return FileUtil.isExist(path) ? FileUtil.readFile(path) : null;
    }

    /** The file a chat image (or image file) is shown from, its original downloaded there when missing. */
    public static String getChatMsgImgPath(Context context, ChatPostMessage message) {
        if (message instanceof ImageChatMessage) {
            return getImageChatMsgPath(context, (ImageChatMessage) message);
        }
        // A file-transfer message is shown from its own file only while that file exists;
        // otherwise, like any other message, it is shown from the original path under deliveryId.
        if (message instanceof FileTransferChatMessage && FileUtil.isExist(((FileTransferChatMessage) message).filePath)) {
            return ((FileTransferChatMessage) message).filePath;
        }
        return getOriginalPath(context, message.deliveryId);
    }

    /** Where the gif of a chat message is kept. */
    public static String getChatMsgGifPath(Context context, ChatPostMessage message) {
        return getImageDir(context) + message.deliveryId + ".gif";
    }

    public static String getFullPath(Context context, String msgId) {
        return getImageDir(context) + msgId + "_full.jpg";
    }

    public static String getChatMsgImgMediaId(ChatPostMessage message) {
        if (message instanceof ImageChatMessage) {
            return ((ImageChatMessage) message).mediaId;
        }
        if (message instanceof FileTransferChatMessage) {
            return ((FileTransferChatMessage) message).mediaId;
        }
        return message instanceof MicroVideoChatMessage ? ((MicroVideoChatMessage) message).mediaId : null;
    }

    /** The thumbnail bytes a message carries, null when it carries none. */
    public static byte[] getChatMsgImgThumbnail(ChatPostMessage message) {
        if (message instanceof ImageChatMessage) {
            return ((ImageChatMessage) message).thumbnails;
        }
        if (message instanceof FileTransferChatMessage) {
            return ((FileTransferChatMessage) message).thumbnail;
        }
        return message instanceof MicroVideoChatMessage ? ((MicroVideoChatMessage) message).thumbnails : null;
    }

    /** The original saved for the message, empty when there is none. */
    public static byte[] getOriginalImage(Context context, String msgId) {
        String path = getOriginalPath(context, msgId);
        byte[] bytes = FileUtil.isExist(path) ? FileUtil.readFile(path) : null;
        // Unlike getThumbnailImage, a missing or unreadable file gives an empty array, never null,
        // so callers check the length.
        return null == bytes ? new byte[0] : bytes;
    }

    /** The image made small enough for a quick QR code search. */
    public static byte[] compressImageForQrcodeRecognize(byte[] bytes) {
        return compress(bytes, QRCODE_EDGE);
    }

    /**
     * Copies the image into the user's gallery folder, under the given name or else its own (a gif
     * keeps ".gif"); the gallery is told when notifyGallery is set. The new path, null on failure.
     */
    public static String saveImageToGalleryAndGetPath(Context context, String fileName, String path, Boolean isGif, boolean notifyGallery) {
        // A given fileName is used as is. Only a name taken from the path gets ".gif" added, and
        // only when isGif is TRUE (a null isGif counts as false) and the path doesn't already end
        // in ".gif".
        String name = null != fileName ? fileName : FileUtil.getName(path) + (Boolean.TRUE.equals(isGif) && !path.endsWith(".gif") ? ".gif" : "");
        // If readFile gives null, save writes nothing and returns null.
        String newPath = save(AtWorkDirUtils.getInstance().getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(context)) + name, FileUtil.readFile(path));
        if (null != newPath && notifyGallery) {
            // The media scanner runs only for a copy that was written, so it shows in the system
            // gallery.
            MediaScannerConnection.scanFile(context, new String[]{newPath}, null, null);
        }
        return newPath;
    }
}
