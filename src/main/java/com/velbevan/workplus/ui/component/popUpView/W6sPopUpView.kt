/*
 * Builds a drop-down menu out of this vertical LinearLayout and shows it in a PopupWindow that
 * wraps its content and is focusable. Each addPopItem call appends one row, so rows appear in call
 * order. pop shows the window below an anchor. When a row is tapped, the menu closes first and
 * then the listener gets the row's title and the pos it was added with. The view and the window
 * both take their background colour from the current skin.
 */
package com.velbevan.workplus.ui.component.popUpView

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.selnotro.atwork.R
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource

/**
 * A drop-down menu shown under a view: rows of an optional icon, a title and a red dot or count
 * badge. A tapped row closes the menu and goes to the listener with its title and position.
 */
open class W6sPopUpView(context: Context) : LinearLayout(context) {

    /**
     * title is the text read from the row's string resource. pos is the value passed to
     * addPopItem, not the row's index.
     */
    interface PopItemOnClickListener {
        fun click(title: String, pos: Int)
    }

    /**
     * This view is the window's content. The last argument makes the window focusable, and with
     * isOutsideTouchable set below, a tap outside closes it.
     */
    private val popupWindow = PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

    private var popItemOnClickListener: PopItemOnClickListener? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(SkinThemeResource.getColor(context, R.color.skin_common_background0))
        // The window gets a background drawable of the same skin colour as the view itself.
        popupWindow.setBackgroundDrawable(ColorDrawable(SkinThemeResource.getColor(context, R.color.skin_common_background0)))
        popupWindow.isOutsideTouchable = true
    }

    /**
     * iconRes -1 shows no icon; showDot shows a red dot, else a count above 0 shows as a badge.
     */
    @JvmOverloads
    fun addPopItem(iconRes: Int, titleRes: Int, pos: Int, showDot: Boolean = false, count: Int = 0) {
        val title = context.getString(titleRes)
        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.minimumHeight = dp(48)
        row.setPadding(dp(16), 0, dp(16), 0)
        // -1 is the only value meaning no icon. Any other value is loaded as a drawable resource.
        if (-1 != iconRes) {
            val icon = ImageView(context)
            icon.setImageResource(iconRes)
            row.addView(icon, LayoutParams(dp(20), dp(20)).apply { marginEnd = dp(10) })
        }
        val tvTitle = TextView(context)
        tvTitle.text = title
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        tvTitle.setTextColor(SkinThemeResource.getColor(context, R.color.skin_primary_text))
        row.addView(tvTitle)
        // showDot wins over count. With showDot true and count 5, only the 8dp dot is added, and a
        // count of 0 or less without a dot adds no badge.
        if (showDot || 0 < count) {
            val badge = TextView(context)
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            badge.setTextColor(0xFFFFFFFF.toInt())
            badge.gravity = Gravity.CENTER
            badge.background = ColorDrawable(0xFFF44336.toInt())
            if (showDot) {
                row.addView(badge, LayoutParams(dp(8), dp(8)).apply { marginStart = dp(6) })
            } else {
                // Counts above 99 are capped in the text: 120 shows "99+", while 42 shows "42".
                badge.text = if (99 < count) "99+" else count.toString()
                badge.setPadding(dp(4), 0, dp(4), 0)
                row.addView(badge, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(16)).apply { marginStart = dp(6) })
            }
        }
        // The menu is dismissed before the listener runs, so whatever the listener opens does not
        // sit under a still-open menu.
        row.setOnClickListener {
            dismiss()
            popItemOnClickListener?.click(title, pos)
        }
        addView(row)
    }

    fun setPopItemOnClickListener(popItemOnClickListener: PopItemOnClickListener) {
        this.popItemOnClickListener = popItemOnClickListener
    }

    fun pop(anchor: View) {
        popupWindow.showAsDropDown(anchor)
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    /**
     * Scales by screen density and truncates the result. For example, 48 at density 2.75 gives
     * 132, and 10 at 1.5 gives 15.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
