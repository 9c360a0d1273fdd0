/*
 * Lists local users from UserRepository with checkboxes, filtered by the search box, and sends the
 * messages of a TransferMessageControlAction to every checked user. The chosen users live in
 * selectedUsers, keyed by user id and kept apart from the list rows. That way a choice survives
 * re-filtering and is applied again each time the list is rebuilt. Sending copies each message for
 * each receiver, stores it locally and sends it on a pool thread, while the screen finishes at
 * once.
 */
package com.selnotro.atwork.modules.group.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.atwork.utils.ChatMessageHelper
import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.db.service.repository.UserRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * Sends or forwards the action's messages to the contacts picked from the local ones (at most the action's max).
 */
class TransferMessageActivity : AtworkBaseActivity() {

    companion object {
        private const val DATA_TRANSFER_MESSAGE_CONTROL_ACTION = "DATA_TRANSFER_MESSAGE_CONTROL_ACTION"

        fun getIntent(context: Context, action: TransferMessageControlAction): Intent {
            val intent = Intent(context, TransferMessageActivity::class.java)
            // NEW_TASK lets the intent be started from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(DATA_TRANSFER_MESSAGE_CONTROL_ACTION, action)
            return intent
        }
    }

    private lateinit var action: TransferMessageControlAction

    private lateinit var lvReceivers: ListView

    /**
     * The rows currently listed, in order. The position from an item click indexes into this list.
     */
    private var users: List<User> = emptyList()

    /**
     * Keeps insertion order, so receivers are sent to in the order they were picked. Keying by
     * mUserId stops a user from being picked twice.
     */
    private val selectedUsers = LinkedHashMap<String, User>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_message)
        // A missing extra, or one of another type, falls back to a default action: forward, no
        // messages and no limit.
        action = intent.getSerializableExtra(DATA_TRANSFER_MESSAGE_CONTROL_ACTION) as? TransferMessageControlAction ?: TransferMessageControlAction()

        findViewById<TextView>(R.id.tv_title).setText(if (TransferMessageMode.FORWARD == action.sendMode) R.string.forwarding_item else R.string.transfer_message_send_to_title)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_send).setOnClickListener { send() }
        lvReceivers = findViewById(R.id.lv_receivers)
        lvReceivers.setOnItemClickListener { _, _, position, _ -> toggle(position) }
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                refreshUsers(s?.toString() ?: "")
            }
        })
        refreshUsers("")
    }

    private fun refreshUsers(keyword: String) {
        // Queried again on every change of the search text. The first call, from onCreate, uses
        // the empty keyword.
        users = UserRepository.getInstance().searchUsers(keyword, -1)
        lvReceivers.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, users.map { it.showName })
        // A new adapter starts with nothing checked, so rows are re-checked by id. A picked user
        // who is filtered out of the list stays in selectedUsers and is still sent to.
        users.forEachIndexed { index, user -> lvReceivers.setItemChecked(index, selectedUsers.containsKey(user.mUserId)) }
    }

    /**
     * Changes selectedUsers first, then sets the row's check from the map, so the row always shows
     * the map's state, including after a refused pick.
     */
    private fun toggle(position: Int) {
        val user = users[position]
        if (selectedUsers.containsKey(user.mUserId)) {
            selectedUsers.remove(user.mUserId)
        } else if (-1 != action.max && action.max <= selectedUsers.size) {
            AtworkToast.showResToast(R.string.transfer_message_max_receivers, action.max)
        } else {
            selectedUsers[user.mUserId] = user
        }
        lvReceivers.setItemChecked(position, selectedUsers.containsKey(user.mUserId))
    }

    private fun send() {
        if (selectedUsers.isEmpty()) {
            AtworkToast.showResToast(R.string.transfer_message_no_receiver)
            return
        }
        // Copied before the background task, so it works on the receivers as picked at the moment
        // of sending.
        val receivers = ArrayList(selectedUsers.values)
        // A null message list sends nothing but still shows the sent toast.
        val messages = action.sendMessageList ?: emptyList()
        AsyncTaskThreadPool.getInstance().execute {
            for (receiver in receivers) {
                for (message in messages) {
                    // Each receiver and message pair works on the result of clone(), not on the
                    // action's message itself, before buildSendInfo addresses it.
                    val sendMessage = message.clone() as ChatPostMessage
                    // Addressed to the receiver as a single user, keeping the body type of the
                    // source message.
                    sendMessage.buildSendInfo(applicationContext, receiver.mUserId, receiver.mDomainId, ParticipantType.User, message.mBodyType)
                    // Stored locally under the receiver's id before it is handed to
                    // ChatMessageHelper to send.
                    MessageRepository.getInstance().insertOrUpdateMessage(applicationContext, receiver.mUserId, sendMessage)
                    ChatMessageHelper.sendMessage(sendMessage)
                }
            }
        }
        // Shown, and the screen finished, without waiting for the background sends, so the toast
        // says nothing about their outcome.
        AtworkToast.showResToast(R.string.transfer_message_sent)
        finish()
    }
}
