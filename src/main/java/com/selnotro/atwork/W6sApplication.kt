/*
 * Runs the app's startup and holds process-wide static state. attachBaseContext records a start
 * time, and onCreate then performs its initialisation only in the main process: logging, database
 * libraries, BeeWorks configuration, the crash handler, directories, optional developer and
 * monitoring tools, the router component and the registered init tasks. Some steps depend on
 * earlier ones. Directory paths must exist before the log path and the skin root are set, and
 * BeeWorks must be reinitialised before Tingyun reads its config. The companion object holds
 * notice messages, calendar dialogs and the network type, and offers helpers that post device
 * settings to the server and exit the app.
 */
package com.selnotro.atwork

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import com.didichuxing.doraemonkit.DoraemonKit
import com.didichuxing.doraemonkit.kit.AbstractKit
import com.velbevan.workplus.android.application.W6sApplicationSubstitute
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.iconfont.component.IconfontHandler
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.broadcast.NetworkBroadcastReceiver
import com.selnotro.atwork.crash.CrashExceptionHandler
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.speedUp.SpeedUpManager
import com.selnotro.atwork.infrastructure.model.speedUp.SpeedUpSdk
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.ProcessUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.selnotro.atwork.infrastructure.utils.rom.RomUtil
import com.selnotro.atwork.listener.AppActivityLifecycleListener
import com.selnotro.atwork.manager.BasicNotificationManager
import com.selnotro.atwork.manager.OrganizationSettingsHelper
import com.selnotro.atwork.manager.WorkplusUpdateManager
import com.selnotro.atwork.modules.advertisement.manager.BootAdvertisementManager
import com.selnotro.atwork.modules.calendar.component.CalendarNoticePopDialog
import com.selnotro.atwork.modules.init.InitManager
import com.selnotro.atwork.modules.init.task.DefaultNeedCheckPrivacyPolicyTask
import com.selnotro.atwork.modules.init.task.TestInitTask
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.modules.login.activity.BasicLoginActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.monitor.tingyun.TingyunManager
import com.selnotro.atwork.modules.szient.manager.SzientWidgetManager
import com.selnotro.atwork.modules.test.doraemonkit.SkinThemeDarkDevKit
import com.selnotro.atwork.modules.test.doraemonkit.SkinThemeRandomDevKit
import com.selnotro.atwork.modules.test.doraemonkit.SkinThemeRevertDevKit
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager
import com.selnotro.atwork.modules.zebra.manager.ZebraManager
import com.selnotro.atwork.services.support.AlarmMangerHelper
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.WorkplusApiHelper
import com.velbevan.workplus.api.IW6sPlugin
import com.selnotro.db.SQLiteDatabase
import com.selnotro.zoom.api.IZoomPlugin
import com.jakewharton.threetenabp.AndroidThreeTen
import com.squareup.leakcanary.LeakCanary
import com.w6s.W6sKt
import com.w6s.base.BasicApplication
import com.w6s.handyfloat.HandyFloat
import com.xiaojinzi.component.Component
import com.xiaojinzi.component.Config
import com.xiaojinzi.component.impl.service.ServiceManager
import java.io.File
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class W6sApplication: W6sApplicationSubstitute() {

    companion object {
        val TAG = W6sApplication::class.java.name

        @JvmField
        var sNetWorkType: NetworkBroadcastReceiver.NetWorkType? = null

        var sInstalledApps: ArrayList<String>? = null
        /**
         * Stays -1 until attachBaseContext runs in the main process. Every duration that onCreate
         * logs subtracts this value.
         */
        var sAppStartTime = -1L

        /**
         * 存储需要登录信息
         */
        @JvmField
        val noticeMessages: ArrayList<String> = ArrayList<String>()

        fun setNoticeMessage(noticeMessage: String) {
            noticeMessages.add(noticeMessage)
        }

        @JvmStatic
        fun clearNoticeMessage() {
            noticeMessages.clear()
        }

        /**退出整个应用程序**/
        fun exitAll(context: Context, killAPP: Boolean) {
            // From the login screen, only that activity is finished. No exit intent is sent, so
            // killAPP has no effect on this path.
            if (context is BasicLoginActivity) {
                context.finish()
                return
            }


            // Every other context starts MainActivity with the exit-all intent, which carries the
            // killAPP flag.
            context.startActivity(MainActivity.getExitAllIntent(context, killAPP))
        }

        @JvmStatic
        val calendarNoticePopDialogList: MutableList<CalendarNoticePopDialog> = ArrayList<CalendarNoticePopDialog>()
        fun initCurrentOrgSettings(){
            val currentOrgCode = PersonalShareInfo.getInstance().getCurrentOrg(W6sKt.getCtxApp())
            // TextUtils.isEmpty also covers null, so with no saved current organization no refresh
            // is requested.
            if (TextUtils.isEmpty(currentOrgCode)) {
                return
            }

            OrganizationSettingsHelper.getInstance().setCurrentOrgCodeAndRefreshSetting(W6sKt.getCtxApp(), currentOrgCode, true,false)
        }

        @JvmStatic
        fun initDomainAndOrgSettings() {
            // The value is discarded; this line only evaluates the property's getter before the
            // organization settings refresh.
            BasicApplication.domainSetting

            //organization settings
            initCurrentOrgSettings()
        }


        /**
         * 设置device settings
         */
        @JvmStatic
        fun modifyDeviceSettings() {
            val loginUserId = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp())
            // No logged-in user means there is no user id or token for the URL, so nothing is
            // sent.
            if (TextUtils.isEmpty(loginUserId)) {
                return
            }

            val modifyDeviceSettingsUrl = UrlConstantManager.getInstance().modifyDeviceSettingsUrl
            // The URL template is filled in order: login user id first, then access token.
            val url = String.format(modifyDeviceSettingsUrl, loginUserId, LoginUserInfo.getInstance().getLoginUserAccessToken(W6sKt.getCtxApp()))

            val jsonObject = JSONObject()
            try {
                // The locale comes from the app's own language setting, so after a language change
                // the server receives the new language code.
                var locale = LanguageUtil.getCurrentSettingLocale(W6sKt.getCtxApp())
                jsonObject.put("locale", locale.language)
                jsonObject.put("push_token", RomUtil.getPushTokenByRom(W6sKt.getCtxApp()))
                jsonObject.put("push_sound", "default")
                jsonObject.put("push_details", PersonalShareInfo.getInstance().getSettingShowDetails(W6sKt.getCtxApp()))
                jsonObject.put("push_enabled", PersonalShareInfo.getInstance().getSettingNotice(W6sKt.getCtxApp()))
                // voip 字段
                jsonObject.put("voip_token", RomUtil.getPushTokenByRom(W6sKt.getCtxApp()))
                jsonObject.put("voip_enabled", PersonalShareInfo.getInstance().getSettingNotice(W6sKt.getCtxApp()))

                jsonObject.put("encrypt_type", 0)

                val compatibilities = JSONArray()
                compatibilities.put("reject_ack")
                compatibilities.put("pin")
                jsonObject.put("compatibilities", compatibilities)

            } catch (e: JSONException) {
                // On a JSONException the object keeps whatever fields were already put, and that
                // partial body is still posted below.
                e.printStackTrace()
            }

            // The POST runs on a pool thread, so a caller on the main thread, such as
            // onConfigurationChanged, is not blocked. The response is not inspected.
            val newCachedThreadPool = Executors.newCachedThreadPool()
            newCachedThreadPool.submit(Runnable {
                HttpURLConnectionComponent.getInstance().postHttp(url, jsonObject.toString())
            })
        }

        private fun checkCloseVpn(){
            // The VPN close check runs only when the VPN config says the app itself handles
            // closing the VPN.
            if(!AtworkConfig.VPN_CONFIG.isWorkplusAppHandleCloseVpn){
                return
            }

            WorkplusVpnManager.checkVpnClose(W6sKt.getCtxApp())
        }

    }

    val application: Application
        get() = this as Application

    /**
     * Runs before onCreate. The start time is stamped only in the main process, which is the only
     * process that later logs durations.
     */
    override fun attachBaseContext(base: Context) {
        LogUtil.i("{应用启动} Application attachBaseContext")

        if(ProcessUtil.isMainProcessEnsured(base)) {
            sAppStartTime = System.currentTimeMillis()
            LogUtil.i("{应用启动} Main Application attachBaseContext")
        }
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()

        // This is forced to false before LogUtil.init reads it below.
        sIsDebug = false

        // Secondary processes stop here, so everything after this line runs once, in the main
        // process only.
        if(!ProcessUtil.isMainProcessEnsured(W6sKt.getCtxApp())) {
            return
        }

        LogUtil.i("{应用启动} Application 从 attachBaseContext 到 onCreate 开始 -> 耗时: ${System.currentTimeMillis() - sAppStartTime}")

        LogUtil.i("{应用启动} Application onCreate isMainProcessEnsured(W6sKt.getCtxApp()) : ${ProcessUtil.isMainProcessEnsured(W6sKt.getCtxApp())}")
        handleLeakCanaryInstall()

        val initStartTime = System.currentTimeMillis()
        LogUtil.init(sIsDebug)
        SQLiteDatabase.loadLibs(W6sKt.getCtxApp())

        // The callback hands the loaded BeeWorks to LiteManager. The !! throws if the callback
        // receives null.
        BeeWorks.getInstance().reInitBeeWorks(W6sKt.getCtxApp(), { beeWorks ->
            LiteManager.processBeeWork(beeWorks!!, null)
        })
        LogUtil.i("{应用启动} Application onCreate -> beeworks reinitBeeWorks  耗时 : ${System.currentTimeMillis() - initStartTime}")

        // Replaces the thread default uncaught-exception handler with CrashExceptionHandler.
        configCrashLog()
        AlarmMangerHelper.initServiceGuardAlarm(W6sKt.getCtxApp())

        // Directory paths must be initialised first, because Logger.setLogFilePath and
        // SkinThemeManager.setSkinRootPath read them below.
        AtWorkDirUtils.getInstance().initialAtworkDirPath(W6sKt.getCtxApp())
        ImageCacheHelper.refreshLoader(W6sKt.getCtxApp())

        Logger.setLogFilePath(AtWorkDirUtils.getInstance().LOG)

        initChromeStetho()

        val currentOrgId = PersonalShareInfo.getInstance().getCurrentOrg(W6sKt.getCtxApp())
        // On each cold start, the last-viewed time of the boot advertisement is cleared for the
        // current organization, if one is saved.
        if(!TextUtils.isEmpty(currentOrgId)){
            //重启clear AD
            BootAdvertisementManager.getInstance().clearLastViewAdTime(W6sKt.getCtxApp(), currentOrgId)
        }


        // Runs only when Zoom is enabled in config. The ?. skips init if ServiceManager returns no
        // IZoomPlugin.
        if(AtworkConfig.ZOOM_CONFIG.enabled) ServiceManager.get(IZoomPlugin::class.java)?.init(W6sKt.getCtxApp(), AtworkConfig.ZOOM_CONFIG.appKey, AtworkConfig.ZOOM_CONFIG.appSecret, AtworkConfig.ZOOM_CONFIG.webDomain)

        //初始化通知栏
        BasicNotificationManager.createNotificationChannels(W6sKt.getCtxApp())

        registerActivityLifecycleCallbacks(AppActivityLifecycleListener())

        // Runs after reInitBeeWorks, because handleInitTingyun reads the BeeWorks config.
        handleInitTingyun()

        //斑马manager
        ZebraManager.init(W6sKt.getCtxApp())


        HandyFloat.initHandyFloat(application)
        WorkplusUpdateManager.initTipFloatStatus()

        EncryptCacheDisk.getInstance().setRevertNamePure(AtworkConfig.ENCRYPT_CONFIG.isRevertNamePure)

        //Dev Toolkit


        if(DevCommonShareInfo.isOpenDoraemonKit(W6sKt.getCtxApp())) {
            val floatKits = ArrayList<AbstractKit>()
            floatKits.add(SkinThemeDarkDevKit())
            floatKits.add(SkinThemeRandomDevKit())
            floatKits.add(SkinThemeRevertDevKit())

            DoraemonKit.install(application, floatKits, "主题")
        }
        // The Wangsu speed-up SDK is selected before SpeedUpManager.init, so init sets up that
        // SDK.
        if(DevCommonShareInfo.isOpenWangsuSce(W6sKt.getCtxApp())) {
            SpeedUpManager.setSdk(SpeedUpSdk.WANGSU)
            SpeedUpManager.init(W6sKt.getCtxApp())
        }

        AndroidThreeTen.init(W6sKt.getCtxApp())
        IconfontHandler.init(W6sKt.getCtxApp())

        SkinThemeManager.setSkinRootPath(AtWorkDirUtils.getInstance().skinThemeDir)
        SkinThemeManager.init(W6sKt.getCtxApp())

        initComponent()

        SzientWidgetManager.initWidgetEntryConfig()

        // Tasks must be registered before runApplicationInitTasksDirectly, which runs what is
        // registered at that point.
        InitManager.registerInitTask(TestInitTask())
        InitManager.registerInitTask(DefaultNeedCheckPrivacyPolicyTask())
        InitManager.runApplicationInitTasksDirectly(this)

        // The total is measured from the stamp in attachBaseContext, not from initStartTime.
        Logger.i("{应用启动}", "{应用启动} 统计总时长 Application onCreate  耗时 : ${System.currentTimeMillis() - sAppStartTime}")
    }

    override fun onTerminate() {
        super.onTerminate()
    }


    /**
     * Configures the router with a fixed set of options. It then registers WorkplusApiHelper as
     * the IW6sPlugin implementation, so later ServiceManager lookups of that interface find it.
     */
    private fun initComponent() {
        // 路由初始化配置
        Component.init(
                // 调试模式：关闭
                false,
                // 组件配置信息
                Config.with(this)
                        // 设置默认的 scheme，在路由传递进来的 url 没有 scheme 的时候使用
                        .defaultScheme("router")
                        // Activity 路由重复检测拦截器
                        .useRouteRepeatCheckInterceptor(true)
                        // 设置路由重复检测的时间，单位是毫秒
                        .routeRepeatCheckDuration(1000)
                        // 在使用非 Activity 的 Context 跳转时给出提示
                        .tipWhenUseApplication(true)
                        // RouterRequest.notifyModuleChanged() 方法通知数据改变的延迟时间，单位：毫秒
                        .notifyModuleChangedDelayTime(200)
                        // 编译属性，是否进行优化初始化
                        .optimizeInit(true)
                        // 编译属性，是否开启自动注册组件即注册 Module
                        .autoRegisterModule(true)
                        .build()
        )
        // the app's side of the meeting module: its pickers and invite cards
        ServiceManager.register(IW6sPlugin::class.java, WorkplusApiHelper())
    }

    /**
     * 配置Crash Log
     */
    private fun configCrashLog() {
        // Only the default handler is replaced; handlers set on individual threads still take
        // precedence for those threads.
        Thread.setDefaultUncaughtExceptionHandler(CrashExceptionHandler())
    }

    /**
     * 初始化听云
     */
    private fun handleInitTingyun() {
        // Three guards run in turn: missing Tingyun config, disabled flag, or empty appKey each
        // skip the start.
        if (BeeWorks.getInstance().config.beeWorksTinYun == null) {
            return
        }

        if (!BeeWorks.getInstance().config.beeWorksTinYun.enalbed) {
            return
        }

        if (StringUtils.isEmpty(BeeWorks.getInstance().config.beeWorksTinYun.appKey)) {
            return
        }

        LogUtil.e("tingyun enable -> " + BeeWorks.getInstance().config.beeWorksTinYun.enalbed)
        // The license key is the BeeWorks appKey, and location services are switched on before
        // starting with the Application.
        TingyunManager
                .setLicenseKey(BeeWorks.getInstance().config.beeWorksTinYun.appKey)
                .withLocationServiceEnabled(true)
                .start(application)
    }


    /**
     * 开发者选项开启时安装 LeakCanary
     */
    private fun handleLeakCanaryInstall() {
        // LeakCanary installs only when the developer option is stored as on.
        if (DevCommonShareInfo.isOpenLeakCanary(application)) LeakCanary.install(application)
    }

    override fun exitApp(killApp: Boolean) {
        // The application context is never a BasicLoginActivity, so this always takes the
        // exit-intent path in exitAll.
        exitAll(application.applicationContext, killApp)
    }

    /**
     * 配置Chrome Stetho
     */
    fun initChromeStetho() {
        if(AtworkConfig.TEST_MODE_CONFIG.isTestMode) {
            try {
                // Stetho is found by name at runtime, so the build has no compile-time dependency
                // on it. If the class or method is absent, the exception is caught and only
                // printed.
                val stethoClass = Class.forName("com.facebook.stetho.Stetho")
                val initializeMethod = stethoClass.getDeclaredMethod("initializeWithDefaults", Context::class.java)
                initializeMethod.invoke(null, W6sKt.getCtxApp())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Any configuration change, a locale change among them, re-posts the device settings,
     * including the current language.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        modifyDeviceSettings()
    }

    private fun checkDb() {
        val crashLogDir = AtWorkDirUtils.getInstance().crashLogDir
        val file = File(crashLogDir + File.separator + "DB_CRASH_FLAT.txt")
        // The marker file in the crash-log directory triggers the recovery. The user sees a toast,
        // the marker is deleted so this runs once, reset mode is set to 0, and the database
        // directory is wiped.
        if (file.exists()) {
            AtworkToast.showResToast(R.string.check_db_crash_by_exception)
            file.delete()
            PersonalShareInfo.getInstance().setResetMode(this, 0)
            clearDatabases()
        }
    }

    fun clearDatabases() {
        // The databases path is built from the package name under /data/data. FileUtil.deleteFile
        // is then called on that directory with true.
        val dir = "/data/data/" + application.applicationContext.packageName + "/databases"
        FileUtil.deleteFile(File(dir), true)
    }

}
