/*
 * Builds a bottom sheet with no title, in code. refreshData and setItemTextColor must be called
 * before the view is made, since onCreateView reads the items and colours once. It adds one
 * centred row per item and a cancel row at the end. onStart stretches the window to full width at
 * the bottom of the screen over a transparent background.
 */
package com.velbevan.workplus.ui.component.dialogFragment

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
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selnotro.atwork.R
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource

/**
 * A sheet at the bottom of the screen listing text items and a cancel row; a tapped item's text goes to the listener.
 */
open class WorkplusBottomPopDialog : DialogFragment() {

    fun interface BottomPopDialogOnClickListener {
        fun onDialogOnClick(tag: String?)
    }

    private var items: Array<String> = emptyArray()

    /**
     * Colour of each row, keyed by item index; rows with no entry use the skin's primary text
     * colour.
     */
    private val itemTextColors = HashMap<Int, Int>()

    private var listener: BottomPopDialogOnClickListener? = null

    fun refreshData(items: Array<String>) {
        this.items = items
    }

    fun setItemTextColor(index: Int, color: Int) {
        itemTextColors[index] = color
    }

    fun setItemOnListener(listener: BottomPopDialogOnClickListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The title has to be removed before the dialog sets its content.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val context = inflater.context
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(SkinThemeResource.getColor(context, R.color.skin_common_background0))
        // An item tap only reports the text; the sheet stays open unless the listener dismisses
        // it.
        items.forEachIndexed { index, value ->
            list.addView(itemView(value, itemTextColors[index] ?: SkinThemeResource.getColor(context, R.color.skin_primary_text)) {
                listener?.onDialogOnClick(value)
            })
        }
        // The cancel row only closes the sheet and never reaches the listener.
        list.addView(itemView(getString(R.string.cancel), SkinThemeResource.getColor(context, R.color.skin_secondary_text)) {
            dismissAllowingStateLoss()
        })
        return list
    }

    private fun itemView(text: String, color: Int, onClick: () -> Unit): TextView {
        val item = TextView(requireContext())
        item.text = text
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        item.setTextColor(color)
        item.gravity = Gravity.CENTER
        // At least 50 dp tall; for example, density 3 gives a 150 px minimum, and the row grows
        // taller if its text wraps.
        item.minHeight = (50 * resources.displayMetrics.density).toInt()
        item.setOnClickListener { onClick() }
        return item
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }
}
