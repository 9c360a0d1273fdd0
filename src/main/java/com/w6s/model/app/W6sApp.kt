/*
 * Maps an app record received as JSON into the App model used elsewhere in the program. Gson fills
 * W6sApp from the snake_case keys. convert then builds an App and, through makeBundle, one
 * AppBundles entry that carries the same id, names, icon, kind and parameters. Mobile display
 * options are read from the nested AppSettings and turned into enum values in the bundle's
 * Settings. String and int codes are matched against fixed values, and anything unrecognised falls
 * to a set enum instead of failing.
 */
package com.w6s.model.app

import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.app.Settings
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppType
import com.selnotro.atwork.infrastructure.model.app.appEnum.BannerType
import com.selnotro.atwork.infrastructure.model.app.appEnum.DisplayMode
import com.selnotro.atwork.infrastructure.model.app.appEnum.DistributeMode
import com.selnotro.atwork.infrastructure.model.app.appEnum.ProgressBarType
import com.selnotro.atwork.infrastructure.model.app.appEnum.RecommendMode
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor. Gson can
 * start from these defaults, and a key absent from the JSON keeps its value here; appPinned, for
 * example, stays true.
 */
data class W6sApp(
    @SerializedName("app_entry_file")
    var appEntryFile: AppEntryFile = AppEntryFile(),
    @SerializedName("app_params")
    var appParams: HashMap<String, String> = hashMapOf(),
    @SerializedName("app_settings")
    var appSettings: AppSettings = AppSettings(),
    @SerializedName("app_bio_auth") var appBioAuth: Boolean = false,
    @SerializedName("app_bio_freq") var appBioFreq: Int = -1,
    @SerializedName("app_build_no") var appBuildNo: String = "",
    @SerializedName("app_campaigned") var appCampaigned: Boolean = false,
    @SerializedName("app_en_name") var appEnName: String = "",
    @SerializedName("app_entry_point") var appEntryPoint: String = "",
    @SerializedName("app_entry_version") var appEntryVersion: String = "",
    @SerializedName("app_functions") var appFunctions: List<Any> = arrayListOf(),
    @SerializedName("app_hidden") var appHidden: Boolean = false,
    @SerializedName("app_icon") var appIcon: String = "",
    @SerializedName("app_id") var appId: String = "",
    @SerializedName("app_initial") var appInitial: String = "",
    @SerializedName("app_intro") var appIntro: String = "",
    @SerializedName("app_link_mode") var appLinkMode: Int = 0,
    @SerializedName("app_name") var appName: String = "",
    @SerializedName("app_pinned") var appPinned: Boolean = true,
    @SerializedName("app_pinyin") var appPinyin: String = "",
    @SerializedName("app_push_collapsed") var appPushCollapsed: Boolean = false,
    @SerializedName("app_screenshots") var appScreenshots: List<Any> = arrayListOf(),
    @SerializedName("app_serial_no") var appSerialNo: String = "",
    @SerializedName("app_sort") var appSort: Int = 0,
    @SerializedName("app_source") var appSource: String = "",
    @SerializedName("app_statistics_enabled") var appStatisticsEnabled: Boolean = false,
    @SerializedName("app_tw_name") var appTwName: String = "",
    @SerializedName("app_type") var appType: String = "",
    @SerializedName("category_en_name") var categoryEnName: String = "",
    @SerializedName("category_id") var categoryId: String = "",
    @SerializedName("category_initial") var categoryInitial: String = "",
    @SerializedName("category_name") var categoryName: String = "",
    @SerializedName("category_pinyin") var categoryPinyin: String = "",
    @SerializedName("category_sort") var categorySort: Int = 0,
    @SerializedName("category_tw_name") var categoryTwName: String = "",
    @SerializedName("desktop_id") var desktop_Id: String = "",
    @SerializedName("domain_id") var domainId: String = "",
    @SerializedName("linked") var linked: Boolean = false,
    @SerializedName("refresh_time") var refreshTime: Long = -1
) {
    // Builds a new App from the current field values on each call and leaves this object
    // unchanged.
    fun convert(): App = App().also {
        it.mAppId = appId
        it.mDomainId = desktop_Id
        // The org id comes from AtworkConfig, not from the payload, so every converted app and its
        // bundle get the same org id.
        it.mOrgId = AtworkConfig.DOMAIN_ID
        it.mAppEnName = appEnName
        it.mAppName = appName
        it.mAppTwName = appTwName
        // Biometric auth is passed as a string: true gives "enabled" and false gives an empty
        // string.
        it.mAppBiologicalAuth = if (appBioAuth) "enabled" else ""
        it.mAppRefreshTime = refreshTime
        // Only appLinkMode 1 enforces distribution. The default 0, or a value such as 2, gives
        // NoEnforce.
        it.mAppDistributeMode =
            if (appLinkMode == 1) DistributeMode.Enforce else DistributeMode.NoEnforce
        it.mAppInitial = appInitial
        it.mAppIntro = appIntro
        // Recommend mode here and app type below are fixed, whatever the payload says.
        it.mAppRecommendMode = RecommendMode.Recommend
        // The match is exact and case-sensitive: "native" gives NativeApp, "bot" gives ServeNo,
        // and anything else, including "Native" or the empty default, gives LightApp.
        it.mAppKind = when (appType) {
            "native" -> AppKind.NativeApp
            "bot" -> AppKind.ServeNo
            else -> AppKind.LightApp
        }
        it.mAppParams = appParams
        it.mAppPinYin = appPinyin
        it.mAppSort = appSort
        it.mAppType = AppType.Access
        it.mVersion = appEntryVersion
        it.mAvatar = appIcon
        it.mCategoryId = categoryId
        it.mCategorySort = categorySort
        it.mCategoryName = categoryName
        it.mCategoryEnName = categoryEnName
        it.mCategoryTwName = categoryTwName
        it.mCategoryInitial = categoryInitial
        it.mCategoryPinYin = categoryPinyin
        // Booleans become 1/0 flags. With the defaults an app is shown (hide mode 0) and pinned
        // (top 1).
        it.mHideMode = if (appHidden) 1 else 0
        it.mTop = if (appPinned) 1 else 0
        // The main bundle id equals appId, the same value makeBundle puts in mBundleId, which
        // links the App to its bundle.
        it.mRealMainBundleId = appId
        // The bundle list always holds exactly one bundle.
        it.mBundles = arrayListOf(makeBundle())
    }

    // The kind mapping and the biometric string repeat the rules in convert, so a change to one
    // must be made in both to keep App and bundle in step.
    private fun makeBundle(): AppBundles = AppBundles().also {
        it.mBundleId = appId
        it.mOrgId = AtworkConfig.DOMAIN_ID
        it.mBundleEnName = appEnName
        it.mBundleName = appName
        it.mBundleTwName = appTwName
        // Only a "MOBILE" endpoint is set, and it points at appEntryPoint.
        it.mAccessEndPoints = hashMapOf("MOBILE" to appEntryPoint)
        it.mIcon = appIcon
        it.mAppBiologicalAuth = if (appBioAuth) "enabled" else ""
        it.mAppKind = when (appType) {
            "native" -> AppKind.NativeApp
            "bot" -> AppKind.ServeNo
            else -> AppKind.LightApp
        }
        it.mBundleInitial = appInitial
        it.mAppType = AppType.Access
        it.mBundleParams = appParams
        it.mBundlePy = appPinyin
        it.mBundleVersion = appEntryVersion
        it.mCategoryEnName = categoryEnName
        it.mCategoryName = categoryName
        it.mCategoryTwName = categoryTwName
        it.mSort = appSort
        it.mSettings = Settings().also {
            it.mMobileBehaviour = Settings.Behaviour().also {
                // Any value other than exactly "DEFAULT" or "CUSTOM_COLOR", such as an empty or
                // lowercase string, selects CUSTOM_PIC.
                it.mBannerType = when (appSettings.bannerType) {
                    "DEFAULT" -> BannerType.DEFAULT
                    "CUSTOM_COLOR" -> BannerType.CUSTOM_COLOR
                    else -> BannerType.CUSTOM_PIC
                }
                it.mBannerProp = appSettings.bannerProp
                it.mImmersive = appSettings.immersive
                it.mProgressBarColor = appSettings.progressBarColor
                // Only the exact string "CUSTOM" selects the custom progress bar; every other
                // value gives DEFAULT.
                it.mProgressBarType =
                    if ("CUSTOM" == appSettings.progressBarType) ProgressBarType.CUSTOM else ProgressBarType.DEFAULT
                it.mShowMode = appSettings.showMode
                it.mStatusBarProp = appSettings.statusBarProp
                // Only "FULL_SCREEN" gives full screen; "" or "full_screen" give DEFAULT.
                it.mScreenMode =
                    if ("FULL_SCREEN" == appSettings.screenMode) DisplayMode.FULL_SCREEN else DisplayMode.DEFAULT
                it.mTitleBarContentProp = appSettings.titleBarContentProp
            }
        }
    }
}
