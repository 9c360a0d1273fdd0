/*
 * Opens a saved favorite in the screen that suits its type, and supports forwarding, tagging and
 * deleting favorites from a long-press menu. Chat records, files and links each get their own
 * handler; every other supported type opens the generic detail screen. Results go back to the
 * caller through a Handler using integer message codes: 4 for multi-select, 5 for delete (carrying
 * the favorite) and 6 after a forward or a cancelled delete. Before the image viewer opens, the
 * file handler fills the shared static list ImageSwitchInChatActivity.sImageChatMessageList. After
 * a download, it writes the file's local path back into the stored favorite and broadcasts a list
 * refresh.
 */
package com.velbevan.workplus.module.favorite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils

import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.szient.R
import com.velbevan.workplus.module.chat.activity.ShowLocationActivity
import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity
import com.velbevan.workplus.module.favorite.activity.FavoriteTagsActivity
import com.velbevan.workplus.module.favorite.component.FavoriteItemViewBuild
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteCallbackModel
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.CloneUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.bing.listener.UpdateFileDataListener
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.util.MessageItemPopUpHelp
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.w6s.FavoriteType
import com.w6s.ctxApp
import com.w6s.model.favorite.Favorite
import com.w6s.model.favorite.FavoriteFile

import org.json.JSONObject

/**
 * Does nothing when FavoriteItemViewBuild gives -1 for this favorite. Otherwise it routes on the
 * type string: chat records, files and annotated files, and links each have a handler, and every
 * other type opens FavoriteDetailActivity. A null activity means the detail and chat-record
 * screens are not started.
 */
fun showFavoriteByType(activity: Activity?, fragmentMgr: FragmentManager?, favorite: Favorite) {
    val viewType = FavoriteItemViewBuild.getItemViewType(favorite)
    // -1: item type not supported
    if (-1 == viewType) return

    when (favorite.type) {
        FavoriteType.CHAT_RECODE.StringValueOf() -> handleFavouriteChatRecordShow(activity, favorite)
        FavoriteType.FILE.StringValueOf() -> handleFavouriteFileShow(activity, favorite, fragmentMgr)
        FavoriteType.ANNO_FILE.StringValueOf() -> handleFavouriteFileShow(activity, favorite, fragmentMgr)
        FavoriteType.LINK.StringValueOf() -> handleFavouriteLinkShow(activity, favorite)
        else -> {
            activity?.let {
                activity.startActivity(FavoriteDetailActivity.getIntent(activity, favorite))
            }
        }
    }
}

/**
 * Rebuilds a MultipartChatMessage addressed to the favorite's source. It uses the favorite's
 * sourceId, the configured DOMAIN_ID and a participant type taken from sourceType, then fills the
 * body from the JSON in favorite.data and opens MultiPartDetailActivity.
 */
private fun handleFavouriteChatRecordShow(activity: Activity?, favorite: Favorite) {
    val multipartMessage = MultipartChatMessage.Builder().setTo(favorite.sourceId)
        .setToDomainId(AtworkConfig.DOMAIN_ID)
        .setToType(ParticipantType.toParticipantType(favorite.sourceType))
        .build()
    val typeToken = object : TypeToken<HashMap<String, Any?>>() {}.type
    // favorite.data must parse to a JSON object, because a null result from Gson fails the
    // non-null cast.
    val tempMap = Gson().fromJson(favorite.data, typeToken) as HashMap<String, Any?>
    tempMap.run {
        // Kotlin's toString on a missing entry gives the text "null", so an absent key is stored
        // as that text rather than as null.
        multipartMessage.mFileId = this["file_id"].toString()
        multipartMessage.mMyName = this["my_name"].toString()
        multipartMessage.mTitle = this["title"].toString()
        if (this["participators"] != null) {
            // Gson parses a JSON array into an ArrayList when the target type is Any, which is
            // what this cast relies on.
            multipartMessage.mParticipators = this["participators"] as ArrayList<String>
        }
        multipartMessage.mDisplayName = this["display_name"].toString()
        multipartMessage.mContent = this["content"].toString()
        multipartMessage.mMyAvatar = this["my_avatar"].toString()
        // The watermark is enabled when the stored value reads as true, such as "1", 1.0 or true.
        multipartMessage.mWatermarkEnable = parseBoolean(this["watermark_enable"].toString())
    }
    multipartMessage.multipartType = MultipartType.FAVORITE
    activity?.startActivity(MultiPartDetailActivity.getIntent(activity, multipartMessage))
}

/**
 * Works out where the favorite's file is and whether it is downloaded, and collects its name,
 * media id and size. Images and GIFs open in ImageSwitchInChatActivity. Any other file opens in a
 * CommonFileStatusFragment dialog, and once that dialog reports a download, the new state is saved
 * back into the favorite.
 */
private fun handleFavouriteFileShow(activity: Activity?, favorite: Favorite, fragmentMgr: FragmentManager?) {
    // extension holds the download state saved by the listener below. Gson returns null for null
    // or empty input, so the reads that follow are guarded with let.
    var extensionMap = Gson().fromJson(favorite.extension, HashMap::class.java)
    var localPath: Any? = ""
    extensionMap?.let {
        localPath = extensionMap["local_file_path"]
    }

    var localStatus: Any? = null
    extensionMap?.let {
        localStatus = extensionMap["local_file_status"]
    }
    val typeToken = object : TypeToken<HashMap<String, Any?>>() {}.type
    val tempMap = Gson().fromJson(favorite.data, typeToken) as HashMap<String, Any?>
    val fileName = tempMap["name"].toString()
    val fileType = FileData.getFileType(fileName)
    // A file of the same name found under the app's files directory is the fallback location.
    val sourceFileSeek = FileUtil.getFileInfoByChecking(fileName, AtWorkDirUtils.getInstance().getFiles(activity)).filePath
    // The fallback is used only when localPath is null, which happens when extension parses but
    // has no local_file_path entry.
    val localFilePath = if (null != localPath) localPath.toString() else sourceFileSeek

    // The status text is the one the listener stores through FileStatus.toString, so it must
    // round-trip through FileStatus.fromString.
    val fileStatus = if (localStatus == null) FileStatus.NOT_DOWNLOAD else FileStatus.fromString(localStatus.toString())

    val fileMediaId = tempMap["media_id"].toString()
    // Gson returns the size as a Double, so it goes through text and a double before becoming a
    // long. For example, 2048 is read as 2048.0, printed as "2048.0", and ends up as 2048L.
    val fileSize = tempMap["size"].toString().toDouble().toLong()
    val fileStatusInfo = FavoriteFile(favorite, fileMediaId, fileName, fileSize, fileStatus, localFilePath, 0)

    // The image viewer reads the static list rather than the intent. Clearing it first means this
    // single message is the only one shown.
    if (fileType == FileData.FileType.File_Image || fileType == FileData.FileType.File_Gif) {
        ImageSwitchInChatActivity.sImageChatMessageList.clear()
        val isGif = fileType == FileData.FileType.File_Gif
        val ms = ImageChatMessage()
        ms.mBodyType = BodyType.Image
        // Uses the original message id when there is one; otherwise the source id stands in as the
        // delivery id.
        ms.deliveryId = if (favorite.messageId != null) favorite.messageId else favorite.sourceId
        ms.mediaId = fileMediaId
        ms.isGif = isGif

        val imageInfo = ImageChatMessage.ImageInfo()
        imageInfo.size = fileSize
        ms.info = imageInfo
        ImageSwitchInChatActivity.sImageChatMessageList.add(ms)

        val imagePagerIntent = Intent()
        imagePagerIntent.putExtra("image_count", 0)
        imagePagerIntent.setClass(ctxApp, ImageSwitchInChatActivity::class.java)
        // The session is always built as a User session on sourceId, whatever the favorite's
        // source type.
        val session = Session()
        session.identifier = favorite.sourceId
        session.type = SessionType.User
        imagePagerIntent.putExtra("session", session)
        activity?.startActivity(imagePagerIntent)
    } else {
        val fileFragment = CommonFileStatusFragment()
        fileFragment.initBundle(favorite.favoriteId, fileStatusInfo)
        // Reacts only to the DOWNLOADED status. It reloads the stored favorite by keyId and
        // replaces its whole extension with the new path and status. It then saves the favorite
        // through updateFavoritesDB and broadcasts a refresh, so the next open finds the local
        // copy. activity must be non-null at that point because of the !!.
        fileFragment.setUpdateFileDataListener(object : UpdateFileDataListener {
            override fun update(updatedFileData: FileStatusInfo) {
                if (updatedFileData.fileStatus == FileStatus.DOWNLOADED) {
                    favorite.let {
                        val exist = FavoriteManager.getInstance().getLocalFavoriteInSync(updatedFileData.keyId)
                        val localStatusObj = JSONObject()
                        localStatusObj.put("local_file_path", updatedFileData.path)
                        localStatusObj.put("local_file_status", updatedFileData.fileStatus.toString())
                        exist.extension = localStatusObj.toString()

                        FavoriteManager.getInstance().updateFavoritesDB(FavoriteCallbackModel().apply {
                            mFavoriteList.add(exist)
                        }, null)
                        sendRefreshFavoriteListBroadcast(activity?.applicationContext!!)
                    }
                }
            }

        })
        fileFragment.setOnFileViewLifecycle { }
        // Without a FragmentManager, the dialog is built but never shown.
        fragmentMgr?.let {
            fileFragment.show(it, "FILE_DIALOG")
        }
    }
}

/**
 * favorite.data carries share_type and share_message, and both branches read share_message. A
 * share_type equal to Loc's name, ignoring case, opens the map screen. Anything else opens the
 * share's url and title in a web view with sharing enabled.
 */
private fun handleFavouriteLinkShow(activity: Activity?, favorite: Favorite) {
    val jsonObj = JSONObject(favorite.data)
    val messageObj = jsonObj.optJSONObject("share_message")
    if (ShareChatMessage.ShareType.Loc.toString()
            .equals(jsonObj.optString("share_type"), true)) {
        val locationBody = ShareChatMessage.LocationBody()
        locationBody.mAddress = messageObj.optString("address")
        locationBody.mName = messageObj.optString("name")
        // optDouble returns NaN when a coordinate is missing.
        locationBody.mLatitude = messageObj.optDouble("latitude")
        locationBody.mLongitude = messageObj.optDouble("longitude")
        var shareMessage: ChatPostMessage? = null
        // The location screen receives the result of CloneUtil.cloneTo when dataMessage is a
        // ChatPostMessage, and null otherwise.
        if ( null != favorite.dataMessage && favorite.dataMessage is ChatPostMessage) {
            shareMessage = CloneUtil.cloneTo(favorite.dataMessage as ChatPostMessage)
        }
        ShowLocationActivity.startActivity(activity!!, "", shareMessage, locationBody)
    } else {
        val title = messageObj.optString("title", "")
        val url = messageObj.optString("url", "")
        val action = WebViewControlAction.newAction().setUrl(url).setTitle(title).setNeedShare(true).setFrom(4)
        activity?.startActivity(WebViewActivity.getIntent(activity, action))

    }
}

/**
 * Keeps the clones of favorites that pass canForward and drops the rest. For example, with 3
 * selected and 2 forwardable, the sizes 3 and 2 differ. A multi-select then first shows the tip,
 * and only confirming forwards the 2 and sends message 6. A single forward, or a batch where all
 * pass, sends 6 straight away and forwards. A single favorite that fails the check leaves the list
 * empty, so nothing opens, but 6 is still sent.
 */
fun multiForwardFavorite(context: Activity, favorites: List<Favorite>, isSingleForward: Boolean, handler: Handler) {
    var cpmList = arrayListOf<ChatPostMessage>()
    for (item in favorites) {
        // The dataMessage check repeats the one inside canForward so that the cast below is
        // guarded here as well.
        if (canForward(item) && null != item.dataMessage && item.dataMessage is ChatPostMessage) {
            var cpm = CloneUtil.cloneTo(item.dataMessage as ChatPostMessage)
            cpmList.add(cpm)
        }
    }

    val canNotForwardReason = if (favorites.size == cpmList.size) "" else context.getString(R.string.delete_file_auth_close_tip)
    // 选择转发内容之前, 需要提示用户是否要转发不支持转发的内容
    if (!TextUtils.isEmpty(canNotForwardReason) && !isSingleForward) {
        val dialog = AtworkAlertDialog(context)
        dialog.setContent(canNotForwardReason)
        dialog.setBrightBtnText(com.velbevan.cache.R.string.ok)
        dialog.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
            override fun onClick(aai: AtworkAlertInterface?) {
                forwardFavoritesAsMessage(context, cpmList)
                handler.obtainMessage(6).sendToTarget()
                dialog.dismiss()
            }
        })
        dialog.show()
        return
    }

    handler.obtainMessage(6).sendToTarget()
    forwardFavoritesAsMessage(context, cpmList)
}

/**
 * An empty list returns before any screen opens. Otherwise the messages go to
 * TransferMessageActivity in SEND mode, where the user picks the targets.
 */
fun forwardFavoritesAsMessage(context: Activity, list: List<ChatPostMessage>) {
    if (ListUtil.isEmpty(list)) return

    val action = TransferMessageControlAction()
    action.setSendMessageList(list)
    action.setSendMode(TransferMessageMode.SEND)
    context.startActivity(TransferMessageActivity.getIntent(ctxApp, action))
}

/**
 * Only receivers registered with LocalBroadcastManager in this process for this exact action
 * string receive the refresh.
 */
fun sendRefreshFavoriteListBroadcast(context: Context) {
    val intent = Intent("ACTION_REFRESH_FAVORITE_LIST")
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
}

/**
 * Lists "forward" first, and only when canForward allows it, followed by the fixed long-press
 * entries from resources. activity must be non-null, and with no FragmentManager no menu appears.
 */
fun popupSelection(activity: Activity?, fragmentMgr: FragmentManager?, favorite: Favorite, handler: Handler) {
    val itemList = arrayListOf<String>()
    var longClickArray = activity!!.resources.getStringArray(R.array.favorite_item_long_click)

    if (canForward(favorite)) itemList.add(activity.getString(R.string.forwarding_item))
    itemList.addAll(longClickArray)

    val selectDialog = SkinW6sSelectDialogFragment()
    fragmentMgr?.let {
        selectDialog.apply {
            setData(CommonPopSelectData(itemList, null))
                .setDialogWidth(140)
                .setTextContentCenter(true)
                .setOnClickItemListener(object : W6sSelectDialogFragment.OnClickItemListener {
                    override fun onClick(position: Int, value: String) {
                        // position indexes the same itemList that was given to the dialog, so the
                        // chosen text is matched by popupItemSelected.
                        popupItemSelected(activity, itemList.get(position), favorite, handler)
                    }
                })
                .show(fragmentMgr, "w6sSelectDialogFragment")
        }
    }
}

/**
 * The checks run in order: the domain setting must allow file transfer, the view type must be
 * supported and dataMessage must be a ChatPostMessage. Only then is MessageItemPopUpHelp asked.
 * Failing any one returns false.
 */
private fun canForward(favorite: Favorite): Boolean {
    // 系统支持转发, app的配置支持转发
    if(!DomainSettingsManager.getInstance().handleChatFileTransferEnabled()) {
        return false
    }

    val viewType = FavoriteItemViewBuild.getItemViewType(favorite)
    if (-1 == viewType) return false

    if (null == favorite.dataMessage || favorite.dataMessage !is ChatPostMessage) return false

    return MessageItemPopUpHelp.canForward(favorite.dataMessage as ChatPostMessage, true, true)
}

/**
 * Adds the forward entry by favorite type, and every branch then appends the long-press entries.
 * Chat records get it when transfer is enabled or their medias list is missing or empty. Files,
 * images and videos get it only when transfer is enabled, voice never gets it, and other types
 * always do. For example, a chat record with two medias while transfer is disabled gets no forward
 * entry.
 */
@Deprecated(message = "更换了实现")
private fun handleItemListV0(activity: Activity, favorite: Favorite, itemList: ArrayList<String>,
                           longClickArray: Array<String>) {
    // 系统支持转发, app的配置支持转发
    val canFWMessage = DomainSettingsManager.getInstance().handleChatFileTransferEnabled()
    when (favorite.type) {
        FavoriteType.CHAT_RECODE.StringValueOf() -> {
            val typeToken = object : TypeToken<HashMap<String, Any?>>() {}.type
            val tempMap = Gson().fromJson(favorite.data, typeToken) as HashMap<String, Any?>
            val contentHasImage = null != tempMap["medias"] && !ListUtil.isEmpty(tempMap["medias"] as ArrayList<String>)
            if (canFWMessage || !contentHasImage) {
                itemList.add(activity.getString(R.string.forwarding_item))
            }
            itemList.addAll(longClickArray)
        }
        FavoriteType.FILE.StringValueOf(), FavoriteType.IMAGE.StringValueOf(), FavoriteType.VIDEO.StringValueOf() -> {
            if (canFWMessage) {
                itemList.add(activity.getString(R.string.forwarding_item))
            }
            itemList.addAll(longClickArray)
        }
        FavoriteType.VOICE.StringValueOf() -> {
            itemList.addAll(longClickArray)
        }
        else -> {
            itemList.add(activity.getString(R.string.forwarding_item))
            itemList.addAll(longClickArray)
        }
    }
}

/**
 * Confirming hands the ids and the handler to FavoriteManager.deleteFavorites. Cancelling only
 * posts message 6. Both buttons dismiss the dialog.
 */
fun showDeleteFavTips(context: Activity?, ids: List<String>, handler: Handler) {
    val dialog = AtworkAlertDialog(context)
    dialog.setTitleText(R.string.delete_fav)
    dialog.setContent(R.string.delete_fav_tip)
    dialog.setBrightBtnText(R.string.delete)
    dialog.setDeadBtnText(com.velbevan.cache.R.string.cancel)
    dialog.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
        override fun onClick(aai: AtworkAlertInterface?) {
            FavoriteManager.getInstance().deleteFavorites(context, ids, handler)
            dialog.dismiss()
        }
    })
    dialog.setClickDeadColorListener(object : AtworkAlertInterface.OnDeadBtnClickListener {
        override fun onClick(aai: AtworkAlertInterface?) {
            handler.obtainMessage(6).sendToTarget()
            dialog.dismiss()
        }
    })
    dialog.show()
}

/**
 * Matches the chosen text against the resource strings. With a null activity, every comparison is
 * against null and no branch runs, as is also the case for unmatched text.
 */
private fun popupItemSelected(activity: Activity?, itemValue: String, favorite: Favorite, handler: Handler) {
    when {
        itemValue == activity?.getString(R.string.forwarding_item) -> {
            // Passing isSingleForward as true skips the tip about items that cannot be forwarded.
            var singleFav = ArrayList<Favorite>().apply {
                add(favorite)
            }
            multiForwardFavorite(activity!!, singleFav, true, handler)
        }
        itemValue == activity?.getString(R.string.tag) -> {
            // Request code 1000 lets the calling activity pick out the tag screen's result in
            // onActivityResult.
            activity!!.startActivityForResult(FavoriteTagsActivity.getIntent(activity, favorite),
                1000)
        }
        itemValue == activity?.getString(R.string.delete_item) -> {
            // The favorite travels as the message's obj, so the handler knows which item to
            // delete.
            handler.obtainMessage(5, favorite).sendToTarget()
        }
        itemValue == activity?.getString(R.string.multi_select) -> {
            handler.obtainMessage(4).sendToTarget()
        }
    }
}

/**
 * Builds a typed ChatPostMessage from a body map shaped like a Gson-parsed message body. Each
 * field falls back to an empty string, false, 0 or null when its key is missing, and every known
 * type gets the sender fields from makeBasicBody. Any other body type returns a bare
 * TextChatMessage without sender fields.
 */
private fun makeChatPostMessage(body: Map<String, Any?>, bodyType: BodyType, user: User?): ChatPostMessage {
    when (bodyType) {
        BodyType.Text -> {
            val txtMsg = TextChatMessage()
            txtMsg.text = if (body["content"] != null) body["content"] as String else ""
            txtMsg.atAll = if (body["at_all"] != null) body["at_all"] as Boolean else false
            makeBasicBody(user, txtMsg)
            return txtMsg
        }

        BodyType.Image -> {
            val imgMsg = ImageChatMessage()
            imgMsg.mediaId = if (body["media_id"] != null) body["media_id"].toString() else ""
            imgMsg.fullMediaId = if (body["original_media_id"] != null) body["original_media_id"].toString() else ""
            // content holds the thumbnail as Base64, which is decoded to bytes.
            imgMsg.setThumbnails(if (body["content"] != null) Base64Util.decode(body["content"].toString()) else null)
            imgMsg.thumbnailMediaId = if (body["thumb_media_id"] != null) body["thumb_media_id"].toString() else ""
            imgMsg.isGif = if (body["is_gif"] != null) parseBoolean(body["is_gif"].toString()) else false
            imgMsg.info = ImageChatMessage.ImageInfo().apply {
                size = if (body["size"] != null) body["size"].toString().toDouble().toLong() else 0
                width = if (body["width"] != null) body["width"].toString().toDouble().toInt() else 0
                height = if (body["height"] != null) body["height"].toString().toDouble().toInt() else 0
            }
            makeBasicBody(user, imgMsg)
            return imgMsg
        }

        BodyType.Voice -> {
            val voiceMsg = VoiceChatMessage()
            voiceMsg.duration = if (body["duration"] != null) body["duration"] as Int else 0
            voiceMsg.mediaId = if (body["media_id"] != null) body["media_id"] as String else ""
            makeBasicBody(user, voiceMsg)
            return voiceMsg
        }

        BodyType.Video -> {
            val microVideoMsg = MicroVideoChatMessage()
            microVideoMsg.mediaId = if (body["media_id"] != null) body["media_id"] as String else ""
            microVideoMsg.thumbnails = if (body["content"] != null) Base64Util.decode(body["content"] as String) else null
            microVideoMsg.thumbnailMediaId = if (body["thumbnail_media_id"] != null) body["thumbnail_media_id"] as String else ""
            makeBasicBody(user, microVideoMsg)
            return microVideoMsg
        }

        BodyType.Share -> {
            val shareMsg = ShareChatMessage()
            val articleItem = ArticleItem()
            if (body["share_message"] != null) {
                // Gson represents a nested JSON object as a LinkedTreeMap inside a Map, which is
                // what this cast expects.
                val sharedMap = body["share_message"] as LinkedTreeMap<String, Any?>
                articleItem.mCoverUrl = if (sharedMap["avatar"] != null) sharedMap["avatar"] as String else ""
                articleItem.title = if (sharedMap["title"] != null) sharedMap["title"] as String else ""
                articleItem.summary = if (sharedMap["summary"] != null) sharedMap["summary"] as String else ""
                articleItem.url = if (sharedMap["url"] != null) sharedMap["url"] as String else ""
            }
            shareMsg.mArticleItem = articleItem
            // The share type is always set to Link, so the article fields are the only share
            // content rebuilt.
            shareMsg.mShareType = ShareChatMessage.ShareType.Link.toString()
            makeBasicBody(user, shareMsg)
            return shareMsg
        }

        BodyType.Multipart -> {
            val multipartMsg = MultipartChatMessage()
            multipartMsg.mFileId = if (body["file_id"] != null) body["file_id"] as String else ""
            multipartMsg.mContent = if (body["content"] != null) body["content"] as String else ""
            multipartMsg.mTitle = if (body["title"] != null) body["title"] as String else ""
            multipartMsg.mParticipators = if (body["participators"] != null) body["participators"] as ArrayList<String> else arrayListOf()
            multipartMsg.mWatermarkEnable = if (body["watermark_enable"] != null)
                parseBoolean(body["watermark_enable"].toString()) else false

            makeBasicBody(user, multipartMsg)
            return multipartMsg
        }

        BodyType.File -> {
            val fileMsg = FileTransferChatMessage()
            fileMsg.name = if (body["name"] != null) body["name"] as String else ""
            fileMsg.size = if (body["size"] != null) body["size"].toString().toDouble().toLong() else 0
            // Expiry is computed from now rather than read from the body: the domain's
            // chatFileExpiredDay days ahead when the feature is on.
            fileMsg.expiredTime = if (DomainSettingsManager.getInstance().handleChatFileExpiredFeature()) {
                TimeUtil.getTimeInMillisDaysAfter(DomainSettingsManager.getInstance().chatFileExpiredDay)
            } else {
                // 文件永不过期
                -1L
            }
            fileMsg.thumbnail = if (body["thumbnail"] != null) Base64Util.decode(body["thumbnail"] as String) else null
            fileMsg.mediaId = if (body["media_id"] != null) body["media_id"] as String else ""
            fileMsg.thumbnailMediaId = if (body["thumbnail_media_id"] != null) body["thumbnail_media_id"] as String else ""
            fileMsg.dropboxFileId = if (body["dropbox_file_id"] != null) body["dropbox_file_id"] as String else ""
            makeBasicBody(user, fileMsg)
            return fileMsg
        }

        else -> {
            return TextChatMessage()
        }
    }
}

/**
 * Marks the message as sent by the given user and puts their name and avatar into the chat body. A
 * null user leaves all four values null, while the sender type is still User.
 */
private fun makeBasicBody(user: User?, chatPostMessage: ChatPostMessage) {
    chatPostMessage.from = user?.getId()
    chatPostMessage.mFromDomain = user?.getDomainId()
    chatPostMessage.mFromType = ParticipantType.User
    chatPostMessage.chatBody.put("my_name", user?.showName)
    chatPostMessage.chatBody.put("my_avatar", user?.avatar)
}

/**
 * Accepts only the exact texts "1", "1.0" and "true". "1.0" is how Gson's Double 1 prints.
 * Anything else, such as "True", "0" or "null", gives false.
 */
private fun parseBoolean(result: String): Boolean {
    return when (result) {
        "1" -> true
        "1.0" -> true
        "true" -> true
        else -> false
    }
}
