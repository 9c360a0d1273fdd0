package com.selnotro.atwork.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageChatHelper {

    /**
     * Fills the image message's width, height and size from the image file at path.
     */
    public static void setImageMessageInfo(ImageChatMessage imageChatMessage, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        imageChatMessage.info.width = options.outWidth;
        imageChatMessage.info.height = options.outHeight;
        imageChatMessage.info.size = FileUtil.getSize(path);
    }

    /**
     * Shows an image message: its thumbnail bytes, else its copy on the device, else its media.
     */
    public static void initImageContent(ImageChatMessage imageChatMessage, ImageView imageView) {
        if (null != imageChatMessage.thumbnails && imageChatMessage.thumbnails.length > 0) {
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(imageChatMessage.thumbnails, 0, imageChatMessage.thumbnails.length));
            return;
        }
        String path = ImageShowHelper.getImageChatMsgPath(imageView.getContext(), imageChatMessage);
        if (FileUtil.isExist(path)) {
            ImageCacheHelper.displayImage("file://" + path, imageView, null);
        } else {
            ImageCacheHelper.displayImageByMediaId(imageChatMessage.mediaId, imageView, null);
        }
    }

    /**
     * Plays a gif message once its file is on the device, with the gif tag hidden; until then it
     * shows the still image under the tag.
     */
    public static void showGif(Context context, GifImageView gifImageView, ImageView tagView, ImageChatMessage imageChatMessage) {
        String path = ImageShowHelper.getOriginalPath(context, imageChatMessage.deliveryId);
        if (GifChatHelper.isGif(path)) {
            try {
                gifImageView.setImageDrawable(new GifDrawable(path));
                tagView.setVisibility(View.GONE);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        tagView.setVisibility(View.VISIBLE);
        initImageContent(imageChatMessage, gifImageView);
    }

    /**
     * Built-in stickers load from the bundled assets by theme and name, the others from the sticker
     * server.
     */
    public static void initStickerContent(StickerChatMessage stickerChatMessage, ImageView imageView) {
        String url;
        if (BodyType.Sticker.equals(stickerChatMessage.mBodyType)) {
            String stickerName = stickerChatMessage.getStickerName();
            if (stickerName.contains(".")) {
                stickerName = stickerName.split("\\.")[0];
            }
            url = AtWorkDirUtils.getInstance().getAssetStickerUri(stickerChatMessage.getThemeName(), stickerName);
        } else {
            url = stickerChatMessage.getChatStickerUrl(imageView.getContext(), UrlConstantManager.getInstance().getStickerImageUrl());
        }
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * Gives the view the picture's shape, its longer side 150dp.
     */
    public static void scaleImageView(Bitmap bitmap, ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (null == params || 0 == bitmap.getWidth() || 0 == bitmap.getHeight()) {
            return;
        }
        float scale = (float) DensityUtil.dip2px(150) / Math.max(bitmap.getWidth(), bitmap.getHeight());
        params.width = Math.round(bitmap.getWidth() * scale);
        params.height = Math.round(bitmap.getHeight() * scale);
        imageView.setLayoutParams(params);
    }
}
