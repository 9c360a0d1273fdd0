/*
 * Shows a list of chat messages that are decoded from a string argument and loaded asynchronously
 * through MultipartMsgHelper. A tap on a row opens a viewer chosen by the message's type: link,
 * invite and location shares, files, images and videos, voice playback, nested multipart messages,
 * and the message a reference points to. onViewCreated creates the progress helper, starts the
 * load, then builds the adapter over chatPostMessageList, so a later successful load only has to
 * append and notify. The same list is the source for the image viewer's shared static list, and
 * voice messages carry a playing flag that decides whether a tap starts or stops audio.
 */
package com.velbevan.workplus.module.chat.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.szient.R
import com.velbevan.workplus.module.chat.activity.ShowLocationActivity
import com.velbevan.workplus.module.sticker.activity.StickerViewActivity
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.adapter.MultipartMessageAdapterV2
import com.selnotro.atwork.modules.chat.component.chat.presenter.VoiceChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailVoiceView
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetailReferenceVoiceView
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.chat.util.MultipartMsgHelper
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ChatMessageHelper
import com.w6s.base.BasicApplication
import com.w6s.ctxApp

import java.util.Collections

/**
 * Back-aware fragment whose rows come only from the accusation-detail argument; it has no paging
 * or send features.
 */
class ShowMultiMessagesFragment : BackHandledFragment() {

    /**
     * Backing list handed to the adapter and scanned to build the image viewer list; the shown
     * code only appends to it, on load success.
     */
    private val chatPostMessageList = mutableListOf<ChatPostMessage>()

    private lateinit var llRoot: LinearLayout
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvTimeline: TextView
    private lateinit var rvList: RecyclerView
    private lateinit var rlTimeline: RelativeLayout

    private var multipartMessageAdapter: MultipartMessageAdapterV2? = null
    private var progress: ProgressDialogHelper? = null

    companion object {
        const val REFRESH_MULTIPART_MESSAGE_LIST = "REFRESH_MULTIPART_MESSAGE_LIST"
        const val MORE_LOAD_MESSAGES_COUNT = 50
    }

    /**
     * Public hook to redraw every row; it does nothing until initRecycleView has created the
     * adapter.
     */
    fun refreshListAdapter() {
        multipartMessageAdapter?.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_multipart_detail, container, false)
    }

    /**
     * The progress helper must exist before initData, because the load's onStart shows it;
     * registerListener needs ivBack already bound by findViews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progress = ProgressDialogHelper(context)
        initData()
        initUI()
        registerListener()
    }

    /**
     * Stops any voice clip first, so audio started from this list does not keep playing after the
     * screen closes.
     */
    override fun onBackPressed(): Boolean {

        AudioRecord.stopPlaying()
        finish()
        return false
    }

    /**
     * The views come from several resource packages, so each id must exist in the layout inflated
     * in onCreateView.
     */
    override fun findViews(view: View) {
        llRoot = view.findViewById(com.velbevan.cache.R.id.ll_root)
        ivBack = view.findViewById(com.prirator.R.id.iv_back)
        tvTitle = view.findViewById(com.velbevan.cache.R.id.tv_title)
        tvTimeline = view.findViewById(R.id.tv_time_line)
        rvList = view.findViewById(R.id.rl_msg_list)
        rlTimeline = view.findViewById(R.id.rl_time_line)
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Nothing loads when the argument is absent, and the list stays empty; when it is present, the
     * value must be a String or the cast throws.
     */
    private fun initData() {
        arguments?.let {
            // 上报消息列表
            if (it.get("DATA_MESSAGE_ACCUSATION_DETAIL") != null) {
                val content = it.get("DATA_MESSAGE_ACCUSATION_DETAIL")
                MultipartMsgHelper.loadData(context, content as String, object : MultipartMsgHelper.OnLoadDataListener {
                    override fun onStart() {
                        progress?.show()
                    }

                    override fun onSuccess(covertMessages: MutableList<ChatPostMessage>) {
                        progress?.dismiss()
                        // 格式化顶部时间线
                        tvTimeline.text = MultipartMsgHelper.getTimeRange(covertMessages)
                        chatPostMessageList.addAll(covertMessages)
                        multipartMessageAdapter?.notifyDataSetChanged()
                        // The timeline row is revealed only after a successful load; on error it
                        // stays in its layout default state.
                        rlTimeline.visibility = View.VISIBLE
                    }

                    // On failure only the dialog is closed; the list is left as it was, with no
                    // retry.
                    override fun onError() {
                        progress?.dismiss()

                    }

                    override fun onNetStart() {

                    }
                })
            }
        }

    }

    private fun initUI() {
        // The forward action is hidden, so this screen only views messages.
        requireView().findViewById<W6sIconicImageView>(com.selnotro.atwork.R.id.iv_forward).visibility = View.GONE

        initMultipartDetailModeUI()
    }

    private fun initMultipartDetailModeUI() {
        tvTitle.text = getString(R.string.chat_accusation_detail_title)

        initRecycleView(chatPostMessageList)
    }

    /**
     * The parameter shadows the field but receives the same list, so click indices line up with
     * adapter rows.
     */
    private fun initRecycleView(chatPostMessageList: List<ChatPostMessage>) {
        multipartMessageAdapter = MultipartMessageAdapterV2(
            chatPostMessageList, ""
        )

        // Listener, layout manager and adapter are all attached only when a context exists;
        // without one the list is never bound.
        context?.let { context ->
            multipartMessageAdapter?.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { _, view, i ->
                    val msg = chatPostMessageList[i]
                    // Share types are compared case-insensitively with the enum names; any share
                    // type other than Link, OrgInviteBody and Loc is ignored on tap.
                    if (msg is ShareChatMessage) {
                        if (ShareChatMessage.ShareType.Link.toString().equals(
                                msg.shareType, true
                            )
                        ) {
                            ShareMsgHelper.jumpLinkShare(context, msg)
                        } else if (ShareChatMessage.ShareType.OrgInviteBody.toString().equals(
                                msg.shareType, true
                            )
                        ) {
                            ShareMsgHelper.jumpOrgInvite(context, msg)
                        } else if (ShareChatMessage.ShareType.Loc.toString().equals(
                                msg.shareType, true
                            )
                        ) {
                            routeLocationDetail(msg)
                        }
                    } else if (msg is FileTransferChatMessage) {
                        showFile(msg)
                    } else if (msg is ImageChatMessage) {
                        showImageSwitchFragment(msg)
                    } else if (msg is AnnoImageChatMessage) {

                    } else if (msg is MicroVideoChatMessage) {
                        showImageSwitchFragment(msg)
                    } else if (msg is VoiceChatMessage) {
                        // The clicked row view is passed on because playback updates that row's
                        // voice widget.
                        handleVoicePlay(view, msg)
                    } else if (msg is MultipartChatMessage) {
                        startActivity(
                            MultiPartDetailActivity.getIntent(context, msg)
                        )
                    } else if (msg is ReferenceMessage) {
                        // Referenced images and videos open the viewer directly with a null list
                        // argument, instead of rebuilding the viewer list as top-level images do.
                        if (msg.referencingMessage is ImageChatMessage
                            || msg.referencingMessage is MicroVideoChatMessage
                        ) {
                            ImageSwitchInChatActivity.showImageSwitchView(
                                context, msg.referencingMessage, null
                            )
                        } else if (msg.referencingMessage is StickerChatMessage) {
                            // Stickers are opened with the hosting activity rather than the
                            // context captured above.
                            val intent = StickerViewActivity.getIntent(
                                mActivity, msg.referencingMessage as StickerChatMessage
                            )
                            startActivity(intent, false)
                        } else if (msg.referencingMessage is FileTransferChatMessage) {
                            val fileTransferChatMessage = msg.referencingMessage as FileTransferChatMessage
                            showFile(fileTransferChatMessage)
                        } else if (msg.referencingMessage is VoiceChatMessage) {
                            handleVoicePlayWithReference(
                                view, msg.referencingMessage as VoiceChatMessage
                            )
                        } else if (msg.referencingMessage is ShareChatMessage) {
                            val referenceShareChatMessage =
                                msg.referencingMessage as ShareChatMessage
                            if (ShareChatMessage.ShareType.Link.toString().equals(
                                    referenceShareChatMessage.shareType, true
                                )
                            ) {
                                ShareMsgHelper.jumpLinkShare(
                                    context, referenceShareChatMessage
                                )
                            } else if (ShareChatMessage.ShareType.BusinessCard.toString()
                                    .equals(referenceShareChatMessage.shareType, true)
                            ) {
                                // A business card without a user id stops handling the tap, so no
                                // profile screen opens.
                                if (StringUtils.isEmpty(
                                        referenceShareChatMessage.content.mShareUserId
                                    )
                                )
                                    return@OnItemClickListener
                                // A locally stored user is preferred; otherwise a temporary User
                                // is filled from the card's id, avatar, name and domain, so the
                                // profile screen still has data.
                                var user: User? = UserManager.getInstance().queryLocalUser(
                                    referenceShareChatMessage.content.mShareUserId
                                )
                                if (null == user) {
                                    user = User()
                                    user.mUserId = referenceShareChatMessage.content.mShareUserId
                                    user.mAvatar = referenceShareChatMessage.content.mShareUserAvatar
                                    user.mName = referenceShareChatMessage.content.businessCardName
                                    user.mDomainId = referenceShareChatMessage.content.mShareDomainId
                                }
                                startActivity(PersonalInfoActivity.getIntent(context, user))
                            } else if (ShareChatMessage.ShareType.Loc.toString().equals(
                                    referenceShareChatMessage.shareType, true
                                )
                            ) {
                                routeLocationDetail(referenceShareChatMessage)
                            }
                        } else if (msg.referencingMessage is MultipartChatMessage) {
                            val multipartChatMessage = msg.referencingMessage as MultipartChatMessage
                            startActivity(
                                MultiPartDetailActivity.getIntent(
                                    context, multipartChatMessage
                                )
                            )
                        }
                    }

                }

            rvList.layoutManager = LinearLayoutManager(
                context, RecyclerView.VERTICAL, false
            )
            rvList.adapter = multipartMessageAdapter

        }

    }

    /**
     * Opens the map only when the chat body's "share_message" entry is a LocationBody; any other
     * value, or none, makes the tap a no-op.
     */
    private fun routeLocationDetail(msg: ShareChatMessage) {
        (msg.chatBody.get("share_message") as? ShareChatMessage.LocationBody)?.let {
            ShowLocationActivity.startActivity(requireActivity(), "", null, it)
        }
    }

    /**
     * Acts as a toggle. A message already playing is stopped and its flag cleared; otherwise
     * playback starts only if the row is a detail voice view, whose text view shows the play or
     * stop icon.
     */
    private fun handleVoicePlay(view: View, voiceChatMessage: VoiceChatMessage) {
        if (voiceChatMessage.playing) {
            AudioRecord.stopPlaying()
            voiceChatMessage.playing = false
        } else if (view is MultipartMessageDetailVoiceView) {
            playAudio(
                view.contentView.tvMessageVoice, voiceChatMessage
            )
        }

    }

    /**
     * Reference rows animate through the content view's presenter, so stopping here also stops the
     * animation explicitly; other view types are ignored.
     */
    private fun handleVoicePlayWithReference(view: View, voiceChatMessage: VoiceChatMessage) {
        if (view is MultipartMessageDetailReferenceVoiceView) {
            val presenter =
                view.multipartMessageDetailReferenceVoiceContentView.presenter
            if (voiceChatMessage.playing) {
                AudioRecord.stopPlaying()
                voiceChatMessage.playing = false
                presenter.stopPlayingAnimation()
            } else {
                playAudioWithReference(
                    presenter, voiceChatMessage
                )
            }
        }

    }

    /**
     * GIF and static-image files are browsed with the other images; every other file opens the
     * file status dialog.
     */
    private fun showFile(fileTransferChatMessage: FileTransferChatMessage) {

        if (fileTransferChatMessage.isGifType || fileTransferChatMessage.isStaticImgType) {
            showImageSwitchFragment(fileTransferChatMessage)
        } else {
            showFileStatusFragment(fileTransferChatMessage)
        }
    }

    /**
     * Two guards come before any state change. During a VoIP call a toast is shown and nothing
     * plays, and a clip whose media is still downloading is silently ignored. The flag is set
     * before playback, so a second tap goes down the stop branch.
     */
    fun playAudio(
        tvVoiceMessage: TextView, voiceChatMessage: VoiceChatMessage
    ) {
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }
        if (MediaCenterNetManager.isDownloading(voiceChatMessage.mediaId)) {
            return
        }
        voiceChatMessage.playing = true
        AudioRecord.playAudio(ctxApp, voiceChatMessage,
            object : VoicePlayListener {
                override fun start() {
                    // The listener may be called off the UI thread, so the icon change is posted
                    // to the view.
                    tvVoiceMessage.post {
                        tvVoiceMessage.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                ctxApp, R.mipmap.icon_bing_voice_stop
                            ), null, null, null
                        )
                    }
                }

                // Clearing the flag when playback ends lets the next tap start the clip again
                // instead of trying to stop it.
                override fun stop(voiceMedia: VoiceMedia) {
                    voiceChatMessage.playing = false
                    tvVoiceMessage.post {
                        tvVoiceMessage.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(
                                ctxApp, R.mipmap.icon_bing_voice_play
                            ), null, null, null
                        )
                    }
                }
            })
    }

    /**
     * Same guards and flag handling as playAudio, but the UI feedback is the presenter's playing
     * animation instead of a drawable swap.
     */
    fun playAudioWithReference(
        refreshUIPresenter: VoiceChatViewRefreshUIPresenter,
        voiceChatMessage: VoiceChatMessage
    ) {
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }
        if (MediaCenterNetManager.isDownloading(voiceChatMessage.mediaId)) {
            return
        }
        voiceChatMessage.playing = true
        AudioRecord.playAudio(ctxApp, voiceChatMessage,
            object : VoicePlayListener {
                override fun start() {
                    // Animation calls are marshalled to the main thread because they touch views.
                    BasicApplication.runOnMainThread {
                        refreshUIPresenter.playingAnimation()
                    }
                }

                override fun stop(voiceMedia: VoiceMedia) {
                    voiceChatMessage.playing = false
                    BasicApplication.runOnMainThread {
                        refreshUIPresenter.stopPlayingAnimation()
                    }
                }
            })
    }

    /**
     * The dialog is initialised with the id of the chat user resolved from the message, and is
     * shown as a child fragment under the tag "FILE_DIALOG".
     */
    private fun showFileStatusFragment(fileTransferChatMessage: FileTransferChatMessage) {
        val fragment = FileStatusFragment()
        val userId =
            ChatMessageHelper.getChatUser(fileTransferChatMessage).mUserId
        fragment.initBundle(userId, fileTransferChatMessage, null)
        fragment.show(childFragmentManager, "FILE_DIALOG")
    }

    /**
     * Rebuilds the shared viewer list and passes the tapped message's index as "image_count". For
     * example, for messages text, image A, PDF file, video B, the list holds A and B, and tapping
     * B sends B's index after sorting. A message left out of the list, such as a burned or
     * withdrawn one, gives indexOf -1.
     */
    private fun showImageSwitchFragment(message: ChatPostMessage) {
        refreshImageChatMessageList()
        val position = ImageSwitchInChatActivity.sImageChatMessageList.indexOf(message)
        val intent = Intent()
        intent.putExtra("image_count", position)
        intent.setClass(ctxApp, ImageSwitchInChatActivity::class.java)
        startActivity(intent, false)
    }

    /**
     * Rewrites a static list that belongs to the viewer activity, so whatever another screen put
     * there is discarded. Burned and withdrawn messages are skipped.
     */
    private fun refreshImageChatMessageList() {
        ImageSwitchInChatActivity.sImageChatMessageList.clear()
        for (postTypeMessage in chatPostMessageList) {
            if (!postTypeMessage.isBurn && !postTypeMessage.isUndo) {
                // Only image, micro-video, file and anno-image messages are considered; files then
                // pass only if they are GIF or static images.
                if (postTypeMessage is ImageChatMessage || postTypeMessage is MicroVideoChatMessage || postTypeMessage is FileTransferChatMessage || postTypeMessage is AnnoImageChatMessage) {
                    if (postTypeMessage is FileTransferChatMessage) {
                        val fileTransferChatMessage = postTypeMessage
                        if (fileTransferChatMessage.isGifType || fileTransferChatMessage.isStaticImgType) {
                            ImageSwitchInChatActivity.sImageChatMessageList.add(
                                fileTransferChatMessage
                            )
                        }
                    } else if (postTypeMessage is AnnoImageChatMessage) {
                        // An anno image contributes its contained image messages rather than
                        // itself, so indexOf on the anno message itself would not find it.
                        ImageSwitchInChatActivity.sImageChatMessageList.addAll(
                            postTypeMessage.imageContentInfoMessages
                        )
                    } else {
                        ImageSwitchInChatActivity.sImageChatMessageList.add(postTypeMessage)
                    }
                }
            }
        }
        // The list is sorted by the messages' natural ordering, so viewer order follows their
        // comparison rather than their order in this list.
        Collections.sort(ImageSwitchInChatActivity.sImageChatMessageList)
    }
}
