/*
 * Holds the views of one selected-scope list item and, once when constructed, recolors the root's
 * rounded background with the skin secondary color for both its fill and a 1 dp stroke.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevan.szient.R
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.w6s.ctxApp

class WorkbenchScopeSelectedListItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    val tvName: TextView = itemView.findViewById(R.id.tvName)
    val tvCancel: ImageView = itemView.findViewById(R.id.ivCancel)
    val llRoot: LinearLayout = itemView.findViewById(R.id.llRoot)

    init {
        // as? yields null for any other drawable type, so only a GradientDrawable background is
        // recolored; otherwise init does nothing.
        val gradient = llRoot.background as? GradientDrawable
        if (gradient != null) {
            gradient.mutate() // Make a copy to avoid changing the background of all other views
            gradient.setColor(com.selnotro.atwork.R.color.skin_secondary.toSkinColor(ctxApp))
            // Fill and stroke share one color, so the border does not stand out from the fill;
            // dip2px turns 1 dp into a pixel width.
            gradient.setStroke(DensityUtil.dip2px(1f), com.selnotro.atwork.R.color.skin_secondary.toSkinColor(ctxApp))
        }
    }
}
