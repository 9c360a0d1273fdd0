/*
 * Passes taps on a text span to a wrapped click listener; a TextView fires them only when it has a
 * movement method such as LinkMovementMethod.
 */
package com.selnotro.atwork.modules.widget.util

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.selnotro.atwork.R

/**
 * A link-coloured span without underline that hands its clicks to the given listener.
 */
class WidgetTextClickable(private val context: Context, private val clickListener: View.OnClickListener) : ClickableSpan() {

    override fun onClick(widget: View) {
        clickListener.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(context, R.color.common_link_color)
        // ClickableSpan underlines by default; this turns that off.
        ds.isUnderlineText = false
    }
}
