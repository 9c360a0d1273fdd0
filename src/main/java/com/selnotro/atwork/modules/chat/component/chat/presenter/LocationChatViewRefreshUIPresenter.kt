/*
 * Shows a shared location as text, with its name and its address together in one view.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.definition.ILocationChatView

class LocationChatViewRefreshUIPresenter(private val locationChatView: ILocationChatView) : IChatViewRefreshUIPresenter<ShareChatMessage>(locationChatView) {

    override fun refreshItemView(chatPostMessage: ShareChatMessage) {
        val location = chatPostMessage.mLocationBody
        // A null location body sets an empty text, replacing whatever a reused view held before;
        // otherwise the name and the address are joined by a line break.
        locationChatView.descView().text = if (null == location) "" else "${location.mName}\n${location.mAddress}"
    }
}
