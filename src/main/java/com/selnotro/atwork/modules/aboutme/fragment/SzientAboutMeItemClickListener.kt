/*
 * Routes taps on the about-me list to the screen or action that matches each row's ListItemType.
 * onItemClick drops repeat taps and rows that are not a MeFunctionItem, logs the click, then walks
 * an if-else chain on mListItemType. Most branches build an Intent and start it through the
 * fragment. Others first check the stored role level, a permission, a bound mobile or a biometric
 * gate, or run background work whose result goes to a helper listener or back to the fragment. All
 * state comes from the fragment passed in and from shared singletons, which are read on each tap.
 */
package com.selnotro.atwork.modules.aboutme.fragment

import android.Manifest
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView

import androidx.fragment.app.FragmentActivity

import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.cordova.plugin.HTMemberPlugin
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.SzientUserShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.extension.coroutineScope
import com.selnotro.atwork.modules.aboutatwork.activity.AboutAtWorkActivity
import com.selnotro.atwork.modules.aboutme.model.ListItemType
import com.selnotro.atwork.modules.aboutme.model.MeFunctionItem
import com.selnotro.atwork.modules.aboutme.model.ShortcutItem
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.contact.activity.ContactActivity
import com.selnotro.atwork.modules.downLoad.activity.MyDownLoadActivity
import com.selnotro.atwork.modules.dropbox.activity.DropboxActivity
import com.selnotro.atwork.modules.log.service.SzientLogBehaviorManager
import com.selnotro.atwork.modules.route.model.ActivityInfo
import com.selnotro.atwork.modules.setting.activity.EmailSettingActivity
import com.selnotro.atwork.modules.setting.activity.W6sTopSettingActivity
import com.selnotro.atwork.modules.szient.manager.SzientWidgetManager
import com.selnotro.atwork.modules.szient.manager.showChoiceOrg
import com.selnotro.atwork.modules.szient.service.SzientService
import com.selnotro.atwork.modules.vpn.activity.VpnListActivity
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity
import com.selnotro.atwork.modules.wallet.service.WalletService
import com.selnotro.atwork.utils.IntentUtil
import com.w6s.ctxApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * Keeps only the owning fragment; every branch reads mActivity, activity, the progress dialog or
 * startActivity from it at tap time.
 */
internal class SzientAboutMeItemClickListener(private val fragment: SzientAboutMeFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>,
        view: View?,
        pos: Int,
        id: Long) {
        // When CommonUtil.isFastTrigger(800) reports a repeat tap, the click is dropped before any
        // logging or navigation.
        if (CommonUtil.isFastTrigger(800)) {
            return
        }

        // A null row, or any row that is not a MeFunctionItem, ends the click here; the cast below
        // depends on these checks.
        if (parent.getItemAtPosition(pos) == null) return

        if (parent.getItemAtPosition(pos) !is MeFunctionItem) return

        val item = parent.getItemAtPosition(pos) as MeFunctionItem

        // Read once per tap; only the INTEGRAL and DROPBOX branches use it.
        val userId = LoginUserInfo.getInstance().getLoginUserId(fragment.mActivity)

        // fragment.activity is nullable while mActivity is used as-is; the POINT_NUM_STORE, MAIL
        // and SHORTCUT branches assert activity with !!, so they require it to be non-null.
        val activity: FragmentActivity? = fragment.activity
        val mActivity = fragment.mActivity

        // Logged for every MeFunctionItem type, including a type that matches no branch below.
        SzientLogBehaviorManager.aboutMeClick(item.mListItemType)
        if (ListItemType.POINT_NUM_STORE == item.mListItemType) {
            // WalletService checks whether a mobile is bound, and BindMobileResultListener
            // receives the answer along with the fragment and activity.
            WalletService.isBindMobile(
                BindMobileResultListener(
                    fragment,
                    activity!!
                )
            )
        } else if (ListItemType.AUTH_MANAGER == item.mListItemType) {
            // TextUtils.isEmpty is true for both null and "", so missing login info or an empty
            // role level both lead to the org choice.
            if (TextUtils.isEmpty(SzientUserShareInfo.getSzientLoginUserInfo(mActivity)?.roleLevel)) {
                showChoiceOrg(mActivity)
            } else {
                // Only roleLevel "L4" opens the authorization-management widget page; any other
                // non-empty level gets a toast instead.
                if ("L4" == SzientUserShareInfo.getSzientLoginUserInfo(mActivity)?.roleLevel) {
                    // setLocalReleaseDataPath passes the Szient widget data path to
                    // WebViewActivity along with the widget URL from SzientWidgetManager.
                    val action =
                        WebViewControlAction.newAction().setUrl(SzientWidgetManager.getAuthManagerWidgetEntry())
                            .setLocalReleaseDataPath(SzientWidgetManager.getSzientWidgetDataPath())
                            .setTitle("授权管理")
                    val intent =
                        WebViewActivity.getIntent(mActivity, action)
                    fragment.startActivity(intent)
                } else {
                    AtworkToast.showToast("只有法定代表人才能使用此功能")
                }
            }
        } else if (ListItemType.MY_PERMISSION == item.mListItemType) {
            if (TextUtils.isEmpty(SzientUserShareInfo.getSzientLoginUserInfo(mActivity)?.roleLevel)) {
                showChoiceOrg(mActivity)
            } else {
                // This is the inverse of the rule above: the permissions page opens for any
                // non-empty level except "L3" and "L4", so "L1" opens it while "L3" shows the
                // toast.
                if ("L3" != SzientUserShareInfo.getSzientLoginUserInfo(mActivity)?.roleLevel
                    && "L4" != SzientUserShareInfo.getSzientLoginUserInfo(mActivity)?.roleLevel
                ) {
                    val action =
                        WebViewControlAction.newAction().setUrl(SzientWidgetManager.getMyPermissionsWidgetEntry())
                            .setLocalReleaseDataPath(SzientWidgetManager.getSzientWidgetDataPath())
                            .setTitle("我的权限")
                    val intent =
                        WebViewActivity.getIntent(mActivity, action)
                    fragment.startActivity(intent)
                } else {
                    AtworkToast.showToast("只有经办人才能使用此功能")
                }
            }
        } else if (ListItemType.INTEGRAL == item.mListItemType) {
            // The integral branch signs a member-info request with the current org's integral
            // token and channel id.
            val org = PersonalShareInfo.getInstance().getCurrentOrg(mActivity)

            val from = OrganizationSettingsManager.getInstance().getMyIntegralToken(org)
            val transcationNo = System.currentTimeMillis().toString() + ""
            val dateTime = System.currentTimeMillis().toString() + ""
            val channelId = OrganizationSettingsManager.getInstance().getMyIntegralchannelId(org)
            // The signature is computed from from, transcationNo, dateTime and channelId, and the
            // task receives the same transcationNo, dateTime and channelId alongside it.
            val signature = HTMemberPlugin.getGetSignature(from, transcationNo, dateTime, channelId)

            // These are fixed request fields, passed unchanged to FetchMemberInfoTask.
            val taskTag = "0"
            val appCode = "SOURCEID"
            val SourceType = "1"
            // The !! requires the fragment's progress helper to exist; the isShowing check avoids
            // calling show on a dialog that is already visible.
            if (!fragment.mProgressDialogHelper!!.isShowing()) {
                fragment.mProgressDialogHelper?.show()
            }
            // The request runs off the main thread on HighPriorityCachedTreadPoolExecutor. The
            // fragment gets the result.
            FetchMemberInfoTask(
                fragment, org, userId, channelId, signature, dateTime, transcationNo, taskTag, appCode, SourceType
            ).executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance())
        } else if (ListItemType.WALLET == item.mListItemType) {
            val intent = MyWalletActivity.getIntent(mActivity)
            fragment.startActivity(intent)

        } else if (ListItemType.DOWNLOAD == item.mListItemType) {
            val intent = MyDownLoadActivity.getIntent(mActivity)
            fragment.startActivity(intent)

        } else if (ListItemType.ABOUT == item.mListItemType) {
            val intent = AboutAtWorkActivity.getIntent(mActivity)
            intent.putExtra("aboutName", item.getTitle(ctxApp))
            fragment.startActivity(intent)

        } else if (ListItemType.FEEDBACK == item.mListItemType) {
            val action =
                WebViewControlAction.newAction().setUrl(SzientWidgetManager.getFeedbackWidgetEntry())
                    .setLocalReleaseDataPath(SzientWidgetManager.getSzientWidgetDataPath())
                    .setTitle("意见反馈")
            val intent = WebViewActivity.getIntent(mActivity, action)
            fragment.startActivity(intent)

        } else if (ListItemType.SETTING == item.mListItemType) {
            val intent = W6sTopSettingActivity.getIntent(mActivity)
            fragment.startActivity(intent)

        } else if (ListItemType.SHARE == item.mListItemType) {
            // A fresh dialog helper is made for each tap. It is shown when the flow starts and
            // dismissed in onCompletion, which runs after success, failure or cancellation alike.
            val helper : ProgressDialogHelper = ProgressDialogHelper(mActivity)
            // flowOn(Dispatchers.IO) moves only the upstream upload to IO; onEach, catch and
            // onCompletion run in the collector's context from mActivity.coroutineScope.
            SzientService.uploadShareSzientImage(mActivity).flowOn(Dispatchers.IO)
                .onStart {
                    helper.show()
                }.onEach {
                    // Every emitted image is shared to WeChat. Errors are reported by a toast in
                    // the catch below.
                    fragment.shareArticleToWeChat(it)
                }.catch {
                    AtworkToast.showToast("分享失败")
                }.onCompletion {
                    helper.dismiss()
                }.launchIn(mActivity.coroutineScope)


        } else if (ListItemType.CIRCLE == item.mListItemType) {
            // The colleague-circle URL is looked up for the current org.
            val org = PersonalShareInfo.getInstance().getCurrentOrg(mActivity)
            val url = UrlConstantManager.getInstance().getColleagueCircleUrl(org)
            val config =
                WebViewControlAction.newAction().setUrl(url).setNeedClose(false)
                    .setNeedShare(false)
                    .setFrom(3)
            // Under the V2 flag the web page is opened without the native title bar.
            if (AtworkConfig.USE_V2_COLLEAGUE_CIRCLE) {
                config.setHideTitle(true)
            }

            val intent =
                WebViewActivity.getIntent(mActivity, config)

            // The CIRCLE tag in this ActivityInfo is what the biometric router checks; the intent
            // is handed to the router rather than started here.
            val activityInfo = ActivityInfo(
                null,
                DropboxActivity::class.java.name,
                ListUtil.makeSingleList(BiometricAuthenticationProtectItemType.CIRCLE.transferToActivityTag())
            )
            BiometricAuthenticationRouter.route(mActivity, BiometricAuthenticationRouteAction(activityInfo, intent))
        } else if (ListItemType.CALENDAR == item.mListItemType) {
            // Opens the system calendar directly, with no permission request.
            IntentUtil.startSystemCalendar(mActivity)
        } else if (ListItemType.MAIL == item.mListItemType) {
            // Contacts and both calendar permissions are requested before mail opens;
            // VpnPermissionResultAction, built on the fragment and activity, handles the grant
            // result.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, arrayOf(
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
            ), VpnPermissionResultAction(
                fragment, activity!!
            ))
        } else if (ListItemType.FAVORITE == item.mListItemType) {
            val action =
                WebViewControlAction.newAction().setUrl(SzientWidgetManager.getFavoriteWidgetEntry())
                    .setLocalReleaseDataPath(SzientWidgetManager.getSzientWidgetDataPath())
                    .setTitle("我的收藏")
            val intent = WebViewActivity.getIntent(mActivity, action)
            fragment.startActivity(intent)
        } else if (ListItemType.CONTACT == item.mListItemType) {
            val intent = ContactActivity.getIntent(mActivity)
            fragment.startActivity(intent)
        } else if (ListItemType.MAIL_SETTING == item.mListItemType) {
            EmailSettingActivity.startEmailSettingActivity(mActivity)
        } else if (ListItemType.VPN_SETTING == item.mListItemType) {
            val intent = VpnListActivity.getIntent(mActivity)
            fragment.startActivity(intent)
        } else if (ListItemType.DROPBOX == item.mListItemType) {
            // Opens the user's own dropbox, using source type User, the logged-in userId and
            // AtworkConfig.DOMAIN_ID.
            val intent =
                DropboxActivity.getIntent(mActivity, Dropbox.SourceType.User, userId, AtworkConfig.DOMAIN_ID)

            // This uses the same biometric gate as the circle branch, with the DROPBOX tag.
            val activityInfo = ActivityInfo(
                null,
                DropboxActivity::class.java.name,
                ListUtil.makeSingleList(BiometricAuthenticationProtectItemType.DROPBOX.transferToActivityTag())
            )
            BiometricAuthenticationRouter.route(mActivity, BiometricAuthenticationRouteAction(activityInfo, intent))
        } else if (ListItemType.DOCS_CENTER == item.mListItemType) {
            DocsCenterActivity.startActivity(mActivity)
        } else if (ListItemType.VOTE == item.mListItemType) {
            // The vote URL comes from global config rather than the current org, with the close
            // and share options turned off.
            val config =
                WebViewControlAction.newAction().setUrl(AtworkConfig.VOTE_CONFIG.myVoteUrl).setNeedClose(false)
                    .setNeedShare(false)

            // The intent is built from the nullable activity rather than from mActivity.
            fragment.startActivity(WebViewActivity.getIntent(activity, config))
        } else if (ListItemType.SHORTCUT == item.mListItemType) {
            // This is a smart cast: from here on, item is treated as a ShortcutItem, and a
            // SHORTCUT row of another class throws ClassCastException at this line.
            item as ShortcutItem
            // Looks up the shortcut's app id in the current org; AppSearchResultListener receives
            // the lookup result.
            AppManager.getInstance().queryApp(
                activity,
                item.mShortcut.mAppId,
                PersonalShareInfo.getInstance().getCurrentOrg(activity),
                AppSearchResultListener(activity!!)
            )

        }

    }
}
