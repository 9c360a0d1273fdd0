/*
 * Full-screen detail page for one favorite whose data message is a ReferenceMessage. onViewCreated
 * reads the Favorite from the arguments and then picks a detail view class from the runtime type
 * of the quoted message. It places that view in the flCarrier frame, feeds it the whole reference
 * message, and then fills the shared header with title, source, date and tag icon. initData must
 * run before anything touches favorite, and findViews must have filled the lateinit widgets before
 * refreshUI and registerListener run.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.szient.R
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceAnnoFileDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceAnnoImageDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceDetailBasicView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceFileDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceGifDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceImageDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceLocationDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceMicroVideoDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceMultipartDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceShareLinkDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceStickerDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceTextDetailView
import com.velbevan.workplus.module.favorite.component.detail.FavoriteReferenceVoiceDetailView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp
import com.w6s.model.favorite.Favorite

import java.text.SimpleDateFormat

class FavoriteReferenceDetailFragment: BackHandledFragment() {

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvFavoriteSource: TextView
    private lateinit var tvFavoriteDate: TextView
    private lateinit var ivFavoriteTag: ImageView

    /**
     * Set only by initData; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var favorite: Favorite

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favorite_reference_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come first, because the dispatch and refreshUI below both read favorite.
        initData()

        var detailView: FavoriteReferenceDetailBasicView<*>? = null

        // Throws ClassCastException if the favorite's data message is not a ReferenceMessage, so
        // this fragment only accepts reference favorites.
        val referencingMessage = (favorite.dataMessage as ReferenceMessage).referencingMessage

        // Branches are tested top to bottom and the first matching is-check wins. If a message
        // type also passes a later check, the earlier branch decides its view. For example, an
        // AnnoFileTransferChatMessage that is also a FileTransferChatMessage gets the anno file
        // view.
        when {
            referencingMessage is TextChatMessage -> {
                detailView = FavoriteReferenceTextDetailView(activity!!)

            }

            // A reference that quotes another reference is shown with the text detail view.
            referencingMessage is ReferenceMessage -> {
                detailView = FavoriteReferenceTextDetailView(activity!!)
            }

            referencingMessage is StickerChatMessage -> {
                detailView = FavoriteReferenceStickerDetailView(activity!!)
            }

            referencingMessage is MicroVideoChatMessage -> {
                detailView = FavoriteReferenceMicroVideoDetailView(activity!!)
            }

            referencingMessage is AnnoFileTransferChatMessage -> {
                detailView = FavoriteReferenceAnnoFileDetailView(activity!!)
            }

            referencingMessage is AnnoImageChatMessage -> {
                detailView = FavoriteReferenceAnnoImageDetailView(activity!!)
            }

            referencingMessage is FileTransferChatMessage -> {
                detailView = FavoriteReferenceFileDetailView(activity!!)
            }

            referencingMessage is VoiceChatMessage -> {
                detailView = FavoriteReferenceVoiceDetailView(activity!!)
            }

            referencingMessage is MultipartChatMessage -> {
                detailView = FavoriteReferenceMultipartDetailView(activity!!)
            }

            referencingMessage is ImageChatMessage -> {
                // One image message type splits into two views on its isGif flag.
                detailView = if (referencingMessage.isGif) {
                    FavoriteReferenceGifDetailView(activity!!)
                } else {
                    FavoriteReferenceImageDetailView(activity!!)
                }
            }

            referencingMessage is ShareChatMessage -> {
                // The share type string is compared case-insensitively with the enum names. Any
                // share type other than Link or Loc leaves detailView null, so the carrier stays
                // as the layout left it.
                if (ShareChatMessage.ShareType.Link.toString().equals(referencingMessage.shareType, ignoreCase = true)) {
                    detailView = FavoriteReferenceShareLinkDetailView(activity!!)
                } else if (ShareChatMessage.ShareType.Loc.toString().equals(referencingMessage.shareType, ignoreCase = true)) {
                    detailView = FavoriteReferenceLocationDetailView(activity!!)
                }

            }

        }

        // When no branch matched, the carrier is skipped, but the header below is still refreshed
        // and the back listener still registered.
        if (detailView != null) {
            // Clears whatever the carrier already holds, so the chosen detail view is its only
            // child.
            requireView().findViewById<FrameLayout>(com.selnotro.atwork.R.id.flCarrier).removeAllViews()
            requireView().findViewById<FrameLayout>(com.selnotro.atwork.R.id.flCarrier).addView(detailView)

            // The detail view gets the outer ReferenceMessage, not only referencingMessage, so it
            // can draw both the reply and the quoted part.
            detailView.refreshReferenceUI(favorite.dataMessage as ReferenceMessage)
        }

        refreshUI()

        registerListener()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(com.velbevan.cache.R.id.title_bar_common_title)
        ivBack = view.findViewById(com.velbevan.cache.R.id.title_bar_common_back)
        // The source, date and tag views are found through requireView(), which only works once
        // onCreateView has returned its view; the title bar views use the passed view instead.
        tvFavoriteSource = requireView().findViewById(com.selnotro.atwork.R.id.favorite_srouce)
        tvFavoriteDate = requireView().findViewById(com.selnotro.atwork.R.id.favorite_date)
        ivFavoriteTag = requireView().findViewById(com.selnotro.atwork.R.id.favorite_tag_icon)

    }

    private fun refreshUI() {
        tvTitle.setText(R.string.detail)

        tvFavoriteSource.text = favorite.source

        // The date pattern comes from TimeUtil for the application context, and SimpleDateFormat
        // uses the default locale.
        val format = SimpleDateFormat(TimeUtil.getTimeFormat3(ctxApp))
        tvFavoriteDate.text = format.format(favorite.date)

        // The tag icon shows only when the favorite has at least one tag; an empty tag list hides
        // it and frees its space.
        ivFavoriteTag.visibility = if (ListUtil.isEmpty(favorite.tags)) View.GONE else View.VISIBLE

    }

    private fun initData() {
        // The fragment must be started with a Favorite under the key ARGUMENT_FAVORITE; missing
        // arguments or a missing value make the non-null cast throw.
        this.favorite = arguments?.get("ARGUMENT_FAVORITE") as Favorite


    }

    private fun registerListener() {
        // The title bar back arrow takes the same path as a system back press.
        ivBack.setOnClickListener {
            onBackPressed()
        }

    }


    /**
     * Closes the page through finish() and then reports false to the caller.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }


}
