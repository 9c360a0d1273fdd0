package com.prirator.ui.docs

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.prirator.R
import com.prirator.SendDocsManager
import com.prirator.api.DocsSyncNetService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocListResp
import com.prirator.model.Doc
import com.prirator.ui.inter.IDocOpsListener
import com.prirator.utli.checkInputName
import com.prirator.utli.previewDoc
import com.prirator.utli.showErrorToast
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.velbevan.workplus.module.docs_center.activity.DocCenterBaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One volume of the doc center (the user's own docs, or the selected organization's), folder by folder.
 * The host's moveMode says what the list is for: 0 browse, 1 save the host's message here, 4 pick files to send.
 */
class DocListFragment : Fragment() {

    private lateinit var tvPath: TextView
    private lateinit var listView: ListView
    private lateinit var btnDone: Button
    private val docs = ArrayList<Doc>()
    /** the folders entered, the root first */
    private val folders = ArrayList<Doc>()
    private var refreshJob: Job? = null

    private val host get() = activity as DocCenterBaseActivity

    private val orgVolume get() = arguments?.getBoolean(ARG_ORG_VOLUME) == true

    private fun ownerCode(): String {
        if (!orgVolume) {
            return LoginUserInfo.getInstance().getLoginUserId(requireContext())
        }
        return host.currentSelectedOrgCode.ifEmpty { PersonalShareInfo.getInstance().getCurrentOrg(requireContext()) }
    }

    private fun parentId() = if (folders.isEmpty()) "" else folders.last().id

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_doc_list, container, false)
        tvPath = view.findViewById(R.id.tv_doc_path)
        listView = view.findViewById(R.id.lv_docs)
        btnDone = view.findViewById(R.id.btn_doc_done)
        val btnNewDir = view.findViewById<Button>(R.id.btn_doc_new_dir)

        listView.choiceMode = if (MODE_SEND == host.moveMode) ListView.CHOICE_MODE_MULTIPLE else ListView.CHOICE_MODE_NONE
        btnNewDir.visibility = if (MODE_SEND == host.moveMode) View.GONE else View.VISIBLE
        btnDone.visibility = if (MODE_BROWSE == host.moveMode) View.GONE else View.VISIBLE
        btnDone.setText(if (MODE_SEND == host.moveMode) R.string.send else R.string.save_to_doc_center)

        tvPath.setOnClickListener {
            if (folders.isNotEmpty()) {
                folders.removeAt(folders.size - 1)
                refresh()
            }
        }
        listView.setOnItemClickListener { _, _, position, _ -> onDocClick(docs[position], position) }
        btnNewDir.setOnClickListener { newDir() }
        btnDone.setOnClickListener { if (MODE_SEND == host.moveMode) sendChecked() else saveHere() }
        refresh()
        return view
    }

    fun refresh() {
        if (!isAdded) return
        tvPath.text = getString(R.string.my_docs) + folders.joinToString("") { "/" + it.name }
        val ownerCode = ownerCode()
        val parentId = parentId()
        refreshJob?.cancel()
        refreshJob = lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { DocsSyncNetService.queryDocs(requireContext(), ownerCode, "items", parentId) }
            if (!result.isRequestSuccess) {
                showErrorToast(result.status)
                return@launch
            }
            docs.clear()
            (result.resultResponse as DocListResp).result?.let { docs.addAll(it) }
            listView.clearChoices()
            listView.adapter = ArrayAdapter(requireContext(),
                if (MODE_SEND == host.moveMode) android.R.layout.simple_list_item_multiple_choice else android.R.layout.simple_list_item_1,
                docs.map { if (it.isDir) it.name + "/" else it.name })
        }
    }

    private fun onDocClick(doc: Doc, position: Int) {
        if (doc.isDir) {
            listView.setItemChecked(position, false)
            folders.add(doc)
            refresh()
            return
        }
        if (MODE_SEND == host.moveMode) {
            val checked = listView.checkedItemPositions
            val count = (0 until docs.size).count { checked.get(it) }
            if (host.maxSelectCount in 0 until count) {
                listView.setItemChecked(position, false)
            }
            return
        }
        if (MODE_BROWSE != host.moveMode) return
        AlertDialog.Builder(requireContext()).setTitle(doc.name).setItems(arrayOf(getString(R.string.doc_open), getString(R.string.send))) { _, which ->
            if (0 == which) {
                previewDoc(lifecycleScope, context, doc, DocCommonReq.Builder(activity).ownerCode(ownerCode()).itemId(doc.id).build(), false)
            } else {
                (activity as IDocOpsListener).onSendDocMessage(toMessage(doc))
            }
        }.show()
    }

    private fun newDir() {
        val input = EditText(requireContext())
        AlertDialog.Builder(requireContext()).setView(input)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ ->
                val name = input.text.toString()
                if (checkInputName(context, name)) {
                    val ownerCode = ownerCode()
                    val parentId = parentId()
                    runOp { DocsSyncNetService.createDoc(requireContext(), ownerCode, parentId, name, true, null, 0) }
                }
            }.show()
    }

    private fun sendChecked() {
        val checked = listView.checkedItemPositions
        val messages = docs.filterIndexed { index, doc -> !doc.isDir && checked.get(index) }.map { toMessage(it) }
        if (messages.isEmpty()) return
        SendDocsManager.getInstance().sendMessages.addAll(messages)
        host.setResult(Activity.RESULT_OK, Intent())
        host.finish()
    }

    /** Saves the message that the host was opened with into the folder shown. */
    private fun saveHere() {
        val message = host.intent.getSerializableExtra(DATA_MESSAGE) as? ChatPostMessage ?: return
        var name = ""
        var mediaId: String? = null
        var size = 0L
        if (message is FileTransferChatMessage) {
            name = message.name
            mediaId = message.mediaId
            size = message.size
        } else if (message is ImageChatMessage) {
            mediaId = if (message.fullMediaId.isNullOrEmpty()) message.mediaId else message.fullMediaId
            name = "IMG_" + message.deliveryTime + ".jpg"
        }
        val ownerCode = ownerCode()
        val parentId = parentId()
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { DocsSyncNetService.createDoc(host, ownerCode, parentId, name, false, mediaId, size) }
            if (!result.isRequestSuccess) {
                showErrorToast(result.status)
                return@launch
            }
            host.setResult(Activity.RESULT_OK)
            host.finish()
        }
    }

    private fun runOp(op: () -> HttpResult) {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { op() }
            if (!result.isRequestSuccess) {
                showErrorToast(result.status)
            }
            refresh()
        }
    }

    private fun toMessage(doc: Doc): FileTransferChatMessage {
        val message = FileTransferChatMessage()
        message.buildSenderInfo(requireContext())
        message.mBodyType = BodyType.File
        message.name = doc.name
        message.size = doc.size
        message.mediaId = doc.mediaId
        message.fileStatus = FileStatus.SENDED
        return message
    }

    companion object {
        const val MODE_BROWSE = 0
        const val MODE_SAVE = 1
        const val MODE_SEND = 4
        const val DATA_MESSAGE = "DATA_MESSAGE"
        private const val ARG_ORG_VOLUME = "ARG_ORG_VOLUME"

        fun newInstance(orgVolume: Boolean): DocListFragment {
            val fragment = DocListFragment()
            fragment.arguments = Bundle().apply { putBoolean(ARG_ORG_VOLUME, orgVolume) }
            return fragment
        }
    }
}
