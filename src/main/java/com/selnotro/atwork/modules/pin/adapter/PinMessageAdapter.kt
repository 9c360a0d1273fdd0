/*
 * Shows a list of pinned chat messages as RecyclerView rows and handles the actions a user can
 * take on each one. onBindViewHolder fills in the sender, the pin and message times and the
 * avatar, then asks setContentType to build a preview view chosen by the message's chat type and,
 * for quoted messages, by the type of the quoted message. The more button on each row opens a
 * bottom menu. The tag the user picks goes to chatItemClickEvent, which can unpin the message,
 * open it, copy it or forward it. The items list is shared with the caller and is changed in place
 * when an unpin succeeds, so the rows follow whatever list updateData last supplied.
 */
package com.selnotro.atwork.modules.pin.adapter

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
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
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptHelper
import com.selnotro.atwork.infrastructure.utils.extension.getCoroutineScope
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.modules.chat.util.MessageItemPopUpHelp
import com.selnotro.atwork.modules.chat.util.ShareMsgHelper
import com.selnotro.atwork.modules.chat.util.TextMsgHelper
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.pin.component.PinAnnoFileChatView
import com.selnotro.atwork.modules.pin.component.PinAnnoImageChatView
import com.selnotro.atwork.modules.pin.component.PinBusinessCardShareChatView
import com.selnotro.atwork.modules.pin.component.PinFileChatView
import com.selnotro.atwork.modules.pin.component.PinImageChatView
import com.selnotro.atwork.modules.pin.component.PinLinkShareChatView
import com.selnotro.atwork.modules.pin.component.PinMicroVideoChatView
import com.selnotro.atwork.modules.pin.component.PinMultipartChatView
import com.selnotro.atwork.modules.pin.component.PinOrgInviteChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedAnnoFileChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedAnnoImageChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedFileChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedGifChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedImageChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedMicroVideoChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedMultipartChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedShareBusinessCardChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedShareLinkChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedShareLocChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedStickerChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedTextChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedVoiceChatView
import com.selnotro.atwork.modules.pin.component.PinScheduleShareChatView
import com.selnotro.atwork.modules.pin.component.PinShareLocationChatView
import com.selnotro.atwork.modules.pin.component.PinStickerChatView
import com.selnotro.atwork.modules.pin.component.PinTextChatView
import com.selnotro.atwork.modules.pin.component.PinVoiceChatView
import com.selnotro.atwork.modules.pin.manager.PinMessageManagerV2
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.OfficeHelper
import com.selnotro.atwork.utils.startActivityByNoAnimation
import com.w6s.ctxApp

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The adapter uses context in many ways: it inflates the preview views, shows the dialogs, starts
 * activities and serves as the coroutine scope. Some paths cast context to FragmentActivity or
 * Activity, or check that it is one. The session supplies the identifier used by unpin, chat
 * navigation and file preview.
 */
class PinMessageAdapter(
    var items: ArrayList<PinMessageData>,
    var context: Context,
    var session: Session
) : RecyclerView.Adapter<PinMessageAdapter.ViewHolder>() {
    var itemClick: PinMessageAdapter.ItemClick? = null

    fun setItemClickListener(itemClick: PinMessageAdapter.ItemClick) {
        this.itemClick = itemClick
    }

    /**
     * The id is the hash of pinId, so equal pinIds give equal ids, and two different pinIds whose
     * hashes match would also share an id. RecyclerView only uses these ids when stable ids are
     * turned on for the adapter.
     */
    override fun getItemId(position: Int): Long {
        return items[position].pinId.hashCode().toLong()
    }

    /**
     * Looks up the row's views once per holder so that rebinding does not search the view tree
     * again. The properties are non-null, so the inflated layout must contain all seven ids, or
     * construction fails on the first one that is missing.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var flRoot: LinearLayout = view.findViewById(R.id.fl_root)
        var tvUsername: TextView = view.findViewById(R.id.tv_username)
        var tvMsgTime: TextView = view.findViewById(R.id.tv_msg_time)
        var ivMore: ImageView = view.findViewById(R.id.iv_more)
        var flContent: FrameLayout = view.findViewById(R.id.fl_content)
        var tvPinTime: TextView = view.findViewById(R.id.tv_pin_time)
        var ivAvatar: ImageView = view.findViewById(R.id.iv_avatar)
    }

    interface ItemClick {
        fun OnItemClick(v: View, position: Int, data: SchedulesListData)
    }

    /**
     * Keeps the caller's list reference rather than a copy, so a later unpin removes the entry
     * from that same list. notifyDataSetChanged rebinds every visible row, because no change
     * positions are computed.
     */
    fun updateData(items: ArrayList<PinMessageData>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Every field is written on every bind, in both branches, because holders are recycled. A
     * field left alone would keep showing the previous row's text, avatar or preview.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items[position]
        holder.tvUsername.text = data.sourceName
        // The list_pin_time format string is given two arguments in order: the operator's name,
        // then the pin time formatted with the app's time format 8.
        holder.tvPinTime.text = String.format(
            context.getString(R.string.list_pin_time),
            data.operatorName,
            TimeUtil.getStringForMillis(data.pinTime, TimeUtil.getTimeFormat8(ctxApp))
        )
        val dataMessage = data.dataMessage

        // A message with a non-empty deliveryId counts as loaded and gets the full display. A null
        // message or an empty deliveryId falls to the else branch, which blanks the time, avatar
        // and content.
        if (dataMessage != null && !TextUtils.isEmpty(dataMessage.deliveryId)) {
            holder.tvMsgTime.text = String.format(
                context.getString(R.string.list_pin_message_time),
                TimeUtil.getStringForMillis(
                    dataMessage.deliveryTime,
                    TimeUtil.getTimeFormat8(ctxApp)
                )
            )
            // The avatar is loaded from the source's media id using the same display options as
            // the account avatar.
            ImageCacheHelper.displayImageByMediaId(
                data.sourceAvatar,
                holder.ivAvatar,
                ImageCacheHelper.getMyAccountAvatarOptions()
            )
            // Only chat post messages get a content view. Other message kinds get an empty
            // flContent.
            if (dataMessage is ChatPostMessage) {
                setContentType(holder.flContent, dataMessage as ChatPostMessage)
            } else {
                holder.flContent.removeAllViews()
            }
        } else {
            // Clears what a recycled holder may still show. Resource 0 is passed as the image to
            // clear the avatar.
            holder.tvMsgTime.text = ""
            ImageCacheHelper.setImageResource(holder.ivAvatar, 0)
            holder.flContent.removeAllViews()
        }

        // A new listener is set on each bind and captures this row's data. This replaces the
        // listener from whatever item the recycled holder showed before.
        holder.ivMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The bottom dialog needs a FragmentActivity's supportFragmentManager, so a click
                // does nothing in any other kind of context.
                if (context !is FragmentActivity) {
                    return
                }
                // The message is read again at click time, and the same loaded-message checks used
                // during binding are repeated. As a result, only a ChatPostMessage with a
                // deliveryId reaches the menu.
                val message = data.dataMessage

                if (message == null || TextUtils.isEmpty(message.deliveryId)) {
                    return
                }
                if (message !is ChatPostMessage) {
                    return
                }
                val dialog = WorkplusBottomPopDialog()
                // The menu entries come from MessageItemPopUpHelp for this message and chat. The
                // string the dialog returns is the tag that chatItemClickEvent compares against.
                val items = MessageItemPopUpHelp.pinListItems(context, message, data.chatId)
                dialog.refreshData(items)
                dialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
                    override fun onDialogOnClick(s: String?) {
                        dialog.dismiss()
                        // The dialog is dismissed before the action runs, so any dialog or
                        // activity the action opens does not appear beneath the menu.
                        chatItemClickEvent(s, data)
                    }
                })
                dialog.show(
                    (context as FragmentActivity).supportFragmentManager,
                    "meetingActionDialog"
                )
            }
        })
    }

    /**
     * Dispatches a menu tag to its action. A null tag, or one that matches no branch, does
     * nothing. Each branch casts dataMessage to the type its action needs, so a tag must only
     * arrive for a message of that type: a ChatPostMessage for unpin, jump and forward, a
     * MultipartChatMessage for the new-chat jump and a TextChatMessage for copy.
     */
    internal fun chatItemClickEvent(tag: String?, pinMessageData: PinMessageData) {
        if (tag == MessageItemPopUpHelp.UNPIN) {
            // Unpinning only happens after the user presses the bright button of this confirmation
            // dialog. Dismissing the dialog any other way leaves the pin in place.
            val alertDialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
            alertDialog.setContent(R.string.un_pin_tips).setClickBrightColorListener(
                object : AtworkAlertInterface.OnBrightBtnClickListener {
                    override fun onClick(alertInterface: AtworkAlertInterface) {
                        // doUnpin runs inside the context's coroutine scope. The result is handled
                        // on Dispatchers.Main because changing items and notifying the adapter
                        // must happen on the UI thread.
                        context.getCoroutineScope().launch {
                            val data = pinMessageData.dataMessage
                            val result =
                                PinMessageManagerV2.doUnpin(context, session, data as ChatPostMessage)
                            withContext(Dispatchers.Main) {
                                // A null result and a result whose request failed are treated the
                                // same way: the list is left unchanged and the failure toast is
                                // shown.
                                if (result != null && result.isRequestSuccess) {
                                    // ArrayList.remove removes the first element equal to
                                    // pinMessageData. If it is no longer in the list, for example
                                    // after updateData swapped the list, nothing is removed but
                                    // the list is still rebound.
                                    items.remove(pinMessageData)
                                    notifyDataSetChanged()
                                    AtworkToast.showResToast(R.string.unpin_successfully)
                                } else {
                                    AtworkToast.showResToast(R.string.unpin_unsuccessfully)
                                }
                            }
                        }
                    }
                }).show()
        } else if (tag == MessageItemPopUpHelp.PIN_JUMP_TO_CHAT) {
            val data = pinMessageData.dataMessage
            // Delegates to jumpToChat, which picks file preview, link handling or the chat detail
            // screen depending on the message type.
            jumpToChat(data as ChatPostMessage)
        } else if (tag == MessageItemPopUpHelp.PIN_JUMP_NEW_CHAT) {
            // Opens the multipart detail screen for a merged message, rather than jumping to where
            // it sits in the chat.
            context.startActivity(
                MultiPartDetailActivity.getIntent(
                    context,
                    pinMessageData.dataMessage as MultipartChatMessage
                )
            )
        } else if (tag == MessageItemPopUpHelp.COPY_ITEM) {
            // Copies only the text TextMsgHelper treats as visible, not the raw message body. The
            // label string is passed as the ClipData label.
            val clipboard =
                ctxApp.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val data = pinMessageData.dataMessage
            val clip = ClipData.newPlainText(
                "newPlainTextLabel",
                TextMsgHelper.getVisibleText(data as TextChatMessage)
            )
            clipboard.setPrimaryClip(clip)
            AtworkToast.showToast(context.getString(R.string.copied))
        } else if (tag == MessageItemPopUpHelp.FORWARDING_ITEM) {
            // Forwarding takes a list, so the single pinned message is wrapped in a one-element
            // list before it goes to the transfer screen.
            val data = pinMessageData.dataMessage as ChatPostMessage
            forwardMessage(ListUtil.makeSingleList(data))
        }
    }

    /**
     * Clears the container and then adds at most one preview view. A chat type not listed, a share
     * subtype that matches nothing, or a quoted message with a null or unlisted inner message
     * leaves the container empty. In this top-level branch share types are compared exactly, while
     * the quoted branch below compares them ignoring case.
     */
    private fun setContentType(flContent: FrameLayout, message: ChatPostMessage) {
        flContent.removeAllViews()
        when (message.chatType) {
            ChatPostMessage.ChatType.Text -> {
                val textChatView = PinTextChatView(context)
                textChatView.setData(message as TextChatMessage)
                flContent.addView(textChatView)
            }

            ChatPostMessage.ChatType.Image -> {
                val imageChatView = PinImageChatView(context)
                imageChatView.setData(message as ImageChatMessage)
                flContent.addView(imageChatView)
            }

            ChatPostMessage.ChatType.Voice -> {
                val voiceChatView = PinVoiceChatView(context)
                voiceChatView.setData(message as VoiceChatMessage)
                flContent.addView(voiceChatView)
            }

            ChatPostMessage.ChatType.File -> {
                val fileChatView = PinFileChatView(context)
                fileChatView.setData(message as FileTransferChatMessage)
                flContent.addView(fileChatView)
            }

            ChatPostMessage.ChatType.MicroVideo -> {
                val microVideoChatView = PinMicroVideoChatView(context)
                microVideoChatView.setData(message as MicroVideoChatMessage)
                flContent.addView(microVideoChatView)
            }

            ChatPostMessage.ChatType.Share -> {
                val shareMessage = message as ShareChatMessage
                val shareType = shareMessage.shareType
                // Each share subtype is compared against the enum constant's toString() value,
                // because shareType is held as a string.
                if (shareType == ShareChatMessage.ShareType.Link.toString()) {
                    val linkShareChatView = PinLinkShareChatView(context)
                    linkShareChatView.setData(shareMessage)
                    flContent.addView(linkShareChatView)
                } else if (shareType == ShareChatMessage.ShareType.BusinessCard.toString()) {
                    val businessCardChatView = PinBusinessCardShareChatView(context)
                    businessCardChatView.setData(shareMessage)
                    flContent.addView(businessCardChatView)
                } else if (shareType == ShareChatMessage.ShareType.OrgInviteBody.toString()) {
                    val orgInviteChatView = PinOrgInviteChatView(context)
                    orgInviteChatView.setData(shareMessage)
                    flContent.addView(orgInviteChatView)
                } else if (shareType == ShareChatMessage.ShareType.Loc.toString()) {
                    // The location view must be built with an Activity. In any other context no
                    // location preview is added.
                    if (context is Activity) {
                        val shareLocationChatView =
                            PinShareLocationChatView(context as Activity)
                        shareLocationChatView.setData(shareMessage, session)
                        flContent.addView(shareLocationChatView)
                    }
                } else if (shareType == ShareChatMessage.ShareType.ScheduleInvite.toString()) {
                    val scheduleShareChatView = PinScheduleShareChatView(context)
                    scheduleShareChatView.setData(shareMessage)
                    flContent.addView(scheduleShareChatView)
                }
            }

            ChatPostMessage.ChatType.MULTIPART -> {
                val multipartChatView = PinMultipartChatView(context)
                multipartChatView.setData(message as MultipartChatMessage, session)
                flContent.addView(multipartChatView)
            }

            ChatPostMessage.ChatType.STICKER -> {
                val stickerChatView = PinStickerChatView(context)
                stickerChatView.setData(message as StickerChatMessage)
                flContent.addView(stickerChatView)
            }

            ChatPostMessage.ChatType.ANNO_FILE -> {
                val annoFileChatView = PinAnnoFileChatView(context)
                annoFileChatView.setData(message as AnnoFileTransferChatMessage)
                flContent.addView(annoFileChatView)
            }

            ChatPostMessage.ChatType.ANNO_IMAGE -> {
                val annoImageChatView = PinAnnoImageChatView(context)
                annoImageChatView.setData(message as AnnoImageChatMessage)
                flContent.addView(annoImageChatView)
            }

            // The preview view is chosen by the class of the quoted inner message, not by the
            // outer message's chat type, and it is then given the outer ReferenceMessage. A quote
            // of a quote uses the same text view as a quoted text message.
            ChatPostMessage.ChatType.QUOTED -> {
                val referenceMessage = message as ReferenceMessage
                val referencingMessage = referenceMessage.referencingMessage
                if (referencingMessage != null) {
                    if (referencingMessage is TextChatMessage) {
                        val referencedTextChatView = PinReferencedTextChatView(context)
                        referencedTextChatView.setData(referenceMessage)
                        flContent.addView(referencedTextChatView)
                    } else if (referencingMessage is ReferenceMessage) {
                        val referencedTextChatView = PinReferencedTextChatView(context)
                        referencedTextChatView.setData(referenceMessage)
                        flContent.addView(referencedTextChatView)
                    } else if (referencingMessage is ImageChatMessage) {
                        // A quoted image gets the GIF view when isGif is true and the still-image
                        // view otherwise.
                        if ((referencingMessage as ImageChatMessage).isGif) {
                            val referencedGifChatView = PinReferencedGifChatView(context)
                            referencedGifChatView.setData(referenceMessage)
                            flContent.addView(referencedGifChatView)
                        } else {
                            val referencedImageChatView = PinReferencedImageChatView(context)
                            referencedImageChatView.setData(referenceMessage)
                            flContent.addView(referencedImageChatView)
                        }
                    } else if (referencingMessage is AnnoImageChatMessage) {
                        val referencedAnnoImageChatView = PinReferencedAnnoImageChatView(context)
                        referencedAnnoImageChatView.setData(referenceMessage)
                        flContent.addView(referencedAnnoImageChatView)
                    } else if (referencingMessage is StickerChatMessage) {
                        val referencedStickerChatView = PinReferencedStickerChatView(context)
                        referencedStickerChatView.setData(referenceMessage)
                        flContent.addView(referencedStickerChatView)
                    } else if (referencingMessage is VoiceChatMessage) {
                        val referencedVoiceChatView = PinReferencedVoiceChatView(context)
                        referencedVoiceChatView.setData(referenceMessage)
                        flContent.addView(referencedVoiceChatView)
                    } else if (referencingMessage is AnnoFileTransferChatMessage) {
                        val referencedFileChatView = PinReferencedAnnoFileChatView(context)
                        referencedFileChatView.setData(referenceMessage)
                        flContent.addView(referencedFileChatView)
                    } else if (referencingMessage is FileTransferChatMessage) {
                        val referencedFileChatView = PinReferencedFileChatView(context)
                        referencedFileChatView.setData(referenceMessage)
                        flContent.addView(referencedFileChatView)
                    } else if (referencingMessage is ShareChatMessage) {
                        if (ShareChatMessage.ShareType.BusinessCard.toString().equals(
                                referencingMessage.shareType, true
                            )
                        ) {
                            val shareBusinessCardChatView =
                                PinReferencedShareBusinessCardChatView(context)
                            shareBusinessCardChatView.setData(referenceMessage)
                            flContent.addView(shareBusinessCardChatView)
                        } else if (ShareChatMessage.ShareType.Link.toString().equals(
                                referencingMessage.shareType, true
                            )
                        ) {
                            val shareLinkChatView = PinReferencedShareLinkChatView(context)
                            shareLinkChatView.setData(referenceMessage)
                            flContent.addView(shareLinkChatView)
                        } else if (ShareChatMessage.ShareType.Loc.toString().equals(
                                referencingMessage.shareType, true
                            )
                        ) {
                            val shareLocChatView = PinReferencedShareLocChatView(context)
                            shareLocChatView.setData(referenceMessage)
                            flContent.addView(shareLocChatView)
                        } else if (ShareChatMessage.ShareType.ScheduleInvite.toString().equals(
                                referencingMessage.shareType, true
                            )
                        ) {
                            // For a quoted schedule invite, the plain schedule view is given the
                            // inner ShareChatMessage, so only the quoted schedule is shown,
                            // without the quoting wrapper.
                            val scheduleShareChatView = PinScheduleShareChatView(context)
                            scheduleShareChatView.setData(referencingMessage as ShareChatMessage)
                            flContent.addView(scheduleShareChatView)
                        }
                    } else if (referencingMessage is MicroVideoChatMessage) {
                        val referencedVideoChatView =
                            PinReferencedMicroVideoChatView(context)
                        referencedVideoChatView.setData(referenceMessage)
                        flContent.addView(referencedVideoChatView)
                    } else if (referencingMessage is MultipartChatMessage) {
                        val referencedMultipartChatView =
                            PinReferencedMultipartChatView(context)
                        // Like the top-level multipart view, the quoted multipart view also
                        // receives the session.
                        referencedMultipartChatView.setData(referenceMessage, session)
                        flContent.addView(referencedMultipartChatView)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * The messages travel inside a TransferMessageControlAction. The intent is built with the
     * application context, but it is started from the adapter's context.
     */
    private fun forwardMessage(messages: List<ChatPostMessage>?) {
        val action = TransferMessageControlAction()
        action.sendMessageList = messages
        val intent = TransferMessageActivity.getIntent(ctxApp, action)
        context.startActivity(intent)
    }

    /**
     * Opens the pinned message by type. A file is previewed locally when possible and otherwise
     * shown in a file status dialog. A link share is handed to the link handler. Every other type
     * opens the chat detail screen at the message's deliveryId.
     */
    private fun jumpToChat(message: ChatPostMessage) {
        if (message is FileTransferChatMessage) {
            if (shouldPreviewLocal(message)) {
                previewLocal((message as FileTransferChatMessage), 0)
            } else {
                // The file status dialog is shown through supportFragmentManager, so this path
                // requires context to be a FragmentActivity.
                val fileStatusFragment = FileStatusFragment()
                fileStatusFragment.initBundle(
                    session.identifier,
                    (message as FileTransferChatMessage),
                    null
                )
                fileStatusFragment.show(
                    (context as FragmentActivity).supportFragmentManager,
                    "FILE_DIALOG"
                )
            }
            return
        }
        // Only link shares leave early. Other share subtypes continue on to the chat detail
        // screen.
        if (message is ShareChatMessage) {
            if (message.shareType == ShareChatMessage.ShareType.Link.toString()) {
                ShareMsgHelper.jumpLinkShare(context, message)
                return
            }
        }
        val intent =
            ChatDetailActivity.getIntentStandard(context, session.identifier, message.deliveryId)
        // CLEAR_TOP brings an existing chat detail screen to the top and closes the screens above
        // it. NEW_TASK lets the start succeed from a context that is not an activity.
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivityByNoAnimation(context, intent)
        // The slide transition can only be overridden on an Activity. For other contexts, the
        // start with no animation is the only transition.
        if (context is Activity) {
            (context as Activity).overridePendingTransition(
                R.anim.in_from_left,
                R.anim.out_to_right
            )
        }
    }

    /**
     * Resolves the file's original path through the encrypted cache check, then previews that path
     * with the X5-based office viewer inside the callback. The preview therefore happens whenever
     * the callback fires, not when this method returns. intentType is passed through unchanged;
     * jumpToChat passes 0.
     */
    fun previewLocal(fileTransferChatMessage: FileTransferChatMessage, intentType: Int) {
        EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(fileTransferChatMessage.filePath,
            false, object : EncryptHelper.OnCheckFileEncryptedListener {
                override fun onFinish(str: String?) {
                    OfficeHelper.previewByX5(
                        context,
                        str,
                        session.identifier,
                        fileTransferChatMessage,
                        intentType
                    )
                }
            })
    }

    /**
     * Local preview requires both an office type the helper supports and a file that already
     * exists on disk. If either check fails, jumpToChat shows the file status dialog instead.
     */
    private fun shouldPreviewLocal(fileTransferChatMessage: FileTransferChatMessage): Boolean {
        return if (!OfficeHelper.isSupportType(fileTransferChatMessage.filePath)) {
            false
        } else isFileExist(fileTransferChatMessage)
    }

    private fun isFileExist(fileTransferChatMessage: FileTransferChatMessage): Boolean {
        // A null or empty path returns false before a File is built, so no file system check is
        // made for a message that has no local path.
        if (TextUtils.isEmpty(fileTransferChatMessage.filePath)) {
            return false
        }
        return File(fileTransferChatMessage.filePath).exists()
    }

    /**
     * The row is inflated with parent but not attached, so it gets the parent's layout params. The
     * cast requires the root of item_pin_list_v2 to be a LinearLayout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pin_list_v2, parent, false) as LinearLayout
        return ViewHolder(view)
    }
}
