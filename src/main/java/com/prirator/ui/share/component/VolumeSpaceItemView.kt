/*
 * A RelativeLayout row that shows one Volume's name, a usage progress bar and a used/max size
 * label; the constructor inflates the layout and caches the three child views, and setData then
 * binds a Volume to them.
 */
package com.prirator.ui.share.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.prirator.R
import com.prirator.model.Volume

class VolumeSpaceItemView : RelativeLayout {

    constructor(context: Context) : super(context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inflateView = inflater.inflate(R.layout.view_volume_space_item, this)

        initView(inflateView)
    }

    private fun initView(view: View) {
        tvVolumeName = view.findViewById(R.id.tv_volume_name)
        pbVolumeSize = view.findViewById(R.id.pb_size)
        tvVolumeSize = view.findViewById(R.id.tv_volume_size)
    }

    fun setData(volume: Volume) {
        tvVolumeName.text = volume.name
        if (volume.totalSize == 0L) {
            pbVolumeSize.progress = 0
        } else {
            // Percentage of maxSize in use; for example 5 MB of 1000 MB gives 5*100/1000 = 0 in
            // integer math, which the next line raises to 1 so that non-empty usage stays visible
            // on the bar.
            var progress = (volume.totalSize * 100 / volume.maxSize).toInt()
            if (progress == 0) progress = 1
            pbVolumeSize.progress = progress
        }
        val volumeSize = FileUtil.formatFromSize(volume.totalSize) + " / " + FileUtil.formatFromSize(volume.maxSize)
        tvVolumeSize.text = volumeSize
    }

    private lateinit var tvVolumeName: TextView
    private lateinit var pbVolumeSize: ProgressBar
    private lateinit var tvVolumeSize: TextView
}
