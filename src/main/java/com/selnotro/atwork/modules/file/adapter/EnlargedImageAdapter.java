package com.selnotro.atwork.modules.file.adapter;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The pages of a large-image viewer, one image or video each.
 */
public abstract class EnlargedImageAdapter extends PagerAdapter {
}
