/*
 * Connects the app to an embedded mail plugin, which it looks up through ServiceManager, and to
 * mail screens opened through Router with IMailRouter. Most flows go through setupK9AccountsList.
 * It matches the plugin's accounts against K9Account rows stored for the logged-in user, registers
 * the plugin's callbacks and returns the matched accounts. Opening mail uses that list to pick an
 * inbox screen from unread counts, then zeroes the counts and broadcasts a clear event. Sending a
 * dropbox file first resolves the file's original path, then opens account setup, an account
 * picker dialog or compose, depending on how many accounts matched. hasEmailScope grants or denies
 * mail access by comparing the employee's position paths with organization scope paths.
 */
package com.selnotro.atwork.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.AsyncTask
import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.velbevan.cache.EmployeeCache
import com.velbevan.db.service.repository.K9ContactsRepository
import com.velbevan.db.service.repository.K9Repository
import com.velbevan.db.service.repository.SessionRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.cordova.plugin.email.model.WriteEmailRequest
import com.selnotro.atwork.infrastructure.mail.OnK9AccountListener
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.LocalApp
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox
import com.selnotro.atwork.infrastructure.model.email.K9Account
import com.selnotro.atwork.infrastructure.model.email.K9Contacts
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptHelper
import com.selnotro.atwork.manager.CalendarHelper
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.app.dao.AppDaoService
import com.selnotro.atwork.modules.chat.dao.K9DaoService
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.dropbox.component.EmailSwitchDialog
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity
import com.selnotro.atwork.modules.log.service.BehaviorLogService
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.eim.android.k9master.api.IMailPlugin
import com.selnotro.eim.android.k9master.api.IMailRouter
import com.selnotro.eim.android.k9master.api.model.FlagRouteData
import com.selnotro.eim.android.k9master.api.model.MessageReferenceRouteData
import com.w6s.base.BasicApplication
import com.w6s.ctxApp
import com.xiaojinzi.component.impl.Router
import com.xiaojinzi.component.impl.service.ServiceManager

import java.util.ArrayList

import microsoft.exchange.webservices.data.core.service.item.Item

object K9MailHelper {

    /**
     * Builds a new LocalApp with a fixed id and a localized name on each call, without storing it
     * anywhere.
     */
    @JvmStatic
    fun getEmailApp(context: Context): LocalApp {
        val app = LocalApp()
        app.mAppId = "workplus_email_id"
        app.mAppName = context.getString(R.string.my_email)
        return app
    }

    /**
     * Routes first and then clears the unread count of the chat session found for appId. If there
     * is no such session, only the routing happens.
     */
    @JvmStatic
    fun onK9AccountOpen(activity: Activity?, needRoute: Boolean, appId: String?) {
        if (activity == null) {
            return
        }

        onK9AccountOpen(activity, needRoute)

        val session = ChatSessionDataWrap.getInstance().getSession(appId, null)
        if (session != null) {
            ChatSessionDataWrap.getInstance().emptySessionUnread(activity, session)
        }
    }

    /**
     * Does nothing when no IMailPlugin service is registered.
     */
    @JvmStatic
    fun checkMail(context: Context) {
        ServiceManager.get(IMailPlugin::class.java)?.checkMail(context)
    }

    /**
     * Runs the synchronous plugin send off the main thread on the shared pool. It passes the
     * application context ctxApp to the plugin, not the context given here.
     */
    @JvmStatic
    fun sendPendingMessage(context: Context) {
        object : AsyncTask<Void, Void, Void?>() {
            @Deprecated("Deprecated in Java")
            override fun doInBackground(vararg params: Void?): Void?  {
                ServiceManager.get(IMailPlugin::class.java)?.sendPendingMessagesSynchronous(ctxApp)
                return null
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * Sets the recording flag and logs a click and a visit before any routing. When needRoute is
     * false it opens the account list and returns before cleanUnread, so stored unread counts stay
     * as they were.
     */
    @JvmStatic
    fun onK9AccountOpen(activity: Activity?, needRoute: Boolean) {
        if (activity == null) {
            return;
        }

        K9MailHelperData.isRecordingLogBehavior = true

        BehaviorLogService.getInstance().logClickEmail()
        BehaviorLogService.getInstance().logVisitEmail()

        val context = activity
        // This call also re-registers the plugin callbacks as a side effect.
        val k9AccountLocalList = setupK9AccountsList(context)

        val intent = Intent()

        if (!needRoute) {
            routeToAccounts(activity, intent)
            return;
        }

        // Each account can overwrite the route, and a second account with unread mail forces the
        // account list. Example with unread [0, 3]: the route becomes the message list of the
        // second account. With [1, 2]: the first account gives a single message, then the second
        // sets message list, and because unreadTotal is already 1 it becomes the account list.
        // With all zeros the route stays the account list.
        var onlyUnreadAccountUuid = ""
        var onlyMsgId = ""
        var unreadTotal = 0
        var position = 0
        var route = Route.ROUTE_ACCOUNTS_LIST
        for (account in k9AccountLocalList) {
            val unreadTemp = account.unread
            if (unreadTemp == 1) {
                route = Route.ROUTE_MESSAGE
                onlyUnreadAccountUuid = account.accountuuid
                onlyMsgId = account.latestemailid
            }
            if (unreadTemp >= 2) {
                route = Route.ROUTE_MESSAGE_LIST
                onlyUnreadAccountUuid = account.accountuuid
                onlyMsgId = account.latestemailid
            }

            // more than one account with unread mail: show the account list
            if (unreadTemp > 0 && unreadTotal > 0) {
                route = Route.ROUTE_ACCOUNTS_LIST
            }

            unreadTotal += unreadTemp
            position++
        }


        when(route) {
            Route.ROUTE_ACCOUNTS_LIST -> {
                routeToAccounts(activity, intent)
            }

            Route.ROUTE_MESSAGE -> {
                routeToMessage(activity, intent, onlyUnreadAccountUuid, onlyMsgId)
            }

            Route.ROUTE_MESSAGE_LIST -> {
                routeToMessageList(activity, intent, onlyUnreadAccountUuid)
            }
        }

        // Zeroes every account in the list, not only the one that was opened.
        cleanUnread(context, k9AccountLocalList)
    }

    /**
     * Returns an empty list, without registering callbacks, when the plugin is missing or the
     * login user is not found by queryUserInSyncByUserId. The result keeps the plugin's account
     * order.
     */
    @JvmStatic
    fun setupK9AccountsList(context: Context): List<K9Account> {
        val mailPlugin: IMailPlugin? = ServiceManager.get(IMailPlugin::class.java)
        mailPlugin?: return ArrayList()

        val user = UserManager.getInstance().queryUserInSyncByUserId(ctxApp, LoginUserInfo.getInstance().getLoginUserId(ctxApp), AtworkConfig.DOMAIN_ID)
        user?: return ArrayList()

        val accounts = mailPlugin.getAccounts(context)
        val accountUUIDList = mutableListOf<Any?>()

        // K9AccounList里不仅存有对象本身的account对象，还有一个account对应的username
        // 在账号被删除或登录用户切换后类增加，此处作校验，去除无效的account对象
        val k9AccountLocalList = mutableListOf<K9Account>()
        // For each plugin account, the first stored record with a matching uuid and a non-empty
        // identifier wins. The break stops one plugin account from being added twice.
        if (accounts != null && accounts.isNotEmpty()) {
            val k9Accounts = K9Repository.getInstance().getK9AccountByUsername(LoginUserInfo.getInstance().getLoginUserId(context))
            for (i in accounts.indices) {
                for (k9Account in k9Accounts) {
                    val username = k9Account.identifier
                    val accountuuid = k9Account.accountuuid
                    val unread = k9Account.unread
                    val latestemailid = k9Account.latestemailid

                    // accounts[i].first is compared with the stored uuid. The pair's second
                    // element, not the uuid, goes into accountUUIDList.
                    if (!TextUtils.isEmpty(username) && accounts[i] != null && accounts[i]?.first == accountuuid) {
                        //合法格式才添加
                        accountUUIDList.add(accounts[i]?.second)
                        // The returned objects are new copies carrying only these four fields.
                        // Later changes, such as cleanUnread's zeroing, are persisted through
                        // updateK9Account.
                        val mK9Account = K9Account()
                        mK9Account.accountuuid = accountuuid
                        mK9Account.identifier = username
                        mK9Account.latestemailid = latestemailid
                        mK9Account.unread = unread
                        k9AccountLocalList.add(mK9Account)
                        break
                    }
                }
            }
        }

        // Runs even when no accounts matched, in which case accountUUIDList is empty.
        mailPlugin.setupK9mail(object: OnK9AccountListener{
            // New plugin accounts are stored under the current login user id. This is what lets
            // later calls match them.
            override fun onK9AccountCreate(accountUUID: String) {
                val k9Account = K9Account()
                k9Account.accountuuid = accountUUID
                k9Account.identifier = LoginUserInfo.getInstance().getLoginUserId(context)
                K9Repository.getInstance().saveK9Account(k9Account)
            }

            override fun onK9AccountRemove(accountUUID: String) {
                K9Repository.getInstance().removeK9Account(accountUUID)
            }

            // After the K9 mail app is found, getK9Account clears the unread count of the email
            // chat session. The callback stops if the app lookup returns null.
            override fun onMailReaded(accountUUID: String) {
                AppDaoService.getInstance().getK9MailApp(object : AppDaoService.QueryAppListener {
                    override fun querySuccess(app: App?) {
                        app?: return

                        getK9Account(accountUUID, app)
                    }
                })
            }

            // Skips the insert for an empty list.
            override fun onK9Contacts(contactsList: List<K9Contacts>) {
                if (contactsList.isEmpty()) {
                    return
                }

                K9ContactsRepository.getInstance().batchInsertK9Contacts(contactsList)
            }

            override fun onK9ContactCursorByFilter(mailBoxId: String, filter: CharSequence): Cursor {
                return K9ContactsRepository.getInstance().getCursorByFilter(mailBoxId, filter)
            }

            override fun onAppointmentsFetch(accountName: String, accountType: String, appointmentList: List<Item>) {
                if (ListUtil.isEmpty(appointmentList)) {
                    return
                }

                object : AsyncTask<Void?, Void?, Void?>() {
                    override fun doInBackground(vararg params: Void?): Void? {
                        CalendarHelper.syncEwsCalendar(context, "$accountName" + "_iWork", "LOCAL", appointmentList)
                        return null
                    }
                }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
            }
        }, accountUUIDList, user)

        return k9AccountLocalList
    }

	/**
	 * Opens compose pre-filled with the given recipients, with the intent action forced to
	 * ACTION_SEND.
	 */
	@JvmStatic
	fun sendEmailWithTo(context: Context, toList: List<String>) {
		Router.withApi(IMailRouter::class.java)
			.routeMessageCompose(context, *toList.toTypedArray())
			.intentConsumer { intent ->
				intent.action = Intent.ACTION_SEND
			}.navigate()
	}

	/**
	 * Throws NullPointerException if context or writeEmailRequest.content is null. A null
	 * addressList is passed on as a null array.
	 */
	@JvmStatic
	fun sendEmailWithTo(context: Context?, writeEmailRequest: WriteEmailRequest) {
		Router.withApi(IMailRouter::class.java)
			.routeMessageCompose(context!!, writeEmailRequest.addressList?.toTypedArray()
				, writeEmailRequest.content!!)
			.intentConsumer { intent ->
				intent.action = Intent.ACTION_SEND
			}.navigate()
	}


    /**
     * An empty local path shows an image-specific or a generic toast and stops. Otherwise the path
     * is resolved to the original file before sending. This overload shows the account picker in
     * the fragment's child manager.
     */
    @JvmStatic
    fun SendDropboxToEmail(activity:Activity, fragment: Fragment, dropbox: Dropbox) {
        if (TextUtils.isEmpty(dropbox.mLocalPath)) {
            if (Dropbox.DropboxFileType.Image == dropbox.mFileType) {
                AtworkToast.showResToast(R.string.image_not_exist_when_send_email)
            } else {
                AtworkToast.showToast(activity.getString(R.string.file_not_exist_when_send_email))
            }
            return
        }

        // The attachment step runs only inside onFinish, with the path that check reports.
        EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(dropbox.mLocalPath, false, object : EncryptHelper.OnCheckFileEncryptedListener {
            override fun onFinish(filePath: String) {
                val paths = ArrayList<String>()
                paths.add(filePath)
                sendAttachments(activity, fragment, paths)
            }
        })
    }

    /**
     * Same flow as the Fragment overload, but the account picker is shown in the given
     * FragmentManager.
     */
    @JvmStatic
    fun SendDropboxToEmail(activity: Activity, fragmentManager: FragmentManager, dropbox: Dropbox) {
        if (TextUtils.isEmpty(dropbox.mLocalPath)) {
            if (Dropbox.DropboxFileType.Image == dropbox.mFileType) {
                AtworkToast.showResToast(R.string.image_not_exist_when_send_email)
            } else {
                AtworkToast.showToast(activity.getString(R.string.file_not_exist_when_send_email))
            }
            return
        }

        EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(dropbox.mLocalPath, false, object : EncryptHelper.OnCheckFileEncryptedListener {
            override fun onFinish(filePath: String) {
                val paths = ArrayList<String>()
                paths.add(filePath)
                sendAttachments(activity, fragmentManager, paths)
            }
        })
    }


    /**
     * No matched account opens account setup with the attachments. More than one opens a picker.
     * Exactly one goes straight to compose.
     */
    private fun sendAttachments(activity: Activity, fragment: Fragment, paths: ArrayList<String>) {
        val context = activity
        val k9AccountLocalList = K9MailHelper.setupK9AccountsList(context)
        if (k9AccountLocalList.isEmpty()) {
            routeNewAccountWithAttachment(activity, paths)
            return
        }

        if (k9AccountLocalList.size > 1) {
            val dialog = EmailSwitchDialog()
            dialog.setArguments(dialog.setList(k9AccountLocalList))
            dialog.setItemOnClickListener(object: EmailSwitchDialog.K9AccountSelectedListener {
                override fun onItemClick(account: Any?) {
                    routeToComposeMessge(activity, account, paths)
                    dialog.dismiss()
                }
            })

            // Using the child manager ties the dialog to the fragment's lifecycle.
            dialog.show(fragment.childFragmentManager, "k9account_select")
            return
        }
        val mailPlugin = ServiceManager.get(IMailPlugin::class.java)
        mailPlugin?.apply {
            // The plugin resolves the account object from the single uuid. Nothing happens if the
            // plugin is missing.
            routeToComposeMessge(activity, getAccount(context, k9AccountLocalList[0].accountuuid), paths)
        }
    }

    /**
     * Opens the plugin's account setup with the attachment paths and plays the slide-in animation
     * once the screen starts.
     */
    @JvmStatic
    fun routeNewAccountWithAttachment(activity: Activity, paths: ArrayList<String>) {
        Router.withApi(IMailRouter::class.java)
            .routeAccountSetupBasics(activity, paths)
            .afterStartAction {
                //打开邮箱动画
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }.navigate()
    }

    /**
     * Same three-way choice as the Fragment variant, with the picker shown in the given manager.
     */
    private fun sendAttachments(activity: Activity, fragmentManager: FragmentManager, paths: ArrayList<String>) {
        val context = activity
        val k9AccountLocalList = K9MailHelper.setupK9AccountsList(context)
        if (k9AccountLocalList.isEmpty()) {
            routeNewAccountWithAttachment(activity, paths)
            return
        }

        if (k9AccountLocalList.size > 1) {

            val dialog = EmailSwitchDialog()
            dialog.setArguments(dialog.setList(k9AccountLocalList))
            dialog.setItemOnClickListener(object: EmailSwitchDialog.K9AccountSelectedListener {
                override fun onItemClick(account: Any?) {
                    routeToComposeMessge(activity, account, paths)
                    dialog.dismiss()
                }
            })
            dialog.show(fragmentManager, "k9account_select")
            return
        }

        val mailPlugin = ServiceManager.get(IMailPlugin::class.java)
        mailPlugin?.apply {
            routeToComposeMessge(activity, this.getAccount(context, k9AccountLocalList[0].accountuuid), paths)
        }

    }

    /**
     * Does nothing without the plugin. Otherwise it throws NullPointerException if activity,
     * account or attachmentPath is null.
     */
    @JvmStatic
    fun routeToComposeMessge(activity: Activity?, account: Any?, attachmentPath: List<String>?) {
        val mailPlugin = ServiceManager.get(IMailPlugin::class.java)
        mailPlugin?.apply { actionComposeWithAttachments(activity!!, account!!, attachmentPath!!) }
    }

    /**
     * Opens the plugin's account list with the same slide animation as the other routes.
     */
    private fun routeToAccounts(activity: Activity, intent: Intent) {
        Router.withApi(IMailRouter::class.java)
            .routeAccounts(activity).afterStartAction {

                //打开邮箱动画
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }.navigate()
    }

    /**
     * Opens a single INBOX message by account uuid and message id, with the SEEN flag.
     */
    private fun routeToMessage(activity: Activity, intent: Intent, accountUuid: String, messageID: String) {
        val data = MessageReferenceRouteData(accountUuid, "INBOX", messageID, FlagRouteData.SEEN)
        Router.withApi(IMailRouter::class.java)
            .routeMessageList(activity, data).afterStartAction {
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }.navigate()
    }

    /**
     * Opens the INBOX message list of the given account.
     */
    @JvmStatic
    fun routeToMessageList(activity: Activity, intent: Intent, accountUuid: String) {
        Router.withApi(IMailRouter::class.java)
            .routeMessageList(activity, accountUuid, "INBOX").afterStartAction {
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            }.navigate()
    }

    /**
     * Skips null entries. The broadcast is sent once per non-null account, so a two-account list
     * sends two broadcasts.
     */
    @JvmStatic
    fun cleanUnread(context: Context, k9AccountList: List<K9Account?>?) {
        k9AccountList?: return
        for (account in k9AccountList) {
            account?: continue
            account.unread = 0
            K9Repository.getInstance().updateK9Account(account)
            context.sendBroadcast(Intent(BasicApplication.ACTION_CLEAR_EMAIL_UNREAD))
        }
    }

     /**
      * Only a successful lookup clears the To_K9Email session's unread count. A failed lookup is
      * ignored.
      */
     private fun getK9Account(accountUUID: String?, app: App?) {

         K9DaoService.getInstance().getK9AccountByAccountUUID(accountUUID, object : K9DaoService.onK9AccountListener{
            override fun onK9AccountSuccess(account: K9Account) {

                val session = SessionRepository.getInstance().queryEmailSessionByEntryTye(Session.EntryType.To_K9Email)
                if (session != null) {
                    ChatSessionDataWrap.getInstance().emptySessionUnread(ctxApp, session)
                }

            }

            override fun onK9AccountFail() {
            }
        })
    }

	/**
	 * Gives the plugin the main and gesture-lock activity class names and the package name, then
	 * pushes the organization mail settings.
	 */
	@JvmStatic
	fun setMailAttachmentPath(context: Context) {
		val mailPlugin = ServiceManager.get(IMailPlugin::class.java)
		mailPlugin?.apply {
			setMailAttachmentPath(context, MainActivity::class.java.name, GestureCodeLockActivity::class.java.name, AppUtil.getPackageName(context))
		}

		setOrgEmailSettings()
	}

	/**
	 * Does nothing when there are no current organization settings or no plugin.
	 */
	@JvmStatic
	fun setOrgEmailSettings() {
		val orgEmailSettings = OrganizationSettingsManager.getInstance().mCurrentUserOrganizationsSettings

		orgEmailSettings?.run {
			val mailPlugin = ServiceManager.get(IMailPlugin::class.java)
			mailPlugin?.apply {
				setOrgEmailSettings(orgEmailSettings)
			}
		}
	}

    /**
     * True when at least one plugin account matched a stored record. The call also re-registers
     * plugin callbacks.
     */
    @JvmStatic
    fun isMailLogin(context: Context): Boolean {
        return !ListUtil.isEmpty(setupK9AccountsList(context))
    }

    /**
     * The returns inside the inline forEach blocks leave hasEmailScope itself. The first match
     * ends the search.
     */
    @JvmStatic
    fun hasEmailScope(context: Context): Boolean {
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        val orgId = PersonalShareInfo.getInstance().getCurrentOrg(context)
        val employee = EmployeeCache.getInstance().getEmpCache(loginUserId, orgId)
        // A missing employee or one without positions is always denied, before any other check.
        if (employee == null || employee.positions.isEmpty()) {
            return false
        }
        // If the domain email feature check fails, access is denied regardless of organization
        // scopes.
        if (!DomainSettingsManager.getInstance().handleEmailSettingsFeature()) {
            return false
        }
        val scopeGroupWrapperList = OrganizationSettingsManager.getInstance().getCustomizationScopes(orgId)
        // No scope groups means no restriction, so access is granted.
        if (ListUtil.isEmpty(scopeGroupWrapperList)) {
            return true
        }
        scopeGroupWrapperList!!.forEach { scope ->
            if (ListUtil.isEmpty(scope.scopes)) {
                return true
            }
            employee.positions.forEach { position ->
                var curPath = position.path
                scope.scopes!!.forEach inside@{ path ->
                    if (path.equals(curPath + loginUserId, true)) {
                        return true
                    }
                    // Also matches when the position sits under the scope path. Example: path
                    // "/o/d/" starts with scope "/o/", so access is granted.
                    if (curPath.startsWith(path)) {
                        return true
                    }
                }
            }
        }
        return false
    }

}
