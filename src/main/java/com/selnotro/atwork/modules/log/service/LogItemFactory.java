/*
 * Builds LogItem builders for user-behaviour logging: click and visit events for email, moments,
 * bottom tabs, shake URLs and apps, plus one for entering the app itself. Every public method
 * starts from newBasicBuilder, which stamps a random ID, device and app version data, client IP,
 * package name and a country/province/city triple. Most then add an event type, a key tag, a begin
 * time from BehaviorLogService and client identity fields. Visit builders also set an end one
 * minute after the begin time, while click builders leave the end unset. Builders are returned
 * unbuilt, so callers can still set or replace fields before building.
 */
package com.selnotro.atwork.modules.log.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.location.LocationDataInfo;
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem;
import com.selnotro.atwork.infrastructure.model.log.behavior.Platform;
import com.selnotro.atwork.infrastructure.model.log.behavior.Status;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppUtil;
import com.selnotro.atwork.infrastructure.utils.ContactHelper;
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.w6s.base.BasicApplication;

import java.util.UUID;

import static com.w6s.W6sKt.getCtxApp;

public class LogItemFactory {

    /**
     * Local email login click: the key tag is the client ID "local_email" joined by an underscore
     * to the type's string form. The setStatus(Status.LOCAL) at the end of the chain comes after
     * the NORMAL status set in newBasicBuilder, so this item is marked LOCAL.
     */
    public static LogItem.Builder newLocalEmailLoginClickBuilder() {
        // 步骤 item 构造
        long time = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        LogItem.Builder builder = LogItemFactory.newBasicBuilder(getCtxApp())
                .setKeyTag("local_email" + "_" + Type.LOCAL_EMAIL_LOGIN_CLICK)
                .setType(Type.LOCAL_EMAIL_LOGIN_CLICK)
                .setBegin(time).setClientId("local_email")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(getCtxApp()))
                .setClientName(BasicApplication.getResourceString(R.string.my_email))
                .setStatus(Status.LOCAL);
        return builder;
    }


    /**
     * Same shape as the login-click builder but with type LOCAL_EMAIL_WRITE. Status is again set
     * to LOCAL over the basic NORMAL.
     */
    public static LogItem.Builder newLocalEmailWriteBuilder() {
        // 步骤 item 构造
        long time = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        LogItem.Builder builder = LogItemFactory.newBasicBuilder(getCtxApp())
                .setKeyTag("local_email" + "_" +Type.LOCAL_EMAIL_WRITE)
                .setType(Type.LOCAL_EMAIL_WRITE)
                .setBegin(time).setClientId("local_email")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(getCtxApp()))
                .setClientName(BasicApplication.getResourceString(R.string.my_email))
                .setStatus(Status.LOCAL);
        return builder;
    }

    /**
     * Email click event: no end time and no status override, so the item keeps the NORMAL status
     * from newBasicBuilder.
     */
    public static LogItem.Builder newEmailClickBuilder() {
        // 步骤 item 构造
        long time = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        LogItem.Builder builder = LogItemFactory.newBasicBuilder(getCtxApp())
                .setKeyTag("email" + "_" + Type.CLICK)
                .setType(Type.CLICK)
                .setBegin(time).setClientId("email")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(getCtxApp()))
                .setClientName(BasicApplication.getResourceString(R.string.my_email));
        return builder;
    }

    /**
     * Email visit: end is begin + 60 * 1000 ms, a fixed one-minute span. For example, a begin of
     * 1,000,000 gives an end of 1,060,000.
     */
    public static LogItem.Builder newEmailVisitBuilder() {
        // 步骤 item 构造
        long time = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        LogItem.Builder builder = LogItemFactory.newBasicBuilder(getCtxApp())
                .setKeyTag("email" + "_" + Type.VISIT)
                .setType(Type.VISIT)
                .setBegin(time).setEnd(time + 60 * 1000).setClientId("email")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(getCtxApp()))
                .setClientName(BasicApplication.getResourceString(R.string.my_email));
        return builder;
    }

    /**
     * Moments click, identified by client ID "moments" and named from the college_circle string
     * resource.
     */
    public static LogItem.Builder newMomentsClickBuilder() {
        // 步骤 item 构造
        long time = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        LogItem.Builder builder = LogItemFactory.newBasicBuilder(getCtxApp())
                .setKeyTag("moments" + "_" + Type.CLICK)
                .setType(Type.CLICK)
                .setBegin(time).setClientId("moments")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(getCtxApp()))
                .setClientName(BasicApplication.getResourceString(R.string.college_circle));
        return builder;
    }

    /**
     * Moments visit, with the same one-minute begin/end span as the email visit.
     */
    public static LogItem.Builder newMomentsVisitBuilder() {
        // 步骤 item 构造
        long time = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        LogItem.Builder builder = LogItemFactory.newBasicBuilder(getCtxApp())
                .setKeyTag("moments" + "_" + Type.VISIT)
                .setType(Type.VISIT)
                .setBegin(time).setEnd(time + 60 * 1000).setClientId("moments")
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(getCtxApp()))
                .setClientName(BasicApplication.getResourceString(R.string.college_circle));
        return builder;
    }


    /**
     * Unlike the other builders, the key tag here is the raw tabId with no type suffix. A tab's
     * click and visit items therefore share a key tag and differ only by type (TAB_CLICK vs
     * TAB_VISIT).
     */
    public static LogItem.Builder newTabClickBuilder(BeeWorksTab tab) {
        // 构造 item
        long time = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        LogItem.Builder builder = LogItemFactory.newBasicBuilder(getCtxApp()).setKeyTag(tab.tabId)
                .setType(Type.TAB_CLICK)
                .setBegin(time).setClientId(getTabClientId(tab))
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(getCtxApp()))
                .setClientName(getTabClientName(tab));
        return builder;
    }


    /**
     * Tab visit: same fields as the tab click plus an end one minute after begin. The client ID
     * and name are resolved by the two helpers below.
     */
    public static LogItem.Builder newTabVisitBuilder(BeeWorksTab tab) {
        long time = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        LogItem.Builder builder = LogItemFactory.newBasicBuilder(getCtxApp()).setKeyTag(tab.tabId)
                .setType(Type.TAB_VISIT)
                .setBegin(time).setEnd(time + 60 * 1000).setClientId(getTabClientId(tab))
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(getCtxApp()))
                .setClientName(getTabClientName(tab));

        return builder;
    }


    /**
     * Returns the tab's own name when it has one. Otherwise it maps the known tab IDs to a
     * localized label.
     */
    private static String getTabClientName(BeeWorksTab tab) {
        String name = tab.name;

        // The ID comparison here ignores case ("IM", "im" and "Im" all match), unlike the
        // case-sensitive switch in getTabClientId. An unknown ID with no name returns the original
        // empty or null name.
        if (StringUtils.isEmpty(name)) {
            if ("im".equalsIgnoreCase(tab.tabId)) {
                name = BasicApplication.getResourceString(R.string.item_chat);
            } else if ("contact".equalsIgnoreCase(tab.tabId)) {
                name = BasicApplication.getResourceString(R.string.item_contact);
            } else if ("app".equalsIgnoreCase(tab.tabId)) {
                name = BasicApplication.getResourceString(R.string.item_app);
            } else if ("me".equalsIgnoreCase(tab.tabId)) {
                name = BasicApplication.getResourceString(R.string.item_about_me);
            }
        }

        return name;
    }


    /**
     * Maps the built-in tab IDs to fixed client IDs and passes any other ID through unchanged.
     */
    private static String getTabClientId(BeeWorksTab tab) {
        // A switch on a String throws NullPointerException when tabId is null, so this needs a
        // non-null tab ID. The cases match exactly, so "im" falls to the default and returns "im".
        switch (tab.tabId) {
            case "IM":
                return "TAB_SESSION";

            case "Contact":
                // view mode 1 is the new contact layout, anything else the classic one
                if (1 == ContactHelper.getContactViewMode(getCtxApp())) {
                    return "TAB_CONTACT";
                } else {
                    return "TAB_CONTACT_CLASSIC";
                }
            case "App":
                return "TAB_APP";


            case "Me":
                return "TAB_ME";

            // A custom tab is logged under its own ID.
            default:
                return tab.tabId;
        }
    }


    /**
     * Shake-to-URL visit: the URL is stored as the intro. No client ID, domain, org or name is
     * set, and the key tag is a fixed constant.
     */
    public static LogItem.Builder newVisitShakeUrlBuilder(String url) {
        long time = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        LogItem.Builder builder = LogItemFactory.newBasicBuilder(getCtxApp())
                .setKeyTag("KEY_SHAKE_JUMP_URL").setType(Type.SHAKE_URL_VISIT)
                .setBegin(time).setEnd(time + 60 * 1000)
                .setIntro(url);
        return builder;
    }


    /**
     * Passing null or an empty bundleId falls back to the app's own ID. That value then serves as
     * both the client ID and the key-tag prefix. For example, a null bundleId with app ID "a1"
     * gives client ID "a1" and a key tag starting "a1_".
     */
    public static LogItem.Builder newVisitClickBuilder(App app, String bundleId) {
        long time = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        if (TextUtils.isEmpty(bundleId)) {
            bundleId = app.getId();
        }

        LogItem.Builder builder = LogItemFactory.newBasicBuilder(getCtxApp())
                .setKeyTag(bundleId + "_" + Type.APP_CLICK).setType(Type.APP_CLICK)
                .setBegin(time).setClientId(bundleId)
                .setClientDomainId(app.getDomainId()).setClientOrgCode(app.mOrgId)
                .setClientName(app.getTitleI18n(getCtxApp()));
        return builder;
    }

    /**
     * Bundle variant of the app click: the client ID, domain, org and localized title all come
     * from the bundle instead of an App.
     */
    public static LogItem.Builder newVisitClickBuilder(AppBundles appBundle) {
        // 构造 item
        long time = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        LogItem.Builder builder = LogItemFactory.newBasicBuilder(getCtxApp())
                .setKeyTag(appBundle.mBundleId + "_" + Type.APP_CLICK).setType(Type.APP_CLICK)
                .setBegin(time).setClientId(appBundle.mBundleId)
                .setClientDomainId(appBundle.getDomainId()).setClientOrgCode(appBundle.mOrgId)
                .setClientName(appBundle.getTitleI18n(getCtxApp()));
        return builder;
    }


    /**
     * App visit keyed by the app ID, with the usual one-minute end. There is no bundle override
     * here.
     */
    public static LogItem.Builder newVisitAppBuilder(App app) {
        long time = BehaviorLogService.getInstance().getCurrentTimeInMillis();
        LogItem.Builder builder = LogItemFactory.newBasicBuilder(getCtxApp())
                .setKeyTag(app.getId() + "_" + Type.APP_VISIT).setType(Type.APP_VISIT)
                .setBegin(time).setEnd(time + 60 * 1000).setClientId(app.getId())
                .setClientDomainId(app.getDomainId()).setClientOrgCode(app.mOrgId)
                .setClientName(app.getTitleI18n(getCtxApp()));
        return builder;

    }


    /**
     * Sets only the client identity: the configured profile, domain, current org and the app_name
     * string. It sets no type, key tag, begin or end time.
     */
    public static LogItem.Builder newEnterWorkplusBuilder(Context context) {
        LogItem.Builder builder = newBasicBuilder(context).setClientId(AtworkConfig.PROFILE)
                .setClientDomainId(AtworkConfig.DOMAIN_ID)
                .setClientOrgCode(PersonalShareInfo.getInstance().getCurrentOrg(context))
                .setClientName(context.getString(R.string.app_name));

        return builder;
    }


    /**
     * Each call creates a fresh random UUID, so no two builders share an ID. The version code
     * fills both the build number and the release fields. Status starts as NORMAL, and the
     * local-email builders replace it with LOCAL.
     */
    private static LogItem.Builder newBasicBuilder(Context context) {
        LogItem.Builder builder = LogItem.newBuilder()
                .setId(UUID.randomUUID().toString())
                .setSystemModel(Build.MODEL)
                .setSystemVersion(Build.VERSION.RELEASE)
                .setProductVersion(AppUtil.getVersionName(context))
                .setPlatform(Platform.ANDROID)
                .setBuildNo("" + AppUtil.getVersionCode(context))
                .setRelease("" + AppUtil.getVersionCode(context))
                .setStatus(Status.NORMAL)
                .setIp(NetworkStatusUtil.getIpAddress(true))
                .setBundle(AppUtil.getPackageName(context));


        // gps
        assembleLocationInfo(context, builder);

        // The location fields have already been filled by assembleLocationInfo, either with real
        // values or with the unknown placeholder.
        return builder;
    }

    /**
     * Copies the stored location into the builder, falling back to "未知" for all three fields when
     * the data is unusable.
     */
    private static void assembleLocationInfo(Context context, LogItem.Builder basicBuilder) {
        LocationDataInfo locationDataInfo = CommonShareInfo.getLocationDataInfo(context);

        // There are three exits to the unknown placeholder: no stored location, an empty country,
        // or both province and city empty.
        if(null == locationDataInfo) {
            setUnknownLocationInfo(basicBuilder);

            return;
        }

        if(StringUtils.isEmpty(locationDataInfo.getCountry())) {
            setUnknownLocationInfo(basicBuilder);

            return;
        }

        String province = locationDataInfo.getProvince();
        String city = locationDataInfo.getCity();

        if(StringUtils.isEmpty(province) && StringUtils.isEmpty(city)) {
            setUnknownLocationInfo(basicBuilder);

            return;
        }


        // When only one of province and city is present, it fills both. For example, province ""
        // and city "上海市" become "上海市" for both, then "上海" after stripping. Both are then
        // non-empty, so the stripping below never sees an empty string.
        if(StringUtils.isEmpty(province)) {
            province = city;
        }

        if(StringUtils.isEmpty(city)) {
            city = province;
        }

        // Both values are stripped before being set, while the country is copied unchanged.
        province = removeLocationInfoIllegalChar(province);
        city = removeLocationInfoIllegalChar(city);

        basicBuilder.setCountry(locationDataInfo.getCountry())
                .setProvince(province)
                .setCity(city);

    }

    /**
     * Strips a trailing administrative suffix from a place name.
     */
    private static String removeLocationInfoIllegalChar(String locationInfoValue) {
        // lastIndexOf finds 省 or 市 anywhere in the string, yet the code always drops the last
        // character. So "广东省" becomes "广东" and "北京市" becomes "北京", and any name that merely
        // contains either character also loses its final character.
        if (-1 != locationInfoValue.lastIndexOf("省") || -1 != locationInfoValue.lastIndexOf("市")) {
            return locationInfoValue.substring(0, locationInfoValue.length() - 1);

        } else {
            return locationInfoValue;

        }
    }


    /**
     * Writes the same placeholder string to country, province and city, so all three fields are
     * always set even when no location is known.
     */
    private static void setUnknownLocationInfo(LogItem.Builder basicBuilder) {
        basicBuilder.setCountry("未知");
        basicBuilder.setProvince("未知");
        basicBuilder.setCity("未知");
    }
}
