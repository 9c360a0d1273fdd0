/*
 * Initializes a fixed series of services from one Context: web engine, location, analytics, crash
 * reporting, push, statistics, device settings, translation, installed-app refresh, face
 * recognition and live streaming. action calls one private helper per service in a set order, and
 * each helper passes a label and a lambda to actionChild, which is inherited from IInitTask. The
 * Bugly, voice-translation and text-translation helpers first read AtworkConfig and return before
 * reaching actionChild when their feature is off. The helpers share no state of their own beyond
 * the Context and static configuration they read.
 */
package com.selnotro.atwork.modules.init.task

import android.content.Context

import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.init.IInitTask
import com.velbevan.webview.WebkitSdkUtil
import com.velbevan.webview.X5EngineUtil
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.tencent.bugly.crashreport.CrashReport
import com.w6s.face_bio_lib.FaceBioStrategyImpl
import com.velbevan.workplus.amap.AmapManager
import com.velbevan.workplus.amap.WorkPlusLocationManager
import com.selnotro.atwork.W6sApplication
import com.velbevan.workplus.notification.UpsManager
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.utils.StatisticsUtil
import com.selnotro.translate.Translator
import com.selnotro.atwork.manager.UMengAnalyticManager
import com.selnotro.atwork.infrastructure.support.VoiceTypeSdk
import com.w6s.w6s_voice_to_text.V2TManager
import com.selnotro.atwork.manager.LiveManager

class DefaultNeedCheckPrivacyPolicyTask: IInitTask {

    /**
     * Both blocking flags are false and needCheckPrivacyPolicy is true; how the init pipeline acts
     * on these flags is decided by the code that runs IInitTask instances.
     */
    override var blockApplicationInit = false

    override var blockSplashInit = false

    override var priority = 0

    override var name = "DefaultNeedCheckPrivacyPolicyTask"

    override var needCheckPrivacyPolicy = true

    /**
     * The order of the calls below is the order in which each step's label and lambda reach
     * actionChild, so moving a line changes which service is set up first.
     */
    override fun action(context: Context) {
        LogUtil.i("{应用启动} run DefaultNeedCheckPrivacyPolicyTask")

        //初始化x5内核
        actionInitX5(context)

        //高德定位
        actionInitLocation(context)

        //友盟统计
        actionInitUmeng(context)

        //Bugly
        actionInitBugly(context)

        //推送服务
        actionInitPush(context)

        //腾讯打点服务
        actionInitTencentStatistics(context)

        //进行权限ModifyDeviceSettings 请求
        actionInitModifyDeviceSettings(context)

        //语音翻译
        actionInitVoiceTranslate(context)

        //文本翻译
        actionInitTextTranslate(context)

        //应用信息
        actionInitRefreshSystemApp(context)


        //人脸服务
        actionInitFaceBio(context)

        //直播
        actionInitLive(context)
    }

    private fun actionInitX5(context: Context) {
        actionChild(context, "x5") {
            WebkitSdkUtil.init(context)
            // WebkitSdkUtil.init runs in every case, while the X5 engine is initialized only when
            // CustomerHelper.isRfchina returns false.
            if (!CustomerHelper.isRfchina(context)) {
                X5EngineUtil.init(context)
            }
        }
    }

    private fun actionInitLocation(context: Context) {
        actionChild(context, "高德定位") {
            AmapManager.getInstance().init(context)
            WorkPlusLocationManager.getInstance().init(context)
        }
    }

    private fun actionInitUmeng(context: Context) {
        actionChild(context, "友盟统计") {
            // The app key and channel both come from static AtworkConfig values, so this step
            // takes nothing from the passed Context.
            UMengAnalyticManager.getInstance().init(
                AtworkConfig.UMENG_APPKEY,
                AtworkConfig.CHANNEL_ID
            )
        }
    }

    private fun actionInitBugly(context: Context) {
        // With Bugly disabled in config, the method returns before actionChild, so no "bugly" step
        // is handed to it at all.
        if (!AtworkConfig.BUGLY_CONFIG.enabled)  {
            return
        }

        actionChild(context, "bugly") {
            // The third argument is Bugly's debug flag, passed as false, and the next line also
            // marks this device as not a development device.
            CrashReport.initCrashReport(context, AtworkConfig.BUGLY_CONFIG.appId, false)
            CrashReport.setIsDevelopmentDevice(context, false)
        }
    }

    private fun actionInitPush(context: Context) {
        actionChild(context, "推送服务") {
            UpsManager.UpsInstance.getInstance().startUpsPush(context)
        }
    }

    private fun actionInitTencentStatistics(context: Context) {
        actionChild(context, "腾讯埋点服务") {
            StatisticsUtil.initTencentStatistics(context)
        }
    }

    private fun actionInitModifyDeviceSettings(context: Context) {
        actionChild(context, "modifyDeviceSettings 请求") {
            // modifyDeviceSettings is a static call that takes no Context, so the context here
            // only reaches actionChild.
            W6sApplication.modifyDeviceSettings()
        }
    }

    private fun actionInitVoiceTranslate(context: Context) {
        if (!AtworkConfig.openVoiceTranslate()) {
            return
        }

        actionChild(context, "语音翻译服务") {
            // Besides the feature switch, V2TManager is initialized only when the configured voice
            // SDK equals VoiceTypeSdk.ALIYUN, so any other SDK value makes this step do nothing.
            if (AtworkConfig.openVoiceTranslate() && VoiceTypeSdk.ALIYUN == AtworkConfig.VOICE_CONFIG.sdk) {
                V2TManager.getInstance().init(context)
            }
        }
    }

    private fun actionInitTextTranslate(context: Context) {
        if (!AtworkConfig.openTextTranslate()) {
            return
        }

        actionChild(context, "文本翻译服务") {
            if (AtworkConfig.openTextTranslate()) {
                // setSdk runs before translator is read, so init is called on whatever translator
                // Translator holds after the configured SDK type is applied, using the configured
                // key.
                Translator.getInstance().setSdk(AtworkConfig.TEXT_TRANSLATE_SDK.sdkType)
                Translator.getInstance().translator.init(
                    context,
                    AtworkConfig.TEXT_TRANSLATE_SDK.key
                )
            }
        }
    }

    private fun actionInitRefreshSystemApp(context: Context) {
        actionChild(context, "refreshSystemInstalledApps() ") {
            ApplicationHelper.refreshSystemInstalledApps()
        }
    }

    private fun actionInitFaceBio(context: Context) {
        actionChild(context, "人脸服务") {
            FaceBioStrategyImpl.getInstance().init(context)
        }
    }

    private fun actionInitLive(context: Context) {
        actionChild(context, "直播服务") {
            LiveManager.initLive(context)
        }
    }


}
