/*
 * Shows one chat session's history in selection mode so the user can tick messages, then returns
 * the chosen delivery ids and media ids to the calling activity as a RESULT_OK intent. The
 * arguments supply either a Session or a session id with display data, plus the delivery ids that
 * start out selected. Messages are paged in 20 at a time, first from the local ChatDaoService and,
 * once local pages run out, from the server's roaming history; pull-to-refresh or scrolling near
 * the top triggers each page. Loaded pages are merged into messageList and temporaryMessageList,
 * then rebuilt into the sorted timeMessageList with day-header and reject-tip rows, which is what
 * the adapter displays. The mPullDownLoadingMoreMessages flag lets only one pull-down load run,
 * and hiddenLoading must clear it on every exit.
 */
package com.velbevan.workplus.module.chat.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.szient.R
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.recyclerview.layoutManager.RecyclerViewNoBugLinearLayoutManager
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.api.sdk.message.MessageAsyncNetService
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.chat.MeetingNoticeChatMessage
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.infrastructure.model.chat.VoipChatMessage
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesInviteMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageContentInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.chat.adapter.ChatDetailListAdapterV2
import com.selnotro.atwork.modules.chat.component.InterceptRecyclerView
import com.selnotro.atwork.modules.chat.dao.ChatDaoService
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener
import com.selnotro.atwork.modules.chat.inter.ChatModeListener
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.chat.util.BurnModeHelper
import com.selnotro.atwork.modules.chat.util.HideMessageHelper
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.newsSummary.util.NewsSummaryHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ChatMessageHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.TimeViewUtil
import com.google.gson.internal.LinkedTreeMap
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.w6s.base.BasicApplication
import com.w6s.ctxApp

/**
 * Acts as its own ChatItemClickListener and ChatModeListener for ChatDetailListAdapterV2; the
 * click callbacks below have empty bodies, so taps on message content start nothing from this
 * fragment.
 */
class SelectMessagesFragment : BackHandledFragment(), ChatItemClickListener, ChatModeListener {

    private var tvTitle: TextView? = null
    private var tvSummit: TextView? = null
    private var ivBack: ImageView ?= null
    private var mSmartRefreshLayout: SmartRefreshLayout ?= null
    private var mChatListView: InterceptRecyclerView ?= null
    /**
     * Delivery ids that arrive already selected; a message added to messageList is marked selected
     * when its deliveryId is in here.
     */
    private val preSelectedList = ArrayList<String>()
    /**
     * Assigned only when DATA_SESSION_ID is present in the arguments; used to find or create the
     * session when no Session object was passed.
     */
    private lateinit var sessionId: String
    /**
     * Messages loaded from the local database or the server, deduplicated with contains; only
     * these can carry a selection into the result.
     */
    private val messageList = ArrayList<ChatPostMessage>()

    /**
     * Display-only messages (the just-show lists from ChatDaoService and BurnModeHelper), keyed by
     * deliveryId; the first message stored for an id is kept.
     */
    private val temporaryMessageList = LinkedTreeMap<String, ChatPostMessage?>()
    /**
     * The rows the adapter shows: messageList and temporaryMessageList merged and sorted by
     * delivery time, with day headers and reject tips inserted; refreshWithTimeMsgListTotally
     * rebuilds it from scratch.
     */
    private val timeMessageList = ArrayList<ChatPostMessage>()

    private var session: Session? = null

    /**
     * Guards messageList, temporaryMessageList and timeMessageList while they are merged and
     * rebuilt.
     */
    private val messageLock = Any()

    private var mDiscussion: Discussion? = null
    private var mApp: App? = null

    private var messagesAdapter: ChatDetailListAdapterV2? = null
    /**
     * Serialises handing timeMessageList to the adapter and starting a pull-down load.
     */
    private val uiLock = Any()
    private var mLoginUser: User? = null
    private var mFirstVisibleItem = 0
    /**
     * True while a pull-down load runs; set in pullDownLoadMoreMessages and cleared only by
     * hiddenLoading, so a path that skipped hiddenLoading would leave all later pulls ignored.
     */
    private var mPullDownLoadingMoreMessages = false
    private var mLinearLayoutManager: LinearLayoutManager? = null

    /**
     * Becomes false once a local page returns fewer than 20 rows, or when no real message is shown
     * to anchor a query; later pulls then go to the server.
     */
    private var mPullDownLocalHasMore = true
    /**
     * Becomes false when a roaming query returns fewer than 20 offline messages, or none.
     */
    private var mRemoteHasMore = true
    /**
     * Stays -1 until the first successful roaming query stores the server's realFirstTimestamp
     * here; from then on it replaces the oldest shown message's time as the anchor for older
     * pages.
     */
    private var mRealFirstTimestamp = -1L


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_accusation_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initData()
        registerListener()
    }

    /**
     * Binds the shared title bar views and relabels its right text as the confirm button, whose
     * click handler registerListener sets.
     */
    override fun findViews(view: View?) {
        tvTitle = view?.findViewById(com.velbevan.cache.R.id.title_bar_common_title)
        ivBack = view?.findViewById(com.velbevan.cache.R.id.title_bar_common_back)
        tvSummit = view?.findViewById(com.velbevan.cache.R.id.title_bar_common_right_text)
        tvSummit?.text = getString(com.velbevan.cache.R.string.ok)
        mSmartRefreshLayout = view?.findViewById(R.id.chat_detail_list_Line)
        mSmartRefreshLayout?.setBackgroundColor(SkinThemeResource.getColor(ctxApp, com.velbevan.cache.R.color.skin_main_background))
        mChatListView = view?.findViewById(R.id.chat_detail_list_view)
    }
    private fun initData() {
        // Without arguments nothing is resolved or loaded at all.
        val arg = arguments ?: return
        if (arg.get("DATA_SESSION") != null) {
            // The stored value is cast to Session, so a value of another type throws
            // ClassCastException here.
            session = arg.get("DATA_SESSION") as Session
        }
        if (arg.get("DATA_PRE_SELECT_LIST") != null) {
            val selectionMsgIdList = arg.getStringArrayList("DATA_PRE_SELECT_LIST")
            if (selectionMsgIdList != null) {
                preSelectedList.addAll(selectionMsgIdList)
            }
        }

        if (arg.get("DATA_SESSION_ID") != null) {
            sessionId = arg.get("DATA_SESSION_ID") as String
        }

        initChatSession()
    }


    /**
     * The session is looked up only when no Session object was passed. Order matters: the session must exist
     * before initChatData reads its type, and before initAdapter, which creates no adapter without
     * it.
     */
    private fun initChatSession() {
        if (session == null) {
            // With neither a Session nor an id there is nothing to show: a toast appears, back is
            // pressed and loading stops.
            if (TextUtils.isEmpty(sessionId)) {
                AtworkToast.showToast(getString(R.string.chat_session_invalid))
                onBackPressed()
                return
            }
        }
        if (session == null) {
            // The cached session read here is then replaced by the one tryMakeSession obtains
            // through entrySession, since sessionId is not empty at this point.
            session = ChatSessionDataWrap.getInstance().getSession(sessionId, null)
            tryMakeSession(sessionId)
        }
        initChatData()

        initAdapter()
        loadInitMessage()
    }


    /**
     * Builds an EntrySessionRequest in the configured domain from the id and the type,
     * display_name and display_avatar arguments, and stores the session entrySession returns.
     */
    private fun tryMakeSession(from: String) {
        val bundle = arguments
        // arguments cannot be null here, because initData returns early without them.
        val type = bundle!!.getString("type")
        val displayName = bundle.getString("display_name")
        val displayAvatar = bundle.getString("display_avatar")
        if (TextUtils.isEmpty(from)) {
            return
        }
        // The comparison ignores case, so "Discussion" or "discussion" gives a discussion session;
        // any other value, including a missing one, gives a user session.
        val sessionType = if ("discussion".equals(type, ignoreCase = true)) {
            SessionType.Discussion
        } else {
            SessionType.User
        }
        val request = EntrySessionRequest.newRequest()
            .setDomainId(AtworkConfig.DOMAIN_ID)
            .setChatType(sessionType)
            .setName(displayName)
            .setAvatar(displayAvatar)
            .setIdentifier(from)

        session = ChatSessionDataWrap.getInstance().entrySession(request)
    }

    /**
     * At most one branch runs, since the session has a single type. Only user chats load the login
     * user, synchronously, because the remote pull takes a user chat's domain id from it;
     * discussion and app data arrive asynchronously, and a remote pull made before they arrive
     * ends without a request.
     */
    private fun initChatData() {
        if (isDiscussionChat()) {
            initDiscussionData()
        }
        if (isUserChat()) {
            mLoginUser = ApplicationHelper.getLoginUserSync()
            initUserData()
        }
        if (isAppChat()) {
            initAppData()
        }
    }

    /**
     * Without a session no adapter, layout manager or scroll listener is installed, and the list
     * stays empty.
     */
    private fun initAdapter() {
        messagesAdapter = session?.let {
            ChatDetailListAdapterV2(activity!!, messageList, it, "")
        }

        if (messagesAdapter == null) return
        messagesAdapter!!.setChatItemClickListener(this)
        messagesAdapter!!.setHasStableIds(false)
        messagesAdapter!!.setChatModeListener(this)
        mLinearLayoutManager = RecyclerViewNoBugLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mChatListView?.layoutManager = mLinearLayoutManager
        mChatListView?.adapter = messagesAdapter

        mChatListView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (mLinearLayoutManager != null) {
                    mFirstVisibleItem = mLinearLayoutManager!!.findFirstVisibleItemPosition()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Starts loading older messages once the second row is the first visible one, e.g.
                // first visible 1, last visible 12 of 30 items; it does not fire while the last
                // visible row is the final item, as when every row fits on screen. Repeated scroll
                // events are absorbed by the mPullDownLoadingMoreMessages guard.
                if (mLinearLayoutManager != null && 1 == mLinearLayoutManager!!.findFirstVisibleItemPosition() && messagesAdapter!!.itemCount - 1 != mLinearLayoutManager!!.findLastVisibleItemPosition()) {
                    pullDownLoadMoreMessages()
                }
            }
        })
    }

    private fun loadInitMessage() {
        // The callback takes messageLock again itself when it merges the page.
        synchronized(messageLock) {
            loadInitMessageFromDb()
        }
    }

    /**
     * Copies messageList, appends display-only messages not already present, sorts by delivery
     * time, then walks the sorted list emitting rows. It runs with messageLock already held by
     * loadMessageCompleteWithoutReceipt; entering the lock again does not block because JVM
     * monitors are reentrant.
     */
    private fun refreshWithTimeMsgListTotally() {
        synchronized(messageLock) {
            val tmpMessageList = ArrayList<ChatPostMessage>()
            tmpMessageList.addAll(messageList)
            for (chatPostMessage in temporaryMessageList.values) {
                if (!tmpMessageList.contains(chatPostMessage)) {
                    tmpMessageList.add(chatPostMessage!!)
                }
            }

            //排序
            tmpMessageList.sortWith(Comparator { lhs: ChatPostMessage, rhs: ChatPostMessage -> TimeUtil.compareTo(lhs.deliveryTime, rhs.deliveryTime) })
            timeMessageList.clear()
            // preDeliveryTime starts at 0, so the first message is compared with time zero and
            // gets a day header unless it falls on that date. Example: messages at 10:00 and 11:00
            // on one day and 09:00 the next give header, m1, m2, header, m3.
            var preDeliveryTime: Long = 0
            for (chatPostMessage in tmpMessageList) {
                val deliveryTime = chatPostMessage.deliveryTime
                // a time item is inserted whenever the day changes
                if (isNotSameDay(deliveryTime, preDeliveryTime)) {
                    val systemChatMessage = SystemChatMessage(TimeViewUtil.getUserCanViewTimeInChatDetail(ctxApp, deliveryTime), 0)
                    systemChatMessage.deliveryTime = deliveryTime
                    timeMessageList.add(systemChatMessage)
                }
                timeMessageList.add(chatPostMessage)
                // A rejected message is followed by an extra system row holding the tip from
                // ChatMessageHelper.getRejectTip, given the same delivery time as the message.
                if (ChatStatus.Reject == chatPostMessage.chatStatus) {
                    val rejectSystemChatMessage = SystemChatMessage(ChatMessageHelper.getRejectTip(chatPostMessage), 10)
                    rejectSystemChatMessage.deliveryTime = deliveryTime
                    timeMessageList.add(rejectSystemChatMessage)
                }
                preDeliveryTime = deliveryTime
            }
            tmpMessageList.clear()
        }
    }


    /**
     * Asks ChatDaoService for up to 20 messages of this session with -1 as the start time, where
     * later pages pass the anchor time instead; the callback merges the rows and shows the list
     * scrolled to the newest row.
     */
    private fun loadInitMessageFromDb() {
        val chatDaoService = ChatDaoService.getInstance()
        chatDaoService.queryLastMessageInLimitAndCheckExpired(
            mActivity, session?.identifier, -1, 20, true,
            object : ChatDaoService.LoadMessageAndCheckExpiredListener {
                override fun loadComplete(msgListLoadMore: List<ChatPostMessage>, msgJustShowList: List<ChatPostMessage>) {
                    loadMessageCompleteWithoutReceipt(msgListLoadMore, msgJustShowList)
                    refreshView()
                }
            })
    }

    /**
     * Hands the rebuilt list to the adapter, redraws every row and jumps to the bottom; used for
     * the first page and when no earlier real message exists to keep in place.
     */
    fun refreshView() {
        synchronized(uiLock) {
            messagesAdapter?.setMessages(timeMessageList)
            refreshListAdapter()
            scrollToLast()
        }
    }

    /**
     * Merges one loaded page: new messages join messageList and pick up pre-selection by
     * deliveryId, display-only messages are stored by deliveryId if absent, then timeMessageList
     * is rebuilt. Duplicates are judged by List.contains, so by ChatPostMessage.equals.
     */
    private fun loadMessageCompleteWithoutReceipt(msgListLoadMore: List<ChatPostMessage>, msgJustShowList: List<ChatPostMessage>) {
        synchronized(messageLock) {
            for (chatPostMessage in msgListLoadMore) {
                if (!messageList.contains(chatPostMessage)) {
                    if (preSelectedList.contains(chatPostMessage.deliveryId)) {
                        chatPostMessage.select = true
                    }
                    messageList.add(chatPostMessage)
                }
            }
            if (!ListUtil.isEmpty(msgJustShowList)) {
                for (chatPostMessage in msgJustShowList) {
                    if (temporaryMessageList[chatPostMessage.deliveryId] == null) {
                        temporaryMessageList[chatPostMessage.deliveryId] = chatPostMessage
                    }
                }
            }
            refreshWithTimeMsgListTotally()
        }
    }

    private fun registerListener() {
        // Back finishes the activity without setting a result.
        ivBack?.setOnClickListener {
            activity?.finish()
        }
        mSmartRefreshLayout?.setOnRefreshListener { pullDownLoadMoreMessages() }
        tvSummit?.setOnClickListener{
            // Confirming with nothing selected only shows a tip and keeps the screen open.
            if (ListUtil.isEmpty(getSelectedChat().messages)) {
                AtworkToast.showToast(getString(R.string.slecte_chat_accusation_tip))
                return@setOnClickListener
            }

            // Ids and media ids come from separate getSelectedChat calls, each walking messageList
            // afresh.
            val idList = getSelectedChat().messages
            val mediaIds = getSelectedChat().medias

            // Selection flags are cleared only after both id lists were collected, so the ids
            // already taken are unaffected.
            messageList.forEach {
                it.select = false
            }
            activity?.run {
                // The selected delivery ids go back under DATA_PRE_SELECT_LIST, the same key this
                // screen reads for pre-selection, so the caller can pass the list in again to
                // reopen with the same choices.
                val intent  = Intent().apply {
                    putStringArrayListExtra("DATA_PRE_SELECT_LIST", idList)
                    putStringArrayListExtra("DATA_PRE_SELECT_MEDIA_LIST", mediaIds)
                }
                setResult(Activity.RESULT_OK, intent)
            }
            activity?.finish()
        }
    }
    /**
     * Reports SELECT as the chat mode to the adapter, which has this fragment as its
     * ChatModeListener.
     */
    override fun getChatModel(): ChatDetailFragment.ChatModel {
        return ChatDetailFragment.ChatModel.SELECT
    }

    override fun avatarClick(identifier: String?, domainId: String?) {

    }

    override fun hideAll() {

    }

    override fun textClick(textChatMessage: TextChatMessage?, mViewDoubleClickTag: String?) {

    }

    override fun multipartClick(multipartChatMessage: MultipartChatMessage?) {

    }

    override fun redEnvelopeClick(redEnvelopeChatMessage: RedEnvelopeChatMessage?) {

    }

    override fun fileClick(fileTransferChatMessage: FileTransferChatMessage?) {

    }

    override fun reEditUndoClick(chatPostMessage: ChatPostMessage?) {

    }

    override fun meetingClick(meetingNoticeChatMessage: MeetingNoticeChatMessage?) {

    }

    override fun voipClick(voipChatMessage: VoipChatMessage?) {

    }

    override fun stickerClick(stickerMessage: ChatPostMessage?) {

    }

    override fun docPreviewClick(docChatMessage: DocChatMessage?) {

    }

    override fun imageClick(chatPostMessage: ChatPostMessage?) {
    }

    override fun scheduleInviteClick(schedulesInviteMessage: SchedulesInviteMessage?) {
    }

    override fun referenceClick(data: ReferenceMessage?) {

    }

    override fun bingClick(bingPostMessage: BingPostMessage?) {

    }

    override fun locationClick(shareChatMessage: ShareChatMessage?) {

    }


    override fun microVideoClick(microVideoChatMessage: MicroVideoChatMessage?) {

    }

    override fun annoImageClick(annoImageChatMessage: AnnoImageChatMessage?, mImageContentInfo: ImageContentInfo?) {

    }

    override fun selectClick(chatPostMessage: ChatPostMessage?) {

    }

    override fun avatarLongClick(identifier: String?, domainId: String?) {

    }

    override fun burnClick(chatPostMessage: ChatPostMessage?) {

    }

    private fun isNotSameDay(deliveryTime: Long, preDeliveryTime: Long): Boolean {
        return !TimeUtil.isSameDate(deliveryTime, preDeliveryTime)
    }

    private fun isNoMessageShow(): Boolean {
        return messageList.isEmpty() && temporaryMessageList.isEmpty()
    }

    /**
     * Full redraw through notifyDataSetChanged; refreshViewToPosition uses range notifications
     * instead, so the list does not jump.
     */
    fun refreshListAdapter() {
        messagesAdapter?.notifyDataSetChanged()
    }

    /**
     * Scrolls to the final row at once and again after 100 ms unless that row is then fully
     * visible; lastPosition is captured before the delay, so a list that grew meanwhile is
     * compared with the older final position.
     */
    private fun scrollToLast() {
        doScrollToLast()
        val lastPosition = messagesAdapter!!.itemCount - 1
        mChatListView?.postDelayed(object : Runnable {
            override fun run() {
                if (mLinearLayoutManager == null || lastPosition != mLinearLayoutManager!!.findLastCompletelyVisibleItemPosition()) {
                    doScrollToLast()
                }
            }
        }, 100)
    }

    private fun doScrollToLast() {
        val lastIndex = messagesAdapter!!.itemCount - 1
        mChatListView?.scrollToPosition(lastIndex)
    }

    /**
     * Chooses the source of the next older page: local while mPullDownLocalHasMore holds, then
     * remote while mRemoteHasMore holds, otherwise it only ends the refresh. The anchor is
     * mRealFirstTimestamp once the server supplied one; before that it is the first real message's
     * delivery time, or the current time when none is shown, in which case local paging is
     * switched off and the server is asked directly.
     */
    private fun pullDownLoadMoreMessages() {
        // Drops the request while a load is running.
        if (mPullDownLoadingMoreMessages) {
            return
        }

        synchronized(uiLock) {
            mPullDownLoadingMoreMessages = true
            var firstTimestamp = mRealFirstTimestamp
            if (-1L == firstTimestamp) {
                firstTimestamp = TimeUtil.getCurrentTimeInMillis()

                val firstRealChatPostMessage = getFirstRealChatPostMessage()
                if (firstRealChatPostMessage != null) {
                    firstTimestamp = firstRealChatPostMessage.deliveryTime
                } else {
                    mPullDownLocalHasMore = false
                }
            }
            if (mPullDownLocalHasMore) {
                pullDownLoadMoreMessagesFromLocal(firstTimestamp)
            } else if (mRemoteHasMore) {
                pullDownLoadMoreMessagesFromRemote(firstTimestamp)
            } else {
                // With both sources used up the refresh ends, and the no-more tip appears only in
                // debug builds.
                hiddenLoading()
                if (BasicApplication.sIsDebug) {
                    AtworkToast.showToast(resources.getString(R.string.no_more_messages))
                }
            }
        }
    }


    /**
     * Returns the first row of timeMessageList that is not a SystemChatMessage, skipping day
     * headers and reject tips, or null when the list is empty or holds only system rows.
     */
    private fun getFirstRealChatPostMessage(): ChatPostMessage? {
        if (ListUtil.isEmpty(timeMessageList)) {
            return null
        }

        var index = 0
        val size = timeMessageList.size
        while (index < size) {
            val chatPostMessage = timeMessageList[index]
            if (chatPostMessage is SystemChatMessage) {
                index++
                continue
            }
            if (timeMessageList.contains(chatPostMessage)
                || temporaryMessageList[chatPostMessage.deliveryId] != null) {
                return chatPostMessage
            }
            index++
        }
        return null
    }

    /**
     * Loads up to 20 local messages older than firstTimestamp.
     */
    private fun pullDownLoadMoreMessagesFromLocal(firstTimestamp: Long) {
        val chatDaoService = ChatDaoService.getInstance()
        chatDaoService.queryLastMessageInLimitAndCheckExpired(
            mActivity, session?.identifier, firstTimestamp, 20, true,
            object : ChatDaoService.LoadMessageAndCheckExpiredListener {
                override fun loadComplete(msgListLoadMore: List<ChatPostMessage>, msgJustShowList: List<ChatPostMessage>) {


                    // A short page ends local paging, e.g. 15 loaded plus 3 display-only makes 18,
                    // below 20, so the next pull goes to the server.
                    if (msgListLoadMore.size + msgJustShowList.size < 20) {
                        mPullDownLocalHasMore = false
                    }

                    // An empty local page, with no display-only messages held, hands the same
                    // anchor straight to the server, whose code ends the refresh on each of its
                    // exits.
                    if (ListUtil.isEmpty(msgListLoadMore) && ListUtil.isEmpty(msgJustShowList) && temporaryMessageList.isEmpty()) {
                        pullDownLoadMoreMessagesFromRemote(firstTimestamp)
                        return
                    }


                    hiddenLoading()


                    // The oldest real message is captured before merging, so the view can stay on
                    // it after older rows are prepended.
                    val preFirstChatPostMessage = getFirstRealChatPostMessage()
                    loadMessageCompleteWithoutReceipt(msgListLoadMore, msgJustShowList)
                    if (preFirstChatPostMessage != null) {

                        refreshViewToPosition(preFirstChatPostMessage)
                    } else {
                        refreshView()
                    }
                }
            })
    }

    /**
     * Fetches up to 20 roaming messages older than firstTimestamp for user and discussion
     * sessions, with the domain id and participant type taken from the loaded login user or
     * discussion; other session types, missing data or an empty domain id end the refresh without
     * a request.
     */
    private fun pullDownLoadMoreMessagesFromRemote(firstTimestamp: Long) {
        var domainId: String? = null
        var type: ParticipantType? = null

        if (isUserChat() || isDiscussionChat()) {

            if (isUserChat()) {
                if (mLoginUser == null) {
                    hiddenLoading()
                    return
                }
                domainId = mLoginUser!!.mDomainId
                type = ParticipantType.User
            } else if (isDiscussionChat()) {
                if (mDiscussion == null) {
                    hiddenLoading()
                    return
                }
                domainId = mDiscussion!!.mDomainId
                type = ParticipantType.Discussion
            } else if (isAppChat()) {
                if (mApp == null) {
                    hiddenLoading()
                    return
                }
                domainId = mApp!!.mDomainId
                type = ParticipantType.App
            }
            if (StringUtils.isEmpty(domainId)) {
                hiddenLoading()
                return
            }
        } else {
            hiddenLoading()
            return
        }


        val id = session?.identifier

        val domainSettingsManager = DomainSettingsManager.getInstance()
        val messagePullLatestTime = domainSettingsManager.messagePullLatestTime
        // When the domain's messagePullLatestTime lies after the anchor, no request is made and
        // the no-more tip shows in every build; mRemoteHasMore is left unchanged, so each later
        // pull reaches this check again.
        if (messagePullLatestTime > firstTimestamp) {
            AtworkToast.showToast(resources.getString(R.string.no_more_messages))
            hiddenLoading()
            return
        }

        val latestTime = if (-1L == messagePullLatestTime) -1L else messagePullLatestTime
        ChatService.queryRoamingMessages(
            mActivity, domainId, type, id, latestTime, firstTimestamp, AtworkConfig.ROAMING_AND_PULL_SYNC_INCLUDE_TYPE, null,
            "last_in", 20, false, true,
            object : MessageAsyncNetService.GetRoamingMessageListener {
                override fun getHistoryMessageSuccess(
                    historyMessages: List<ChatPostMessage>,
                    realFirstTimestamp: Long,
                    realOfflineSize: Int, realPatchCount: Long) {
                    // The server's realFirstTimestamp becomes the anchor of the next pull, before
                    // any early return below.
                    mRealFirstTimestamp = realFirstTimestamp
                    // Before merging, messages pass through hide and news-summary filtering,
                    // expired burn-mode messages are split into a display-only list, and
                    // ChatMessageHelper processes each message.
                    HideMessageHelper.hideMessageList(historyMessages)
                    NewsSummaryHelper.filtrateMessageList(historyMessages as MutableList<ChatPostMessage>)
                    //阅后即焚消息过期设置
                    val justShowMsgList = BurnModeHelper.checkMsgExpiredAndRemove(historyMessages,false)
                    for (chatPostMessage in historyMessages) {
                        ChatMessageHelper.dealWithChatMessage(mActivity, chatPostMessage, false)
                    }

                    hiddenLoading()

                    // No offline messages means nothing older on the server: the page is not
                    // merged and remote paging ends. Fewer than 20, e.g. 7, is still merged but
                    // marks the last remote page.
                    if (realOfflineSize == 0) {
                        mRemoteHasMore = false
                        if (BasicApplication.sIsDebug) {
                            toast(R.string.no_more_messages)
                        }
                        return
                    }
                    if (realOfflineSize < 20) {
                        mRemoteHasMore = false
                    }


                    val preFirstChatPostMessage = getFirstRealChatPostMessage()
                    loadMessageCompleteWithoutReceipt(historyMessages, justShowMsgList)
                    if (preFirstChatPostMessage != null) {

                        refreshViewToPosition(preFirstChatPostMessage)
                    } else {
                        refreshView()
                    }


                }

                // A failed request only ends the refresh; both has-more flags keep their values,
                // so a later pull can try the server again.
                override fun networkFail(errorCode: Int, errorMsg: String) {
                    hiddenLoading()
                }
            }
        )
    }

    /**
     * Shows the merged list without jumping: it finds where the previously first real message now
     * sits and notifies the rows before it as inserted instead of resetting the list. Example: if
     * that message moved to index 5, notifyItemRangeInserted(0, 4) is sent. When the row directly
     * above it has the same sender, that message's row is rebound as well.
     */
    fun refreshViewToPosition(preFirstChatPostMessage: ChatPostMessage) {
        synchronized(uiLock) {
            messagesAdapter?.setMessages(timeMessageList)

            // keep the previously first message in place after older messages were prepended
            val index = timeMessageList.indexOf(preFirstChatPostMessage)
            messagesAdapter?.notifyItemRangeInserted(0, index - 1)

            timeMessageList.getOrNull(index - 1)?.let {
                if (it.from == preFirstChatPostMessage.from) {
                    messagesAdapter?.notifyItemChanged(index)
                }
            }
        }
    }



    private fun isUserChat(): Boolean {
        return session?.type == SessionType.User
    }

    private fun isDiscussionChat(): Boolean {
        return session?.type == SessionType.Discussion
    }

    /**
     * Service and LightApp sessions both count as app chats.
     */
    private fun isAppChat(): Boolean {
        return SessionType.Service == session?.type || SessionType.LightApp == session?.type
    }

    /**
     * Fetches the discussion for the title; mDiscussion, which remote loading needs, stays null
     * until this succeeds. Failures go to the shared token error handling.
     */
    private fun initDiscussionData() {
        val discussionManager = DiscussionManager.getInstance()

        discussionManager.queryDiscussion(
            activity, session?.identifier,
            object : DiscussionAsyncNetService.OnQueryDiscussionListener {
                override fun onSuccess(discussion: Discussion) {
                    mDiscussion = discussion
                    tvTitle?.text = mDiscussion?.getTitleI18n(mActivity)

                }

                override fun networkFail(errorCode: Int, errorMsg: String) {
                    ErrorHandleUtil.handleTokenError(errorCode, errorMsg)
                }
            })
    }

    /**
     * Fills mApp and the title for app sessions, looked up by the session's identifier and orgId.
     */
    private fun initAppData() {
        AppManager.getInstance().queryApp(mActivity, session?.identifier, session?.orgId, object : AppManager.GetAppFromMultiListener {
            override fun onSuccess(app: App) {
                mApp = app
                tvTitle?.text = mApp?.getTitleI18n(mActivity)
            }

            override fun networkFail(errorCode: Int, errorMsg: String) {
                ErrorHandleUtil.handleTokenError(errorCode, errorMsg)
            }
        })
    }

    /**
     * Only sets the title from the user's showName; a failure leaves the title unset.
     */
    private fun initUserData() {

        UserManager.getInstance().queryUserByUserId(
            context, session?.identifier, session?.mDomainId,
            object : UserAsyncNetService.OnQueryUserListener {
                override fun onSuccess(user: User) {
                    tvTitle?.text = user.showName

                }

                override fun networkFail(errorCode: Int, errorMsg: String?) {

                }
            })
    }


    /**
     * Ends a load: clears the in-progress flag and closes the pull-to-refresh indicator with no
     * delay. The pull-down paths above call it on each of their exits.
     */
    private fun hiddenLoading() {
        mPullDownLoadingMoreMessages = false
        mSmartRefreshLayout?.finishRefresh(0)
    }


    /**
     * Result of getSelectedChat: delivery ids of selected messages and the media ids of all of
     * them in one flat list, so the two lists do not line up index by index.
     */
    class SelectedChatData {
        val messages = ArrayList<String>()
        val medias = ArrayList<String>()
    }

    /**
     * Walks messageList only, so display-only messages in temporaryMessageList never enter the
     * result; isSelectLegal decides which messages count.
     */
    private fun getSelectedChat(): SelectedChatData {
        val data = SelectedChatData()

        messageList.forEach {
            if (it.isSelectLegal()) {
                data.messages.add(it.deliveryId)
                if (!ListUtil.isEmpty(it.messageMediaIds)) data.medias.addAll(it.messageMediaIds)
            }
        }

        return data
    }
}
