/*
 * Builds a scrollable select popup with no title, in code. setData, the width and alignment
 * setters and the listener must be set before the view is made, since onCreateView reads them once
 * and adds one 50 dp row per item. The row equal to selectValue takes the selected colour, and
 * subclasses may override both colours. onStart sets the window to the chosen width in dp over a
 * transparent background.
 */
package com.velbevan.workplus.ui.component.dialogFragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.selnotro.atwork.R

/**
 * A popup listing [CommonPopSelectData] rows; a tapped row closes the popup and is handed to the listener.
 */
open class W6sSelectDialogFragment : DialogFragment() {

    interface OnClickItemListener {
        fun onClick(position: Int, value: String)
    }

    /**
     * Null data gives an empty popup rather than an error.
     */
    private var data: CommonPopSelectData? = null

    /**
     * Width in dp, turned into pixels in onStart; 270 unless set.
     */
    private var dialogWidthDp = 270

    private var textContentCenter = false

    private var onClickItemListener: OnClickItemListener? = null

    fun setData(data: CommonPopSelectData): W6sSelectDialogFragment {
        this.data = data
        return this
    }

    fun setDialogWidth(widthDp: Int): W6sSelectDialogFragment {
        dialogWidthDp = widthDp
        return this
    }

    fun setTextContentCenter(center: Boolean): W6sSelectDialogFragment {
        textContentCenter = center
        return this
    }

    fun setOnClickItemListener(listener: OnClickItemListener): W6sSelectDialogFragment {
        onClickItemListener = listener
        return this
    }

    protected open fun getSelectedTextColor(context: Context): Int = ContextCompat.getColor(context, R.color.skin_primary)

    protected open fun getTextColor(context: Context): Int = ContextCompat.getColor(context, R.color.skin_primary_text)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The title bar has to be removed before the dialog sets its content view.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val context = inflater.context
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(Color.WHITE)
        val items = data?.popItemList ?: emptyList()
        items.forEachIndexed { position, value ->
            val item = TextView(context)
            item.text = value
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            // Rows are matched by text, so every duplicate equal to selectValue is highlighted,
            // and a null selectValue highlights none.
            item.setTextColor(if (value == data?.selectValue) getSelectedTextColor(context) else getTextColor(context))
            item.gravity = if (textContentCenter) Gravity.CENTER else Gravity.CENTER_VERTICAL or Gravity.START
            item.setPadding(dp(context, 20), 0, dp(context, 20), 0)
            item.setOnClickListener {
                // The popup closes first, then the listener gets the row's index and text.
                // dismissAllowingStateLoss still closes it after the state has been saved.
                dismissAllowingStateLoss()
                onClickItemListener?.onClick(position, value)
            }
            list.addView(item, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 50)))
        }
        val scrollView = ScrollView(context)
        scrollView.addView(list)
        return scrollView
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // For example, the default 270 dp on a display of density 2 makes the window 540 px
            // wide; the height follows the rows.
            setLayout(dp(requireContext(), dialogWidthDp), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates the result; for example, 50 dp
     * at density 2.75 gives 137 px.
     */
    private fun dp(context: Context, value: Int): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()
}
