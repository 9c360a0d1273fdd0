/*
 * Holds app-wide settings as statics: plain constants, fields assigned at run time, and one
 * long-lived instance of each config block. init must run before the blocks are read: it loads or
 * creates the device id, then has every block in its list parse the given properties, in list
 * order. The small query methods at the end just read those blocks or fields.
 */
package com.selnotro.atwork.infrastructure.support;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.translate.TextTranslateSdk;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * 应用配置: 常量, 以及由 BeeWorks 配置解析出来的各个配置块
 */
public class AtworkConfig {

    /**
     * These non-final statics start empty or at the shown default and hold whatever is later
     * assigned; readers get those start values until then.
     */
    public static String DOMAIN_ID = "";

    public static String API_URL = "";

    public static String PROFILE = "";

    public static String DEVICE_ID = "";

    public static String CHANNEL_ID = "";

    public static String UMENG_APPKEY = "";

    public static boolean UMENG_ANALITICS = false;

    public static String WX_APP_ID = "";

    public static String WX_USER_NAME = "";

    public static String WX_PAGE_PATH = "";

    /**
     * AtWorkDirUtils uses this name as the app folder under app storage and under the public
     * Pictures folder.
     */
    public static final String APP_FOLDER = "workplus";

    public static final String SP_SUFFIX_USER_LOGIN_FILE = "_v1";

    public static final String DB_SUFFIX = ".db";

    public static final int DB_VERSION_BEHAVIOR_LOG = 1;

    public static final int COUNT_SYNC_MESSAGE_BATCH = 100;

    /**
     * Size in KB that a chat thumbnail is compressed to.
     */
    public static final int CHAT_THUMB_SIZE = 10;

    /**
     * Bytes above which an image is not shown in full.
     */
    public static final long CHAT_IMG_SHOW_LIMIT = 20 * 1024 * 1024L;

    public static final String ROAMING_AND_PULL_SYNC_INCLUDE_TYPE = "IMAGE,FILE,TEXT,VOICE,MICRO_VIDEO,ARTICLE,SHARE,STICKER,MULTIPART,LOCATION,QUOTED,DOC_SHARE,BING_TEXT,BING_VOICE,NOTICE,EVENT,RED_ENVELOP,DOC,TEMPLATE_MEETING";

    public static boolean BING_ENTRY = true;

    public static boolean BING_SHOW_IN_CHAT_VIEW = true;

    public static boolean OPEN_DISK_ENCRYPTION = false;

    public static boolean OPEN_DROPBOX = true;

    public static boolean OPEN_VOIP = false;

    public static boolean REGISTER_H5 = false;

    public static boolean USE_V2_COLLEAGUE_CIRCLE = true;

    public static boolean H3C_CONFIG = false;

    public static TextTranslateSdk TEXT_TRANSLATE_SDK = null;

    /**
     * Blocks are final single instances that init re-parses in place, so references kept elsewhere
     * see the updated values.
     */
    public static final AppConfig APP_CONFIG = new AppConfig();
    public static final AssetConfig ASSET_CONFIG = new AssetConfig();
    public static final AuthRouteConfig AUTH_ROUTE_CONFIG = new AuthRouteConfig();
    public static final BehaviorLogConfig BEHAVIOR_LOG_CONFIG = new BehaviorLogConfig();
    public static final BiometricAuthenticationConfig BIOMETRICAUTHENTICATION_CONFIG = new BiometricAuthenticationConfig();
    public static final BuglyConfig BUGLY_CONFIG = new BuglyConfig();
    public static final CalendarConfig CALENDAR_CONFIG = new CalendarConfig();
    public static final DiscussionConfig DISSCUSSION_CONFIG = new DiscussionConfig();
    public static final EncryptConfig ENCRYPT_CONFIG = new EncryptConfig();
    public static final LoginViewConfig LOGIN_VIEW_CONFIG = new LoginViewConfig();
    public static final MainFabBottomPopConfig MAIN_FAB_BOTTOM_POP_CONFIG = new MainFabBottomPopConfig();
    public static final TestModeConfig TEST_MODE_CONFIG = new TestModeConfig();
    public static final VoiceConfig VOICE_CONFIG = new VoiceConfig();
    public static final VoteConfig VOTE_CONFIG = new VoteConfig();
    public static final VpnConfig VPN_CONFIG = new VpnConfig();
    public static final WebviewConfig WEBVIEW_CONFIG = new WebviewConfig();
    public static final ZoomConfig ZOOM_CONFIG = new ZoomConfig();

    /**
     * Reads the device id and parses every config block; to run each time the BeeWorks config is (re)loaded.
     */
    public static void init(Context context, Properties pro) {
        String deviceId = CommonShareInfo.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            // A random UUID string has 36 characters with 4 dashes, so the stored id is 32 hex
            // characters; saving it keeps the same id on later launches.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            CommonShareInfo.setDeviceId(context, deviceId);
        }
        DEVICE_ID = deviceId;

        // A new config block must be added to this list, or init never parses it.
        List<BaseConfig> configs = Arrays.asList(APP_CONFIG, ASSET_CONFIG, AUTH_ROUTE_CONFIG, BEHAVIOR_LOG_CONFIG, BIOMETRICAUTHENTICATION_CONFIG,
                BUGLY_CONFIG, CALENDAR_CONFIG, DISSCUSSION_CONFIG, ENCRYPT_CONFIG, LOGIN_VIEW_CONFIG, MAIN_FAB_BOTTOM_POP_CONFIG,
                TEST_MODE_CONFIG, VOICE_CONFIG, VOTE_CONFIG, VPN_CONFIG, WEBVIEW_CONFIG, ZOOM_CONFIG);
        for (BaseConfig config : configs) {
            // BaseConfig.parse(pro) just calls parse(), so ZoomConfig reads the BeeWorks config
            // and ignores pro, and blocks overriding neither keep their initial values.
            config.parse(pro);
        }
    }

    public static String getDeviceId() {
        return DEVICE_ID;
    }

    public static boolean hasCustomVerificationCodeUrl() {
        // TextUtils.isEmpty treats null and an empty string alike, so either means no custom url.
        return !TextUtils.isEmpty(AUTH_ROUTE_CONFIG.getCustomVerificationCodeLogin());
    }

    public static boolean openVoiceTranslate() {
        return VOICE_CONFIG.isEnabled();
    }

    public static boolean openTextTranslate() {
        // Text translation counts as on as soon as any SDK is assigned.
        return null != TEXT_TRANSLATE_SDK;
    }
}
