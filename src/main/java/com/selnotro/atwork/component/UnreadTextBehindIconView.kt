/*
 * Stacks a 32 dp square icon, an 8 dp square red dot and the title in a vertical column, centered
 * horizontally; showDot toggles the dot, which starts gone.
 */
package com.selnotro.atwork.component

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * An entry icon with its title below and a red dot behind the icon for unread things.
 */
class UnreadTextBehindIconView(context: Context) : LinearLayout(context) {

    val ivIcon = ImageView(context)
    val tvTitle = TextView(context)
    val vDot = View(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val size = (32 * resources.displayMetrics.density).toInt()
        val dot = (8 * resources.displayMetrics.density).toInt()
        addView(ivIcon, LayoutParams(size, size))
        vDot.background = ColorDrawable(0xFFF44336.toInt())
        vDot.visibility = View.GONE
        // The dot sits between icon and title, so showing it pushes the title down by its 8 dp
        // height; while gone it takes no space.
        addView(vDot, LayoutParams(dot, dot))
        addView(tvTitle)
    }

    fun showDot(show: Boolean) {
        vDot.visibility = if (show) View.VISIBLE else View.GONE
    }
}
