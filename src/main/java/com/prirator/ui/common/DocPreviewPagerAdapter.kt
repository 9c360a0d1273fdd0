/*
 * Pages through a list of image media ids, each shown in a zoomable PhotoView. One PhotoView per
 * id is created up front and reused whenever the pager instantiates that page again.
 * instantiateItem starts a Glide load for the page's id and attaches the view to the container.
 * destroyItem detaches the view again. Tapping any photo finishes the hosting activity.
 */
package com.prirator.ui.common

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager
import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

class DocPreviewPagerAdapter(val activity: Activity?, val translateList: List<String>) : PagerAdapter() {

    /**
     * Filled once in init to translateList.size, so a position indexes both lists together.
     */
    private val mImageViews = mutableListOf<PhotoView>()

    init {
        translateList.size.let {
            for (i in 0 until it) {
                val imageView = PhotoView(activity)
                mImageViews.add(imageView)
            }
        }
    }

    override fun getCount(): Int = translateList.size

    /**
     * Each page's key object is its PhotoView itself, as returned by instantiateItem.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): PhotoView {
        val view = mImageViews[position]
        val options = RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.mipmap.icon_doc_no_photo)
                .error(R.mipmap.icon_doc_no_photo)
        // Throws if the adapter was built with a null activity; the no-photo icon covers load
        // errors and a null model.
        Glide.with(activity!!)
                .load(DocsCenterUrlConstantManager.getInstance().getImageByMediaId(translateList[position]))
                .apply(options)
                .into(view)
        // The view must be in the container before it is returned as the page object.
        container.addView((mImageViews[position]))
        view.setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener {
            override fun onPhotoTap(p0: View?, p1: Float, p2: Float) {
                // A tap on the photo closes the whole preview screen.
                activity?.finish()
            }
        })
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(mImageViews[position])
    }
}
