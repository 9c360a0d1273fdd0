/*
 * Settings screen that lists gesture-lock and fingerprint switches plus protection options, and
 * decides what leaving the screen means. The list is rebuilt from stored personal settings in
 * refreshUI, which runs on every resume and whenever a local ACTION_REFRESH broadcast arrives.
 * Other screens that change these settings therefore only need to send that broadcast. Switch taps
 * flip the view at once and act 500 ms later, and gesture changes come back through
 * onActivityResult with request codes 0 and 1. The back arrow, the right-hand text and system back
 * all weigh domain policy, mode and whether any protection is on.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.R
import com.selnotro.atwork.component.CommonPopSelectData
import com.selnotro.atwork.component.CommonPopSelectListDialogFragment
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationProtectSettingActivity
import com.selnotro.atwork.modules.biometricAuthentication.adapter.BiometricAuthenticationSettingListAdapter
import com.selnotro.atwork.modules.biometricAuthentication.adapter.OnClickItemCommonBtnListener
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationSettingItemType
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

class BiometricAuthenticationSettingsFragment: BackHandledFragment() {

    companion object {

        /**
         * Action a local broadcast must carry to make this screen rebuild its list and right-hand
         * text; the receiver is registered only between onViewCreated and onDestroyView.
         */
        const val ACTION_REFRESH = "ACTION_REFRESH"
    }


    /**
     * Rows shown by the adapter, in display order. The adapter is built over this same list
     * object, so it is cleared and refilled in place, and click positions index straight into it.
     */
    private val bioAuthList = arrayListOf<BiometricAuthenticationSettingItemType>()
    /**
     * Duration choices in minutes. The chosen one is stored in milliseconds, e.g. 5 becomes 5 * 60
     * * 1000 = 300000.
     */
    private val protectDurationSelectList = arrayListOf(0L, 5L, 10L)

    private lateinit var tvTitle: TextView
    private lateinit var tvRightest: TextView
    private lateinit var ivBack: ImageView
    private lateinit var adapter: BiometricAuthenticationSettingListAdapter
    /**
     * Read from the INTENT_DATA_MODE argument. 0 hides the right-hand text. 1 with an ENABLED
     * domain setting allows skipping. Any other case gives a Done button that needs some
     * protection on first.
     */
    private var mode: Int = 0

    /**
     * Lets other screens trigger refreshUI without holding a reference to this fragment.
     */
    private val bdcast = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            when(intent.action) {
                ACTION_REFRESH -> refreshUI()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_biometric_authentication_settings, container, false)
    }

    /**
     * initData must run before registerListener, because the listeners are attached to the adapter
     * that initData creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        initData()
        registerListener()
        registerBroadcast()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds on each resume so changes made in the protect-setting or gesture screens show
        // on return, and so a switch flipped for feedback is reset to the stored state.
        refreshUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with registerBroadcast in onViewCreated so the receiver never outlives the view
        // it updates.
        unregisterBroadcast()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
    }

    /**
     * There are three outcomes. Under forced policy with no protection on, it asks to log out and
     * consumes the press by returning true. If protection is on or skipping is allowed, it runs
     * any pending router action, clears the reset mode and closes. Otherwise it cancels any
     * pending router action and closes. Both closing paths return false.
     */
    override fun onBackPressed(): Boolean {


        if (shouldInterceptOnBackPressed()) {
            AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE).setContent(R.string.ask_sure_to_log_out)
                    .setClickBrightColorListener(object: AtworkAlertInterface.OnBrightBtnClickListener {
                        override fun onClick(aai: AtworkAlertInterface?) {
                            logout()
                        }
                    })
                    .show()

            return true
        }


        if (BiometricAuthentication.isAnyBioProtectOpen() || modeCanJump()) {

            if (BiometricAuthenticationRouter.shouldAction()) {
                activity?.let {
                    BiometricAuthenticationRouter.action(it)

                    // Reset mode goes to -1 only after a pending router action has actually run.
                    resetPersonalModeNone()
                }
            }

            finish()
            return false
        }


        if (BiometricAuthenticationRouter.shouldAction()) {
            activity?.let { BiometricAuthenticationRouter.cancel(it) }
        }


        finish()
        return false
    }


    private fun logout() {
        LoginHelper.logout(mActivity)
    }


    private fun resetPersonalModeNone() {
        PersonalShareInfo.getInstance().setResetMode(ctxApp,   -1)
    }

    /**
     * True only when the domain forces biometric protection and none is on yet, so the user cannot
     * leave except by turning one on or logging out.
     */
    private fun shouldInterceptOnBackPressed(): Boolean {

        if (CommonUsingSetting.FORCE != DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            return false
        }

        return !BiometricAuthentication.isAnyBioProtectOpen()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        /**
         * 生物识别设置 -> 手势解锁, 如果参数为 1,那么页面传递过来的是重置手势的参数
         * 重置手势为 RESULT_OK  则将手势解锁的状态更新为关闭
         */
        if (Activity.RESULT_OK == resultCode) {
            // Only RESULT_OK gets here. Code 1 means an existing gesture was reset: gesture lock
            // goes off, the last lock time and router state are cleared, and the protection
            // duration drops to 0. Code 0 means a new gesture was set, so gesture lock goes on.
            when(requestCode) {
                1 -> {
                    PersonalShareInfo.getInstance().setLockCodeSetting(mActivity, false)
                    LoginUserInfo.getInstance().mLastCodeLockTime = -1L

                    BiometricAuthenticationRouter.clear()

                    PersonalShareInfo.getInstance().setBiometricAuthenticationDuration(ctxApp,  0L)
                }

                0 -> {
                    PersonalShareInfo.getInstance().setLockCodeSetting(mActivity, true)
                    LoginUserInfo.getInstance().mIsInitOpenCodeLock = true
                }
            }
        }
    }

    /**
     * True only for mode 1 when the domain setting is ENABLED rather than FORCE; then the user may
     * leave without turning any protection on.
     */
    private fun modeCanJump() = 1 == mode && CommonUsingSetting.ENABLED == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()


    private fun refreshRightTextUI() {
        if (0 == mode) {
            tvRightest.visibility = View.GONE
        } else {
            if (modeCanJump()) {
                refreshRightTextUICanJump()
            } else {
                refreshRightTextUIMustDone()
            }
        }
    }

    /**
     * In skip mode the text reads Done once any protection is on and the skip label otherwise, and
     * it stays clickable either way.
     */
    private fun refreshRightTextUICanJump() {
        tvRightest.setTextColor(SkinThemeResource.getColor(ctxApp, R.color.skin_primary_text))

        if (BiometricAuthentication.isAnyBioProtectOpen()) {
            tvRightest.setText(R.string.done)
        } else {
            tvRightest.setText(R.string.over_jump)
        }



        tvRightest.visibility = View.VISIBLE
    }

    private fun refreshRightTextUIMustDone() {
        // 方法， 任意生物识别打开, 设置完成
        tvRightest.setText(R.string.done)

        // Done is only clickable once at least one protection is on; the secondary colour marks it
        // as disabled.
        tvRightest.isEnabled = BiometricAuthentication.isAnyBioProtectOpen()

        if (tvRightest.isEnabled) {
            tvRightest.setTextColor(SkinThemeResource.getColor(ctxApp, R.color.skin_primary_text))
        } else {
            tvRightest.setTextColor(SkinThemeResource.getColor(ctxApp, R.color.skin_secondary_text))
        }

        tvRightest.visibility = View.VISIBLE
    }


    /**
     * Rows are added in a fixed order: fingerprint, gesture switch, edit gesture, protect setting,
     * protect duration. Example: no fingerprint hardware, gesture lock on, isAnyBioProtectOpen
     * true and protect setting START_CLIENT gives GESTURE_CODE, EDIT_GESTURE_CODE,
     * PROTECT_SETTING, PROTECT_DURATION_SETTING.
     */
    private fun refreshBioAuthSettingList() {

        synchronized(bioAuthList) {
            bioAuthList.clear()

            if (shouldShowFingerPrintBtn()) {
                bioAuthList.add(BiometricAuthenticationSettingItemType.FINGER_PRINT)
            }


            if (shouldShowGestureLockBtn()) {
                bioAuthList.add(BiometricAuthenticationSettingItemType.GESTURE_CODE)
            }


            // if 已打开手势解锁, 那么就加 '修改手势' 按钮
            if (PersonalShareInfo.getInstance().getLockCodeSetting(ctxApp)) {
                bioAuthList.add(BiometricAuthenticationSettingItemType.EDIT_GESTURE_CODE)
            }


            // if 已打开生物识别, 那么就加入 生物识别保护列表
            if (BiometricAuthentication.isAnyBioProtectOpen()) {
                bioAuthList.add(BiometricAuthenticationSettingItemType.PROTECT_SETTING)


                // 若打开生物识别保护, 并选择需验证单位为 [启动], 那么加入'保护时长列表'

                if (BiometricAuthenticationProtectSettingType.START_CLIENT == BiometricAuthentication.getBiometricAuthenticationProtectSetting()) {
                    bioAuthList.add(BiometricAuthenticationSettingItemType.PROTECT_DURATION_SETTING)
                }
            }
        }

        // Called after the lock is released. The whole list is redrawn because rows can appear or
        // vanish at any position.
        adapter.notifyDataSetChanged()
    }

    private fun shouldShowGestureLockBtn(): Boolean {

        // Without the high-priority-only config the gesture switch is always listed.
        if (! AtworkConfig.BIOMETRICAUTHENTICATION_CONFIG.bioAuthLockEnableJustHighPriority) {
            return true
        }

        return shouldShowGestureLockBtnInJustHighPriorityMode()
    }

    /**
     * Shows gesture if it is on, or if fingerprint is off. With both off, both switches appear.
     * Once fingerprint alone is on, the gesture switch is hidden, and the fingerprint method
     * mirrors this.
     */
    private fun shouldShowGestureLockBtnInJustHighPriorityMode(): Boolean {
        if (PersonalShareInfo.getInstance().getLockCodeSetting(ctxApp)) {
            return true
        }

        // 打开指纹, 则不显示
        return ! PersonalShareInfo.getInstance().getFingerPrintSetting(ctxApp)
    }



    private fun shouldShowFingerPrintBtn(): Boolean {

        // Fingerprint is never listed without hardware support, whatever the config says.
        if (! BiometricAuthentication.isFingerPrintHardwareEnable) {
            return false
        }

        if (! AtworkConfig.BIOMETRICAUTHENTICATION_CONFIG.bioAuthLockEnableJustHighPriority) {
            return true
        }

        return shouldShowFingerPrintBtnInJustHighPriorityMode()
    }


    /**
     * Mirror of the gesture rule: shows fingerprint if it is on, or if gesture lock is off.
     */
    private fun shouldShowFingerPrintBtnInJustHighPriorityMode(): Boolean {
        if (PersonalShareInfo.getInstance().getFingerPrintSetting(ctxApp)) {
            return true
        }

        return !PersonalShareInfo.getInstance().getLockCodeSetting(ctxApp)
    }

    private fun registerBroadcast() {
        val filter = IntentFilter()
        filter.addAction(ACTION_REFRESH)

        LocalBroadcastManager.getInstance(ctxApp).registerReceiver(bdcast, filter)
    }

    private fun unregisterBroadcast() {
        LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(bdcast)

    }

    private fun refreshUI() {
        refreshRightTextUI()

        refreshBioAuthSettingList()
    }

    private fun initUI() {
        tvTitle.text = getStrings(R.string.biometric_authentication)
    }

    private fun initData() {

        // mode stays 0 when there are no arguments or the key is absent, because getInt defaults
        // to 0.
        arguments?.let {
            mode = it.getInt("INTENT_DATA_MODE")
        }



        // The adapter holds bioAuthList itself, so later in-place refills only need a notify call.
        adapter = BiometricAuthenticationSettingListAdapter(bioAuthList)
        requireView().findViewById<RecyclerView>(R.id.rvSettingList).apply {
            adapter = this@BiometricAuthenticationSettingsFragment.adapter
        }
    }

    private fun registerListener() {
        ivBack.setOnClickListener(object: View.OnClickListener {

            override fun onClick(view: View?) {
                // Ignore-lock-code is set only when leaving is allowed. The press then goes
                // through the same onBackPressed checks as system back, and its return value is
                // not used here.
                if (BiometricAuthentication.isAnyBioProtectOpen() || modeCanJump()) {
                    PersonalShareInfo.getInstance().setIgnoreLockCode(context, true)
                }

                onBackPressed()
            }

        })

        tvRightest.setOnClickListener(object: View.OnClickListener {

            override fun onClick(view: View?) {

                // The router action runs only when leaving is allowed. Ignore-lock-code is then
                // set and the screen closes in every case; in the must-done state the text stays
                // disabled until some protection is on.
                if (BiometricAuthentication.isAnyBioProtectOpen() || modeCanJump()) {
                    if (BiometricAuthenticationRouter.shouldAction()) {
                        activity?.let {
                            BiometricAuthenticationRouter.action(it)

                            resetPersonalModeNone()
                        }
                    }
                }

                PersonalShareInfo.getInstance().setIgnoreLockCode(context, true)

                finish()
            }
        })


        adapter.onClickItemCommonBtnListener = object:
            OnClickItemCommonBtnListener {

            override fun onClick(commonItemView: CommonItemView, pos: Int) {
                // Switch rows are handled by the switch listener below, and any other row type is
                // ignored here.
                when(bioAuthList[pos]) {
                    BiometricAuthenticationSettingItemType.EDIT_GESTURE_CODE -> {
                        onClickEditGestureCode()
                    }

                    BiometricAuthenticationSettingItemType.PROTECT_DURATION_SETTING -> {
                        onClickProtectDurationSetting()
                    }

                    BiometricAuthenticationSettingItemType.PROTECT_SETTING -> {
                        onClickProtectSetting()
                    }

                    else -> {}
                }
            }
        }


        adapter.onClickItemSwitchBtnListener = object:
            OnClickItemSwitchBtnListener {

            override fun onClick(commonItemView: CommonItemView, pos: Int) {
                // pos is read against bioAuthList as it is when the tap happens, so the list must
                // match what the adapter last bound.
                when(bioAuthList[pos]) {

                    BiometricAuthenticationSettingItemType.GESTURE_CODE -> {
                        onClickGestureCode(commonItemView)
                    }

                    BiometricAuthenticationSettingItemType.FINGER_PRINT -> {
                        onClickFingerPrint(commonItemView)
                    }

                    else -> {}

                }
            }

        }
    }

    private fun onClickProtectDurationSetting() {
        val dialog = CommonPopSelectListDialogFragment()


        // Options are built from protectDurationSelectList in the same order, so the dialog
        // position indexes straight back into it.
        val durationStrList = protectDurationSelectList.map { getProtectDurationShow(it) }
        val durationNameSelected = getProtectDurationShow()

        dialog.setData(CommonPopSelectData(durationStrList, durationNameSelected))
        dialog.setOnClickItemListener(object : CommonPopSelectListDialogFragment.OnClickItemListener {
            override fun onClick(position: Int, value: String) {
                // Stores minutes times 60 times 1000, e.g. position 2 gives 10 minutes = 600000
                // ms.
                PersonalShareInfo.getInstance().setBiometricAuthenticationDuration(ctxApp, protectDurationSelectList[position] * 60L * 1000L)
                adapter.notifyDataSetChanged()
            }
        })
        dialog.show(fragmentManager!!,"bioAuthProtectDurationSelectPopup")
    }

    private fun onClickProtectSetting() {
        activity?.let { BiometricAuthenticationProtectSettingActivity.startBiometricAuthenticationProtectActivity(it) }
    }

    private fun onClickEditGestureCode() {
        startActivity(GestureCodeLockActivity.getIntent(activity, GestureCodeInputActivity::class.java))
    }

    /**
     * System enrolment is checked first, then the forced-policy rule. Only then is the switch
     * flipped, and its new checked state goes to a runnable posted 500 ms later.
     */
    private fun onClickFingerPrint(commonItemView: CommonItemView) {

        if (!BiometricAuthentication.isFingerPrintSystemEnable) {
            toast(R.string.notice_to_set_system_biometric_authentication)

            return
        }


        if (cannotClickFingerPrint()) {
            toast(R.string.notice_cannot_close_all_biometric_authentication)
            return
        }


        commonItemView.switchBtn.toggle()
        val isOpenFingerPrint = commonItemView.switchBtn.isChecked

        commonItemView.postDelayed(BiometricFingerPrintRunnable(this, isOpenFingerPrint), 500)

    }

    /**
     * Blocks the tap when the domain forces protection and fingerprint is the only one on, since
     * turning it off would leave none.
     */
    private fun cannotClickFingerPrint(): Boolean {

        // 域强制, 未开手势解锁, 指纹开关为开启状态
        return CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting() && !PersonalShareInfo.getInstance().getLockCodeSetting(ctxApp) && PersonalShareInfo.getInstance().getFingerPrintSetting(ctxApp)
    }

    private fun onClickGestureCode(commonItemView: CommonItemView) {
        if (cannotClickGestureCode()) {
            toast(R.string.notice_cannot_close_all_biometric_authentication)
            return
        }


        // The flip is visual only. The stored gesture state changes in onActivityResult when the
        // gesture screen returns RESULT_OK.
        commonItemView.switchBtn.toggle()

        commonItemView.postDelayed( object: Runnable {
            override fun run() {
               routeGestureCodeLockActivity()
            }
        }, 500)

    }

    /**
     * Mirror of cannotClickFingerPrint: blocks the tap when forced policy leaves gesture lock as
     * the only protection on.
     */
    private fun cannotClickGestureCode(): Boolean {

        // 域强制, 手势开关打开, 未开指纹
        return CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting() && PersonalShareInfo.getInstance().getLockCodeSetting(ctxApp) && !PersonalShareInfo.getInstance().getFingerPrintSetting(ctxApp)

    }

    // request code 1: reset the existing gesture code, 0: set a new one
    private fun routeGestureCodeLockActivity() {
        // The choice comes from the stored gesture setting, not from the switch that was just
        // flipped.
        if (PersonalShareInfo.getInstance().getLockCodeSetting(ctxApp)) {
            startActivityForResult(GestureCodeLockActivity.getIntent(activity, 1), 1)
        } else {
            startActivityForResult(GestureCodeInputActivity.getIntent(activity, 0), 0)
        }
    }
}
