/*
 * Shows a list of strings as tags in a flow layout. Each tag is a bold TextView whose background
 * and text colour come from the skin theme, depending on whether the string is in selectedList.
 * setTagSelected adds the string if it is absent and removes it if present, but it does not redraw
 * anything. Tags only show the new state when the flow layout calls getView again.
 */
package com.velbevan.workplus.module.favorite

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.velbevan.szient.R
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.w6s.ctxApp
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class FavoriteTagAdapter(context: Context, inflater: LayoutInflater, datas: List<String>?, tagFlowLayout: TagFlowLayout?) : TagAdapter<String>(datas) {

    /**
     * Strings are matched by equality, so identical tag strings share one selected state.
     */
    var selectedList: MutableList<String> = mutableListOf()

    var tagFlowLayout: TagFlowLayout? = tagFlowLayout

    var inflater: LayoutInflater? = inflater

    var context: Context? = context

    override fun getView(parent: FlowLayout?, position: Int, text: String?): View {
        // The view is inflated with tagFlowLayout for layout params but is not attached to it. The
        // cast needs the flag layout's root to be a TextView.
        val view: TextView = inflater?.inflate(R.layout.flag_adapter, tagFlowLayout, false) as TextView
        view.text = text
        view.paint.isFakeBoldText = true

        if (selectedList.contains(text)) {
            view.background = SkinThemeResource.getDrawable(ctxApp, com.velbevan.cache.R.drawable.skin_shape_secondary_radius_4)
            view.setTextColor(SkinThemeResource.getColor(ctxApp, com.velbevan.cache.R.color.skin_common_background0))

        } else {
            view.background = SkinThemeResource.getDrawable(ctxApp, com.velbevan.cache.R.drawable.skin_shape_common_background0_diver0_stroke)
            view.setTextColor(SkinThemeResource.getColor(ctxApp, com.velbevan.cache.R.color.skin_primary_text))
        }
        return view
    }

    fun setTagSelected(tagStr: String) {
        if (selectedList.contains(tagStr)) {
            selectedList.remove(tagStr)
        } else {
            selectedList.add(tagStr)
        }

    }


}
