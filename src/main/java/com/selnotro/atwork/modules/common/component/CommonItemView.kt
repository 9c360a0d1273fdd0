/*
 * Builds a horizontal settings row in code, 56dp high with 16dp side padding. The icon stays
 * hidden until an image is set, the name takes the remaining width, and the switch stays hidden
 * until it is shown. Sizes are given in dp and converted to pixels with the view's display
 * metrics.
 */
package com.selnotro.atwork.modules.common.component

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat

/**
 * A settings row: optional icon, name and optional switch.
 */
class CommonItemView(context: Context) : LinearLayout(context) {

    private val ivCommonImage = ImageView(context)

    private val tvCommonName = TextView(context)

    /**
     * Public so callers can reach the switch directly; it starts hidden.
     */
    val switchBtn = WorkplusSwitchCompat(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The row sets its own layout params, so a parent that adds it without params still gets
        // full width and 56dp height.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56))
        setPadding(dp(16), 0, dp(16), 0)

        ivCommonImage.visibility = View.GONE
        addView(ivCommonImage, LayoutParams(dp(24), dp(24)).apply { marginEnd = dp(12) })

        tvCommonName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tvCommonName.setTextColor(ContextCompat.getColor(context, R.color.skin_primary_text))
        // Width 0 with weight 1 lets the name fill the space between the icon and the switch.
        addView(tvCommonName, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

        switchBtn.visibility = View.GONE
        addView(switchBtn, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setCommonName(name: String?) {
        tvCommonName.text = name
    }

    fun setCommonImage(resId: Int) {
        ivCommonImage.setImageResource(resId)
        // Setting an image is what makes the icon appear; nothing in this class hides it again.
        ivCommonImage.visibility = View.VISIBLE
    }

    fun showSwitchButton(show: Boolean) {
        switchBtn.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setWalletItemAreaMargin(left: Int, right: Int) {
        // Replaces only the horizontal padding (16dp by default); top and bottom stay as they are.
        setPadding(left, paddingTop, right, paddingBottom)
    }

    /**
     * At density 2.0, dp(56) gives 112 pixels; the float result is truncated toward zero.
     */
    private fun dp(value: Int): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
