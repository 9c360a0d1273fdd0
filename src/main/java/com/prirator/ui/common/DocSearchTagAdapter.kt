/*
 * Gives a TagFlowLayout one TextView per search string, inflated from the tag item layout with its
 * text shown in black.
 */
package com.prirator.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.prirator.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class DocSearchTagAdapter(context: Context, inflater: LayoutInflater, datas: List<String>?, var tagFlowLayout: TagFlowLayout?) : TagAdapter<String>(datas) {

    var context: Context? = context

    var inflater: LayoutInflater? = inflater

    var selectedList = mutableListOf<String>()

    override fun getView(parent: FlowLayout?, position: Int, text: String?): View {
        // Inflated against tagFlowLayout to get layout params without attaching; the cast requires
        // the layout's root to be a TextView.
        val textView: TextView = inflater?.inflate(R.layout.doc_search_tag_item, tagFlowLayout, false) as TextView
        textView.text = text
        textView.setTextColor(context!!.resources.getColor(R.color.black))

        return textView
    }


}
