/*
 * Shows one contact's profile: the name, the avatar, a list of that person's employee records, and
 * buttons to message, befriend or unfriend them, plus a bottom menu of further actions. findViews
 * reads the User and a registered flag from the arguments. onStart then resolves the ids, prefers
 * a cached User, and calls initData. For registered users, refreshView runs an async chain: shared
 * organizations, then local employees, then a remote user sync, then a remote organization and
 * employee sync. Each step refills mLocalEmployeeList, the same list the adapter displays, and
 * then refreshes the friendship-dependent buttons. Reading popItemList also fills
 * mContactWaitSave, which doSaveMobilePhone later writes to the phone's contacts.
 */
package com.selnotro.atwork.modules.contact.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velbevan.cache.UserCache
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.velbevan.workplus.ui.component.textview.MediumBoldTextView
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.component.WorkplusBottomPopDialog
import com.selnotro.atwork.db.daoService.EmployeeDaoService
import com.selnotro.atwork.db.daoService.OrganizationDaoService
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.MobileContact
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.ContactProviderRepository
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.manager.OnlineManager
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.manager.listener.BaseCallbackListener
import com.selnotro.atwork.manager.model.CheckTalkAuthResult
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.chat.service.ChatPermissionService
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender
import com.selnotro.atwork.modules.contact.activity.UserAvatarPreviewActivity
import com.selnotro.atwork.modules.contact.adapter.ContactRolesAdapter
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.modules.szient.manager.SzientWidgetManager
import com.selnotro.atwork.modules.szient.manager.canShowOrgInfo
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.EmployeeHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.IntentUtil
import com.w6s.base.BasicApplication
import com.w6s.ctxApp

/**
 * Profile screen that needs an arguments bundle, since both reads in findViews use arguments!!.
 * "DATA_USER" holds a parcelable User, and "USER_REGISTERED" defaults to true when it is absent.
 */
class ContactInfoFragment : BackHandledFragment() {
    /**
     * Built over mLocalEmployeeList itself, so code changes the list in place and then calls
     * notifyDataSetChanged instead of handing the adapter a new list.
     */
    private var mAdapter: ContactRolesAdapter? = null

    /**
     * 存储基础用户信息
     */
    internal var mUser: User? = null
    /**
     * Created only on the registered path of initData. Until then it is null, and the !! calls in
     * doDismissFriend depend on that path having run.
     */
    internal var mProgressDialogHelper: ProgressDialogHelper? = null
    /**
     * One bottom menu, created in findViews and reused. popPersonalFuncDialog reloads its items
     * before each show.
     */
    internal var mDialog: WorkplusBottomPopDialog? = null
    /**
     * Set only from the UserManager.isYourFriend result. handleFriend and refreshHandleFriendUI
     * read it to choose between adding and dismissing.
     */
    private var mIsYourFriend: Boolean = false
    private var avatarView: ImageView? = null
    /**
     * Copied from mUser in onStart. checkCanChatAndAction force-unwraps it, so it must be set
     * before the send-message or invite actions run.
     */
    private var mDomainId: String? = null
    internal var mUserId: String? = null
    /**
     * Filled or cleared as a side effect of reading popItemList, and passed unchanged to the
     * contact sync in doSaveMobilePhone.
     */
    private var mContactWaitSave: MobileContact? = null
    /**
     * When false, no profile data is loaded, the more icon is hidden, and the send button sends an
     * SMS invitation instead of opening a chat.
     */
    private var mUserRegistered = false // 是否为工作平台用户？

    /**
     * 存储本地通讯录相关人员列表
     */
    private val mLocalEmployeeList = mutableListOf<Employee>()

    /**
     * 存储本地通讯录相关登录用户组织信息列表
     */
    private val mLocalIntersectionOrgList = mutableListOf<Organization>()

    /**
     * Glide options for a round avatar, with the default photo for a null model or a failed load.
     * refreshAvatar builds its own request chain rather than applying this field.
     */
    var options: RequestOptions = RequestOptions()
            .circleCrop()
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .fallback(R.mipmap.icon_default_photo)
            .error(R.mipmap.icon_default_photo)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_contact_info, container, false)
    }

    /**
     * Listeners are attached once per view. The data loading happens in onStart, so it repeats
     * each time the fragment becomes visible again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerListener()
    }

    /**
     * Runs on every start, so coming back from a chat or web page reloads the profile. It leaves
     * early only when there is neither a User nor a user id, because nothing could be shown or
     * queried.
     */
    override fun onStart() {
        super.onStart()
        if (mUser == null && StringUtils.isEmpty(mUserId)) {
            return
        }

        // The User's own ids take precedence over any mUserId set earlier.
        mUser?.let {
            mUserId = it.mUserId
            mDomainId = it.mDomainId

        }

        // For registered users, a cached User with the same id replaces the one from the
        // arguments, so edits made elsewhere appear. Without a cache hit, the argument copy stays.
        if (mUserRegistered) {
            val currentUser = UserCache.getInstance().getUserCache(mUserId)
            if (null != currentUser) {
                mUser = currentUser
            }
        }

        initData()
    }

    /**
     * Wiring from the arguments must happen here, before onStart. initAdapter and
     * initFuncPopDialog rely on the views and the fragment state existing.
     */
    override fun findViews(v: View) {
        avatarView = v.findViewById(com.velbevan.szient.R.id.iv_contact_avatar)
        findViewById<TextView>(R.id.title_bar_personal_title).setText(R.string.personal_info_title)

        // Read with getParcelable, so it is null when the key is missing. initData later
        // dereferences it with !!.
        mUser = arguments!!.getParcelable("DATA_USER")

        mUserRegistered = arguments!!.getBoolean("USER_REGISTERED", true)
        initAdapter()
        initFuncPopDialog()
    }

    /**
     * The raw mName is shown at once. On the registered path, inflateBasicUserInfo then replaces
     * it with showName or the phone number.
     */
    private fun initData() {
        val nameTv = findViewById<MediumBoldTextView>(R.id.tv_contact_name)
        nameTv.text = mUser!!.mName

        if (mUserRegistered) {
            mProgressDialogHelper = ProgressDialogHelper(activity)
            inflateBasicUserInfo()
            refreshView()
        } else {
            val moreIv = findViewById<W6sIconicImageView>(R.id.title_bar_personal_more)
            moreIv.visibility = View.GONE
        }
    }

    private fun registerListener() {

        val rightImg = findViewById<W6sIconicImageView>(R.id.title_bar_personal_icon)
        rightImg.setOnClickListener { mActivity?.finish() }

        val moreImg = findViewById<W6sIconicImageView>(R.id.title_bar_personal_more)
        moreImg.setOnClickListener { view ->
            if (!CommonUtil.isFastTrigger(2000)) {
                popPersonalFuncDialog()
            }
        }

        //发送消息点击事件
        val sendMsgTv = findViewById<TextView>(R.id.tv_send_msg)
        sendMsgTv.setOnClickListener {
            // Registered users go through the chat permission check. Others get an SMS to mUser's
            // phone whose text includes the app name and the domain's workPlusUrl. Nothing happens
            // if getDomainSetting() returns null.
            if (mUserRegistered) {
                checkCanChatAndSendMessage()
            } else {
                BasicApplication.getDomainSetting()?.run {

                    IntentUtil.sendSms(mActivity, mUser!!.mPhone, getString(R.string.using_send_msg, getString(R.string.app_name), workPlusUrl))
                }
            }
        }

        //人员头像预览
        val iconIv = findViewById<ImageView>(R.id.iv_contact_avatar)
        iconIv.setOnClickListener {
            // The preview opens only when an avatar id exists and isStatusInitialized() is true.
            // Otherwise the tap does nothing.
            if (!StringUtils.isEmpty(mUser!!.mAvatar) && mUser!!.isStatusInitialized()) {
                val intent = UserAvatarPreviewActivity.getIntent(getActivity(), mUser!!.mAvatar)
                startActivity(intent)
            }
        }

        val addFriendTv = findViewById<TextView>(R.id.tv_add_friend)
        addFriendTv.setOnClickListener { handleFriend() }
    }

    private fun inflateBasicUserInfo() {
        val nameTv = findViewById<MediumBoldTextView>(R.id.tv_contact_name)
        //优先显示名称，没有名称显示手机号
        nameTv.text = if (TextUtils.isEmpty(mUser!!.showName)) mUser!!.mPhone else mUser!!.showName

        refreshAvatar()
    }

    /**
     * Returns quietly when the fragment has no context, as when detached, or before findViews has
     * set avatarView. The avatar id is turned into a URL by ImageCacheHelper.getMediaUrl.
     */
    private fun refreshAvatar() {
        val context = context ?: return
        avatarView ?: return
        Glide.with(context).load(ImageCacheHelper.getMediaUrl(mUser?.avatar))
            .error(R.mipmap.icon_default_photo_round)
            .circleCrop()
                .into(avatarView!!);
    }

    /**
     * Builds a new menu list on every read and also sets mContactWaitSave, so any caller that
     * reads it changes what a later contact sync saves. For the logged-in user's own profile, the
     * only item is the sync entry, and mContactWaitSave is left as it was.
     */
    private val popItemList: MutableList<String>
        get() {
            val popItemList = mutableListOf<String>()
            if (User.isYou(activity, mUserId)) {//当前为登录用户
                popItemList.add(getString(R.string.sync_contact_to_mobile))
                return popItemList
            }

            var isAdd = false //标记有无可同步到手机通讯录的联系人

            // Order matters: popPersonalFuncDialog colours item 0 based on its text, and here item
            // 0 is the accusation entry.
            popItemList.add(getString(R.string.chat_accusation))
            //如果APP工程开关可用
            if (DomainSettingsManager.getInstance().handleOrgApplyFeature()) {
                popItemList.add(getString(R.string.invite_join_my_org))
            }
            popItemList.add(getString(R.string.send_my_card))


            // A sync feature value of 0 or more turns on the sync entry, but the entry is removed
            // again below when there is nothing to save.
            if (DomainSettingsManager.getInstance().handleMobileContactSyncFeature() >= 0) {//如果手机通讯录同步开关可用
                popItemList.add(getString(R.string.sync_contact_to_mobile))

                // Without any employee record, the User's single phone number is used, with
                // showName as the contact name. An empty phone leaves isAdd false.
                if (noLocalEmp()) {
                    if (!StringUtils.isEmpty(mUser!!.mPhone)) {
                        mContactWaitSave = MobileContact(mUser!!.showName, mUser!!.mPhone)
                        isAdd = true
                    }
                    //如果用户没有组织
                    if (StringUtils.isEmpty(PersonalShareInfo.getInstance().getCurrentOrg(activity))) {
                        popItemList.remove(getString(R.string.invite_join_my_org))
                    }
                } else {
                    // The first employee, the head of the sorted list, provides every phone and
                    // email it exposes through EmployeeHelper. The contact is built only when at
                    // least one mobile exists.
                    val emp = getCurrentSelectEmp();

                    //存在员工，并加载过用户手机号和邮箱
                    if (emp != null) {
                        val mobiles = EmployeeHelper.getShowMobileList(emp)
                        if (!ListUtil.isEmpty(mobiles)) {
                            val emailList = EmployeeHelper.getShowEmailList(emp)
                            mContactWaitSave = MobileContact(emp.showName, mobiles, emailList)
                            isAdd = true
                        }
                    }
                }

                //如果用户没有手机号，也没有邮箱
                if (!isAdd) {
                    popItemList.remove(getString(R.string.sync_contact_to_mobile))
                    mContactWaitSave = null
                }
            }
            return popItemList
        }

    private fun initAdapter() {
        mAdapter = ContactRolesAdapter(mLocalEmployeeList)
        val rolesLv = findViewById<RecyclerView>(R.id.rv_contact_role_list)
        rolesLv.adapter = mAdapter
    }

    /**
     * 刷新基本视图显示
     */
    private fun refreshView() {
        // On the logged-in user's own profile, the friend and message buttons are hidden. For
        // anyone else both are shown.
        if (!TextUtils.isEmpty(mUserId) && User.isYou(activity, mUserId)) {
            val addFriendTv = findViewById<TextView>(R.id.tv_add_friend)
            addFriendTv.visibility = View.GONE
            val sendMsgTv = findViewById<TextView>(R.id.tv_send_msg)
            sendMsgTv.visibility = View.GONE
        } else {
            val addFriendTv = findViewById<TextView>(R.id.tv_add_friend)
            addFriendTv.visibility = View.VISIBLE
            val sendMsgTv = findViewById<TextView>(R.id.tv_send_msg)
            sendMsgTv.visibility = View.VISIBLE
        }

        // First async step of the loading chain. Shared organizations are appended to
        // mLocalIntersectionOrgList. This list is cleared only in syncOrgAndEmpDataRemote, and
        // only when that call returns employees.
        OrganizationManager.getInstance().queryOrgIntersectionInLoginUser(mUserId, object : OrganizationManager.OnQueryOrgListListener {

            override fun onSuccess(list: List<Organization?>?) {
                list?.let { mLocalIntersectionOrgList.addAll(it.filterNotNull()) }
                // When attached, the local employee query runs next and then goes on to the remote
                // sync itself. When not attached, the local step is skipped and the remote sync
                // starts directly.
                if (isAdded) queryEmpInfoLocal() else syncUserFromRemote()
            }
        })

    }

    /**
     * 查询本地人员信息
     */
    private fun queryEmpInfoLocal() {
        // Looks up this user's employee records in the local database, limited to the org codes of
        // the shared organizations.
        EmployeeDaoService.getInstance().queryEmpListLocal(mUserId, Organization.getOrgCodeList(mLocalIntersectionOrgList), object : EmployeeDaoService.QueryEmployeeListListener {
            override fun onEmployeeListCallback(empList: List<Employee?>?) {
                // The callback may arrive after the fragment is detached, and the UI work below
                // needs an attached fragment.
                if (!isAdded) return
                mLocalEmployeeList.clear()

                var employeeList = empList
                employeeList?.let {
                    // Null entries and employees whose organization canShowOrgInfo rejects are
                    // dropped before display.
                    mLocalEmployeeList.addAll(it.filterNotNull().filter { employee -> canShowOrgInfo(mActivity, employee) })
                }


                // Each employee gets the name, creation value and sort order of the first shared
                // organization whose code matches, ignoring case. Employees with no match keep
                // whatever org info they had.
                mLocalEmployeeList.forEach { employee ->
                    for (organization in mLocalIntersectionOrgList) {
                        if (organization.mOrgCode.equals(employee.orgCode, true)) {
                            val name = organization.getNameI18n(ctxApp)
                            employee.setOrgInfo(name, organization.mCreated, organization.sortOrder)
                            break
                        }
                    }
                }

                // Uses Employee's natural ordering. The head of the list then becomes the record
                // used by getCurrentSelectEmp for menus and business cards.
                mLocalEmployeeList.sort()


                refreshListUi()
                // The local result is shown first and the remote sync runs afterwards, so the
                // screen fills quickly and may then be replaced by fresher data.
                syncUserFromRemote()
            }
        })

    }

    /**
     * Besides redrawing the list, this re-runs the friendship check, because the menu items and
     * the friend button depend on the employee and organization lists.
     */
    private fun refreshListUi() {
        //适配器刷新
        mAdapter?.notifyDataSetChanged()

        this@ContactInfoFragment.refreshViewNeedFriendShipData()
    }

    /**
     * 从远端同步人员信息
     */
    private fun syncUserFromRemote() {
        // UserManager decides whether this id may be fetched remotely. After a successful org and
        // employee fetch, syncOrgAndEmpDataRemote records the id with
        // addInterceptRequestIdCheckCheckUserEmpInfoRemote, which the same manager consults here.
        if (!UserManager.getInstance().checkLegalRequestIdCheckCheckUserEmpInfoRemote(mUserId)) return
        //如果UserId 合法;异步同步人员信息

        UserManager.getInstance().asyncQueryUserInfoFromRemote(context, mUserId, mUser!!.mDomainId, object : UserAsyncNetService.OnUserCallBackListener {
            override fun networkFail(errorCode: Int, errorMsg: String) {
                // A token error stops the chain. Any other error is reported, but the org and
                // employee sync still runs.
                if (ErrorHandleUtil.handleTokenError(errorCode, errorMsg)) {

                } else {
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                    //同步职务信息
                    syncOrgAndEmpDataRemote(null)
                }
            }

            // The first callback value is cast to User, and a non-User value throws
            // ClassCastException. The fetched user replaces mUser before any of the steps below.
            override fun onFetchUserDataSuccess(vararg obj: Any) {
                mUser = obj[0] as User
                //加载远端数据,本地是有的情况下，则更新本地
                UserManager.getInstance().asyncAddUserToLocal(mUser)
                //用户信息同步至OnlineManager中
                OnlineManager.getInstance().setOnlineStatus(mUser!!.mUserId, mUser!!.isOnline)

                //刷新顶部显示的名称与头像
                inflateBasicUserInfo()

                //同步职务信息
                syncOrgAndEmpDataRemote(null)

                //刷新聊天窗口
                ChatDetailExposeBroadcastSender.refreshMessageListViewUI()
                // Open chat screens are told to refresh their message list and user info, so the
                // updated name and avatar appear there too.
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(Intent("refresh_chat_info"))
                ChatDetailExposeBroadcastSender.changeUser(mActivity, mUser)
            }
        })
    }


    /**
     * Both lists are replaced together only when the remote call returns at least one employee. An
     * empty result keeps the local data but still redraws. callbackListener is notified even when
     * the fragment is detached.
     */
    private fun syncOrgAndEmpDataRemote(callbackListener: BaseCallbackListener?) {
        EmployeeManager.getInstance().queryOrgAndEmpListRemote(ctxApp, mUserId, false, object : EmployeeManager.QueryOrgAndEmpListListener {
            override fun onSuccess(organizationList: List<Organization>, employeeList: List<Employee>) {
                if (isAdded) {
                    UserManager.getInstance().addInterceptRequestIdCheckCheckUserEmpInfoRemote(mUserId)
                    if (!ListUtil.isEmpty(employeeList)) {
                        mLocalEmployeeList.clear()
                        mLocalIntersectionOrgList.clear()

                        mLocalEmployeeList.addAll(employeeList.filter { canShowOrgInfo(mActivity, it) })
                        mLocalIntersectionOrgList.addAll(organizationList)

                    }
                    refreshListUi()
                }
                callbackListener?.onSuccess()
            }


            override fun onFail() {
                callbackListener?.onFail()
            }
        })

    }

    /**
     * For the logged-in user only the more icon is updated. For others the friendship state is
     * fetched first, and then the button label and the icon are refreshed from it.
     */
    internal fun refreshViewNeedFriendShipData() {
        if (User.isYou(mActivity, mUserId)) {//自己
            refreshIconMore()
        } else {//他人
            UserManager.getInstance().isYourFriend(mUserId, object : UserManager.OnCheckCanStarRelationListener {
                override fun result(isYourFriend: Boolean) {
                    // Skips the UI updates when the result arrives after detach.
                    if (!isAdded) return
                    if (!isYourFriend && !ListUtil.isEmpty(mLocalIntersectionOrgList)) {
                    }
                    this@ContactInfoFragment.mIsYourFriend = isYourFriend
                    refreshHandleFriendUI()
                    refreshIconMore()

                }
            })

        }


    }

    private fun refreshHandleFriendUI() {
        if (mIsYourFriend) {
            findViewById<TextView>(R.id.tv_add_friend).setText(R.string.dismiss_friend)
        } else {
            findViewById<TextView>(R.id.tv_add_friend).setText(R.string.add_friend)
        }
    }

    /**
     * Shown only for other users whose menu is non-empty. Reading popItemList here also recomputes
     * mContactWaitSave.
     */
    private fun refreshIconMore() {
        if (!User.isYou(mActivity, mUserId) && !ListUtil.isEmpty(popItemList)) {
            findViewById<W6sIconicImageView>(R.id.title_bar_personal_more).visibility = View.VISIBLE
        } else {
            findViewById<W6sIconicImageView>(R.id.title_bar_personal_more).visibility = View.GONE
        }

    }

    private fun noLocalEmp(): Boolean {
        return ListUtil.isEmpty(mLocalEmployeeList)
    }

    /**
     * Returns the head of the sorted list, or null when there are no employee records. Callers
     * must handle null.
     */
    internal fun getCurrentSelectEmp(): Employee? {
        if (noLocalEmp()) {
            return null
        }

        return mLocalEmployeeList[0]
    }

    /**
     * The menu items are rebuilt right before showing, so they reflect the latest employee data.
     * Item 0 is drawn in the accent colour only when its text equals dismiss_to_friend, and in the
     * primary text colour otherwise.
     */
    private fun popPersonalFuncDialog() {
        val popItemList = popItemList
        mDialog?.refreshData(*popItemList.toTypedArray())
        //获取第一个PopDialogItem
        if (!ListUtil.isEmpty(popItemList)) {
            //修改第一条item颜色
            if (getString(R.string.dismiss_to_friend).equals(popItemList[0])) {
                if (mDialog != null)
                    mDialog?.setItemTextColor(0, SkinThemeResource.getColor(activity!!, R.color.skin_accent0))
            } else {
                if (mDialog != null)
                    mDialog?.setItemTextColor(0, SkinThemeResource.getColor(activity!!, R.color.skin_primary_text))
            }

            // show() on childFragmentManager needs an attached fragment, so a detached fragment
            // does not show the menu.
            if (isAdded) {
                mDialog?.show(this.childFragmentManager, "show_more")

            }
        }
    }

    /**
     * The session is registered with ChatSessionDataWrap before the chat screen opens. Without an
     * activity nothing happens.
     */
    private fun doSendMessage() {
        val activity = activity ?: return
        val request = EntrySessionRequest.newRequest(SessionType.User, mUser)
        ChatSessionDataWrap.getInstance().entrySession(request)

        startActivity(ChatDetailActivity.getIntent(activity, mUserId))
    }

    /**
     * Every tap dismisses the menu first and then dispatches by comparing the tag with localized
     * strings. Tags and comparisons must come from the same string resources.
     */
    private fun initFuncPopDialog() {
        val popDialog = WorkplusBottomPopDialog()
        mDialog = popDialog
        popDialog.setItemOnListener { tag ->
                mDialog!!.dismiss()

                if (getString(R.string.chat_accusation) == tag) {
                    if (mUser == null) {
                        return@setItemOnListener
                    }

                    // Example: a base entry "E", user id "u1" and avatar "a1" give
                    // "E?type=user&user_id=u1&avatar=a1". The avatar pair is added only when the
                    // avatar is non-empty. The !! throws when no complaint entry is configured.
                    val baseEntry = SzientWidgetManager.getComplainWidgetEntry()!!
                    val sb = StringBuilder(baseEntry)
                    sb.append("?")
                            .append("type=").append("user")
                            .append("&")
                            .append("user_id=").append(mUser!!.mUserId)

                    if (!StringUtils.isEmpty(mUser!!.avatar)) {
                        sb.append("&")
                                .append("avatar=").append(mUser!!.avatar)
                    }

                    val webViewControlAction = WebViewControlAction.newAction()
                            .setUrl(sb.toString())
                            .setLocalReleaseDataPath(SzientWidgetManager.getSzientWidgetDataPath())
                            .setNeedShare(false)

                    startActivity(WebViewActivity.getIntent(context, webViewControlAction))
                } else if (mActivity.getResources().getString(R.string.add_to_friend) == tag) {//添加好友
                    if (mUser == null) {
                        return@setItemOnListener
                    }
                    doAddFriend()
                } else if (resources.getString(R.string.dismiss_to_friend) == tag) {//解除好友
                    doDismissFriend()
                } else if (resources.getString(R.string.send_my_card) == tag) {//发送我的名片
                    // A business card of mUser, plus the first employee record when there is one,
                    // is wrapped as a share message from the logged-in user. The transfer screen
                    // then opens in SEND mode so the user can pick recipients.
                    ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
                        override fun onSuccess(loginUser: User) {
                            //选择转发的人或群
                            val articleItem = ArticleItem()

                            articleItem.setBusinessCardData(mUser, getCurrentSelectEmp())
                            val postMessage = ShareChatMessage.newSendShareMessage(ctxApp, articleItem,
                                    loginUser.mUserId, loginUser.mDomainId, loginUser.showName,
                                    loginUser.mAvatar, ParticipantType.User, BodyType.Share, ShareChatMessage.ShareType.BusinessCard) as ChatPostMessage


                            val postMessages = mutableListOf<ChatPostMessage>()
                            postMessages.add(postMessage)

                            val control = TransferMessageControlAction()
                            control.sendMessageList = postMessages
                            control.sendMode = TransferMessageMode.SEND

                            val intent = TransferMessageActivity.getIntent(ctxApp, control)


                            startActivity(intent)

                        }

                        override fun networkFail(errorCode: Int, errorMsg: String) {
                            ErrorHandleUtil.handleError(errorCode, errorMsg)
                        }
                    })

                } else if (resources.getString(R.string.invite_join_my_org) == tag) {//邀请加入我的组织
                    //判断是否能聊天
                    checkCanChatAndInviteOrg()

                } else if (resources.getString(R.string.sync_contact_to_mobile) == tag) {//同步联系人到通讯录
                    saveMobilePhone()
                }
        }
    }

    /**
     * The button's current meaning follows mIsYourFriend, which refreshViewNeedFriendShipData last
     * set.
     */
    private fun handleFriend() {
        if (mIsYourFriend) {
            doDismissFriend()
        } else {
            doAddFriend()
        }

    }

    /**
     * The friend web page template is filled with the user id and domain id in that order, and
     * opened without sharing.
     */
    internal fun doAddFriend() {
        // 打开添加好友网页
        val url = String.format(UrlConstantManager.getInstance().newFriendWebUrl,
                mUserId, mUser!!.mDomainId)
        val control = WebViewControlAction.newAction().setUrl(url).setNeedShare(false)
        val intent = WebViewActivity.getIntent(activity, control)
        activity!!.startActivity(intent)
    }

    /**
     * Asks for confirmation first. After a successful dismissal it re-runs the friendship check,
     * so the button switches back to "add friend".
     */
    internal fun doDismissFriend() {
        AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.ask_to_dismiss_friend)
                .setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                    override fun onClick(alertInterface: AtworkAlertInterface) {
                        mProgressDialogHelper!!.show()
                        UserManager.getInstance().dismissYourFriend(activity, mUser!!.mDomainId, mUserId, object : UserManager.OnDismissFriendListener {
                            override fun networkFail(errorCode: Int, errorMsg: String) {
                                mProgressDialogHelper!!.dismiss()
                                AtworkToast.showResToast(R.string.dismiss_friend_fail)
                            }

                            override fun onSuccess() {
                                //刷新入口UI
                                mProgressDialogHelper!!.dismiss()
                                // The progress dialog is closed before the attach check, so it
                                // never stays on screen after a late callback.
                                if (!isAdded) return
                                AtworkToast.showResToast(R.string.dismiss_friend_success)
                                this@ContactInfoFragment.refreshViewNeedFriendShipData()
                            }
                        })
                    }
                })
                .show()
    }

    /**
     * WRITE_CONTACTS is requested first and READ_CONTACTS only after it is granted. A denial at
     * either step opens the settings prompt for that permission, and the save does not happen.
     */
    internal fun saveMobilePhone() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, arrayOf(Manifest.permission.WRITE_CONTACTS), object : PermissionsResultAction() {
            override fun onGranted() {
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this@ContactInfoFragment, arrayOf(Manifest.permission.READ_CONTACTS), object : PermissionsResultAction() {
                    override fun onGranted() {
                        doSaveMobilePhone()
                    }

                    override fun onDenied(permission: String) {
                        AtworkUtil.popAuthSettingAlert(context, permission)

                    }
                })
            }

            override fun onDenied(permission: String) {
                AtworkUtil.popAuthSettingAlert(context, permission)
            }
        })
    }

    /**
     * Saves whatever contact the last popItemList read left in mContactWaitSave. The result
     * decides between the success and failure toasts.
     */
    internal fun doSaveMobilePhone() {
        val contentResolver = activity!!.contentResolver
        val contactProviderRepository = ContactProviderRepository(contentResolver)
        val result = contactProviderRepository.syncContactToMobile(mContactWaitSave)

        if (result) {
            AtworkToast.showToast(resources.getString(R.string.sync_success))
        } else {
            AtworkToast.showToast(resources.getString(R.string.sync_fail))
        }
    }

    /**
     * 发送消息
     * 先校验是否可以聊天，可以的话进入单聊会话
     */
    private fun checkCanChatAndSendMessage() {
        checkCanChatAndAction(object : CheckCanChatAndActionListener() {
            override fun invoke(checkTalkAuthResult: CheckTalkAuthResult) {
                super.invoke(checkTalkAuthResult)
                mProgressDialogHelper?.dismiss()
                // The progress dialog shown by checkCanChatAndAction is closed whatever the
                // result. Only CAN_TALK continues to the chat.
                if (CheckTalkAuthResult.CAN_TALK == checkTalkAuthResult) {
                    doSendMessage()
                }
            }
        })
    }

    internal fun checkCanChatAndInviteOrg() {
        checkCanChatAndAction(object : CheckCanChatAndActionListener() {
            override fun invoke(checkTalkAuthResult: CheckTalkAuthResult) {
                super.invoke(checkTalkAuthResult)
                mProgressDialogHelper?.dismiss()
                if (CheckTalkAuthResult.CAN_TALK == checkTalkAuthResult) {
                    doPopSelectOrgDialog()
                }
            }
        })
    }

    /**
     * Shows progress and leaves the dismissal to the listener. mUserId and mDomainId are
     * force-unwrapped, so both must be set by then. The current employee list is passed to the
     * permission check.
     */
    private fun checkCanChatAndAction(checkCanChatAndAction: CheckCanChatAndActionListener) {
        mProgressDialogHelper?.show()
        ChatPermissionService.let {
            it.canChat(mLocalEmployeeList, mUserId!!, mDomainId!!, checkCanChatAndAction)
        }
    }

    private fun doPopSelectOrgDialog() {

        // Reads the logged-in user's organizations synchronously on the calling thread.
        val orgList = OrganizationDaoService.getInstance().queryLoginOrganizationsSync(getActivity())

        val size = orgList.size
        val nameArray: Array<String?> = arrayOfNulls(size)

        // Names stay aligned with orgList by index. Example: three orgs with the second unnamed
        // give [A, null, C].
        for (i in 0 until size) {
            val organization = orgList[i]
            if (organization != null && !StringUtils.isEmpty(organization.getNameI18n(ctxApp))) {
                nameArray[i] = organization.getNameI18n(ctxApp)
            }
        }
        // With no organizations there is nothing to invite to, so no dialog appears.
        if (size == 0) {
            return
        } else {
            popSelectOrgDialog(nameArray, orgList)
        }
    }

    /**
     * The tapped name is matched back to an organization by localized name, and the first
     * organization with an equal name is used. The dialog closes only after the invite message has
     * been built and the chat opened.
     */
    private fun popSelectOrgDialog(orgNameList: Array<String?>, orgList: List<Organization>) {
        val dialog = WorkplusBottomPopDialog()
        dialog.refreshData(*orgNameList)
        dialog.setItemOnListener { tag1 ->
            ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
                override fun onSuccess(loginUser: User) {

                    for (organization in orgList) {
                        if (organization.getNameI18n(ctxApp).equals(tag1)) {
                            val articleItem = ArticleItem()
                            articleItem.setOrgInviteData(organization)

                            // Looks up the logged-in user's employee record in the chosen
                            // organization, because the invite text and the inviter name come from
                            // it.
                            EmployeeManager.getInstance().queryEmp(mActivity, loginUser.mUserId, organization.mOrgCode, object : EmployeeAsyncNetService.QueryEmployeeInfoListener {
                                override fun onSuccess(emp: Employee) {
                                    articleItem.mDescription = EmployeeManager.getInstance().getOrgInviteDescription(mActivity, organization.mOwner, organization.mName, loginUser.mUserId, emp.showName)
                                    articleItem.mOrgInviterName = emp.showName

                                    val postMessage = ShareChatMessage.newSendShareMessage(ctxApp, articleItem, loginUser.mUserId, loginUser.mDomainId, loginUser.showName,
                                            loginUser.mAvatar, ParticipantType.User, BodyType.Share, ShareChatMessage.ShareType.OrgInviteBody) as ChatPostMessage
                                    // Readdresses the invite from the logged-in user to this
                                    // contact, so the chat screen receives a message already aimed
                                    // at this conversation.
                                    postMessage.reGenerate(mActivity, loginUser.mUserId, mUserId, mUser!!.mDomainId, ParticipantType.User, ParticipantType.User, postMessage.mBodyType, null, mUser, loginUser.showName, loginUser.mAvatar)
                                    val postMessageList = mutableListOf<ChatPostMessage>()
                                    postMessageList.add(postMessage)
                                    //进入会话
                                    val request = EntrySessionRequest.newRequest(SessionType.User, mUser)
                                    ChatSessionDataWrap.getInstance().entrySession(request)
                                    //打开聊天详情
                                    startActivity(ChatDetailActivity.getIntent(mActivity, mUserId, postMessageList))
                                    dialog.dismiss()
                                }

                                override fun networkFail(errorCode: Int, errorMsg: String) {
                                    ErrorHandleUtil.handleBaseError(errorCode, errorMsg)
                                }
                            })


                            // Stops after the first matching organization, so only one invite is
                            // built per tap.
                            break
                        }
                    }

                }

                override fun networkFail(errorCode: Int, errorMsg: String) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }
            })

        }
        dialog.show(childFragmentManager, "show_more")
    }
}
