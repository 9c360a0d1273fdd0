/*
 * Inflates a pin banner into this layout, tints its icon with the skin accent colour, and fills
 * its label with a username-formatted message picked by discussion status.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R

class PinChatView : RelativeLayout {

    private lateinit var tvPinFlag: TextView
    private lateinit var ivIconPin: ImageView

    companion object {
        const val PIN_OTHER_PUBLIC = 0

        const val PIN_ME_PRIVATE = 1

        const val PIN_ME_PUBLIC = 2

    }

    constructor(context: Context) : super(context) {
        findView()
        initListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        findView()
        initListener()
    }

    private fun findView() {
        // Inflating with this as root attaches the layout's children here, so the returned view is
        // this layout and the lookups below search those children.
        val view = (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_pin_chat, this)
        tvPinFlag = view.findViewById(R.id.pin_flag)
        ivIconPin = view.findViewById(R.id.iv_icon_pin)

        ivIconPin.setColorFilter(SkinThemeResource.getColor(context, R.color.skin_accent0))
    }

    private fun initListener() {

    }

    fun setPinFlagText(isDiscussion: Boolean?, username: String) {
        // A null flag counts as false, so it falls through to the private-owner string.
        val flag: String = if (isDiscussion != null && isDiscussion) {

            context.getString(R.string.pin_other_public)
        } else {
            context.getString(R.string.pin_owner_private)
        }
        // The username fills the placeholder in the chosen resource string, formatted with the
        // default locale.
        tvPinFlag.text = String.format(flag, username)
    }
}
