/*
 * Fills the detail screen for the favorite in the ARGUMENT_FAVORITE argument: title, back button,
 * source, date and tag mark. It then adds one content view to the flCarrier frame.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.szient.R
import com.velbevan.workplus.module.favorite.component.detail.FavoriteAnnoImageDetailView
import com.w6s.model.favorite.Favorite
import java.text.SimpleDateFormat

/**
 * The detail of a favorite that is no quote: its source, date and tag mark above the whole content
 * (an annotated image's images and comment).
 */
class FavoriteDetailFragment : BackHandledFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout must hold the title bar, source, date, tag icon and flCarrier views that
        // findViews looks up.
        return inflater.inflate(R.layout.fragment_favorite_reference_detail, container, false)
    }

    override fun findViews(view: View) {
        val favorite = arguments?.getSerializable("ARGUMENT_FAVORITE") as Favorite
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.detail)
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { activity?.finish() }
        view.findViewById<TextView>(R.id.favorite_srouce).text = favorite.source
        // Formatted the same way as the list rows in FavoriteBaseItemView.
        view.findViewById<TextView>(R.id.favorite_date).text = SimpleDateFormat(TimeUtil.getTimeFormat3(requireContext())).format(favorite.date)
        view.findViewById<View>(R.id.favorite_tag_icon).visibility = if (ListUtil.isEmpty(favorite.tags)) View.GONE else View.VISIBLE
        val carrier = view.findViewById<FrameLayout>(R.id.flCarrier)
        // An annotated image gets its own view and the method returns, so no text view is added.
        if (favorite.dataMessage is AnnoImageChatMessage) {
            carrier.addView(FavoriteAnnoImageDetailView(requireContext()).apply { refreshUI(favorite.dataMessage as AnnoImageChatMessage) })
            return
        }
        // Any other kind shows the message's summary text, selectable for copying. A message that
        // is not a ChatPostMessage shows empty text.
        val message = favorite.dataMessage as? ChatPostMessage
        val content = TextView(context)
        // Given the id tvContent so it can be found by that id, as in the list rows.
        content.id = R.id.tvContent
        content.setTextIsSelectable(true)
        content.text = message?.sessionShowTitle ?: ""
        carrier.addView(content)
    }
}
