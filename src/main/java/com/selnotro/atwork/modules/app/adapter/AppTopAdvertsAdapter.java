package com.selnotro.atwork.modules.app.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnotro.atwork.utils.ImageCacheHelper;

/**
 * The adverts atop the app page; other whole-picture views show their pictures with its options.
 */
public class AppTopAdvertsAdapter {

    /** Cached in memory and on disk, grey while loading and when there is none. */
    public static final DisplayImageOptions displayImageOptions = ImageCacheHelper.getImageOptions();
}
