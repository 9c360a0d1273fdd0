/*
 * Shows a quoted image message in either a gif-capable or a plain content view, chosen by the
 * view's runtime type.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.IGifChatView
import com.selnotro.atwork.utils.ImageChatHelper
import pl.droidsonroids.gif.GifImageView

class GifChatViewRefreshUIPresenter(private val gifChatView: IGifChatView) : IChatViewRefreshUIPresenter<ImageChatMessage>(gifChatView) {

    override fun refreshItemView(chatPostMessage: ImageChatMessage) {
        val contentView = gifChatView.contentView()
        // A GifImageView gets the gif together with its tag view; any other content view takes the
        // still-image path, so layouts without a gif view still show a picture.
        if (contentView is GifImageView) {
            ImageChatHelper.showGif(contentView.context, contentView, gifChatView.gifTagView(), chatPostMessage)
        } else {
            ImageChatHelper.initImageContent(chatPostMessage, contentView)
        }
    }
}
