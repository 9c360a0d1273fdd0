package com.velbevan.workplus.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/**
 * A switch that, once given an [OnClickNotPerformToggle], hands its clicks to it without flipping:
 * the listener decides and sets the state.
 */
class WorkplusSwitchCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwitchCompat(context, attrs) {

    interface OnClickNotPerformToggle {
        fun onClick()
    }

    private var onClickNotPerformToggle: OnClickNotPerformToggle? = null

    fun setOnClickNotPerformToggle(onClickNotPerformToggle: OnClickNotPerformToggle) {
        this.onClickNotPerformToggle = onClickNotPerformToggle
    }

    override fun performClick(): Boolean {
        val listener = onClickNotPerformToggle ?: return super.performClick()
        listener.onClick()
        return true
    }
}
