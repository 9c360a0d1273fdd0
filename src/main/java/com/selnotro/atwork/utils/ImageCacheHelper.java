/*
 * Builds the media urls for image downloads and routes every display or load call through the one
 * shared Universal Image Loader instance. It also builds the DisplayImageOptions presets used
 * across the app, with placeholders, caching and rounded corners. Display and load calls use
 * ImageLoader.getInstance(), so refreshLoader must have set the loader up before them. Callers get
 * results through ImageLoadedListener, which toLoadingListener adapts to the library's callbacks.
 */
package com.selnotro.atwork.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.w6s.W6sKt;

/**
 * Image loading through Universal Image Loader: media ids become media urls carrying the login token.
 */
public class ImageCacheHelper {

    /**
     * Receives the result of a load started with a listener; callers may pass null when they need
     * no result.
     */
    public interface ImageLoadedListener {
        void onImageLoadedComplete(Bitmap bitmap);

        void onImageLoadedFail();
    }

    /**
     * (Re)starts the loader, dropping what it held for the previous user.
     */
    public static void refreshLoader(Context context) {
        // Loads run below normal thread priority and keep one size of each image in memory. The
        // disk cache holds 100 * 1024 * 1024 = 104857600 bytes, named by MD5 of the url. LIFO
        // order starts the newest request first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(getImageOptions())
                .build();
        // The library ignores init on an instance that is already set up, so it is destroyed first
        // for the new configuration and cache to take effect.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(config);
    }

    /**
     * Fills the media url template with the id and the domain id. An empty or null id gives null,
     * which the loader treats as an empty uri and shows that placeholder.
     */
    public static String getMediaUrlNoTk(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }
        return String.format(UrlConstantManager.getInstance().getMediaUrl(), mediaId, AtworkConfig.DOMAIN_ID);
    }

    /**
     * The empty check has to come first: otherwise the null from getMediaUrlNoTk would be
     * concatenated into "null&access_token=...".
     */
    public static String getMediaUrl(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }
        return getMediaUrlNoTk(mediaId) + "&access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(W6sKt.getCtxApp());
    }

    /**
     * A url, or a file's path.
     */
    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(null != url && url.startsWith("/") ? "file://" + url : url, imageView, options);
    }

    public static void displayImageByMediaId(String mediaId, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(getMediaUrl(mediaId), imageView, options);
    }

    public static void displayImageByMediaId(String mediaId, ImageView imageView, DisplayImageOptions options, ImageLoadedListener listener) {
        // The listener is wrapped so it only hears completion or failure.
        ImageLoader.getInstance().displayImage(getMediaUrl(mediaId), imageView, options, toLoadingListener(listener));
    }

    /**
     * Shows the resource the way an empty url would, cancelling a load still running for the view.
     */
    public static void displayEmptyUriImage(ImageView imageView, int resId) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(resId)
                .build();
        // The empty string makes the loader show the showImageForEmptyUri resource instead of
        // fetching anything.
        ImageLoader.getInstance().displayImage("", imageView, options);
    }

    public static void setImageResource(ImageView imageView, int resId) {
        // Cancelling first stops a load still running for this view from replacing the resource
        // when it finishes.
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        imageView.setImageResource(resId);
    }

    public static void loadImageByUrl(String url, ImageLoadedListener listener) {
        ImageLoader.getInstance().loadImage(url, getImageOptions(), toLoadingListener(listener));
    }

    public static Bitmap loadImageSync(String url) {
        // Blocks the calling thread until the image is decoded or the load fails, using the
        // default preset.
        return ImageLoader.getInstance().loadImageSync(url, getImageOptions());
    }

    public static Bitmap loadImageByMediaSync(String mediaId) {
        return loadImageSync(getMediaUrl(mediaId));
    }

    public static Bitmap loadImageByMediaSync(String mediaId, DisplayImageOptions options) {
        return ImageLoader.getInstance().loadImageSync(getMediaUrl(mediaId), options);
    }

    /**
     * The same grey placeholder shows while loading, for an empty uri and on failure. RGB_565
     * takes 2 bytes per pixel and has no alpha channel.
     */
    public static DisplayImageOptions getImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.mipmap.loading_gray_holding)
                .showImageForEmptyUri(R.mipmap.loading_gray_holding)
                .showImageOnFail(R.mipmap.loading_gray_holding)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static DisplayImageOptions getDefaultImageOptions(boolean cacheInMemory, boolean cacheOnDisk, boolean showHoldingImage) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(true);
        // With showHoldingImage false no placeholder is set, so the view keeps what it showed
        // until the image arrives.
        if (showHoldingImage) {
            builder.showImageOnLoading(R.mipmap.loading_gray_holding)
                    .showImageForEmptyUri(R.mipmap.loading_gray_holding)
                    .showImageOnFail(R.mipmap.loading_gray_holding);
        }
        return builder.build();
    }

    /**
     * -1 means no image for loading, empty url and failure.
     */
    public static DisplayImageOptions getRectOptions(int resId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        // Any other value, including 0, is set as the resource for all three states.
        if (-1 != resId) {
            builder.showImageOnLoading(resId)
                    .showImageForEmptyUri(resId)
                    .showImageOnFail(resId);
        }
        return builder.build();
    }

    /**
     * Avatar options: -1 falls back to the default photo.
     */
    public static DisplayImageOptions getRoundOptionsConsiderMultiBehavior(int resId) {
        // Unlike getRectOptions, -1 still gets a placeholder: for example resId -1 gives
        // icon_default_photo for loading, empty uri and failure.
        int holdingId = -1 == resId ? R.mipmap.icon_default_photo : resId;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(holdingId)
                .showImageForEmptyUri(holdingId)
                .showImageOnFail(holdingId);
        buildRadiusConsiderMultiBehavior(builder);
        return builder.build();
    }

    public static DisplayImageOptions getMyAccountAvatarOptions() {
        return getRoundOptionsConsiderMultiBehavior(R.mipmap.icon_default_photo);
    }

    /**
     * Loaded pictures get the app's common corner radius.
     */
    public static void buildRadiusConsiderMultiBehavior(DisplayImageOptions.Builder builder) {
        // The common_radius dimension is read in pixels for the current screen density.
        builder.displayer(new RoundedBitmapDisplayer(DensityUtil.getDimenPx(R.dimen.common_radius)));
    }

    /**
     * Only completion and failure are passed on; started and cancelled loads reach no listener
     * method.
     */
    private static SimpleImageLoadingListener toLoadingListener(ImageLoadedListener listener) {
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (null != listener) {
                    listener.onImageLoadedComplete(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (null != listener) {
                    listener.onImageLoadedFail();
                }
            }
        };
    }
}
