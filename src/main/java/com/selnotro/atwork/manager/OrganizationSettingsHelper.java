/*
 * Tracks which organisation is current, together with each org's settings and theme. Switching the
 * org saves the code first, then optionally starts a background fetch of that org's settings and
 * optionally dispatches a heavy app refresh. The fetch finishes later, so the refresh may run
 * before the new settings are stored. Themes are kept in their own preferences file keyed by org
 * code and are read by SkinManger when it loads a skin.
 */
package com.selnotro.atwork.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;
import com.selnotro.atwork.modules.app.event.AppEventDispatcher;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.Map;

public class OrganizationSettingsHelper {

    /**
     * Name of the preferences file holding one theme name per org code.
     */
    private static final String SP_THEME_SETTING = "org_theme_setting";

    private static final OrganizationSettingsHelper sInstance = new OrganizationSettingsHelper();

    public static OrganizationSettingsHelper getInstance() {
        return sInstance;
    }

    public void setCurrentOrgCodeAndRefreshSetting(Context context, String orgCode, boolean refreshSetting) {
        // Defaults notifyChanged to true, so this overload always asks for the app refresh.
        setCurrentOrgCodeAndRefreshSetting(context, orgCode, refreshSetting, true);
    }

    /**
     * Makes the organization the current one; with refreshSetting its settings are fetched again,
     * and with notifyChanged the org's apps (the workbench) are refreshed.
     */
    public void setCurrentOrgCodeAndRefreshSetting(Context context, String orgCode, boolean refreshSetting, boolean notifyChanged) {
        PersonalShareInfo.getInstance().setCurrentOrg(context, orgCode);
        if (refreshSetting) {
            refreshOrganizationSettings(context, orgCode);
        }
        if (notifyChanged) {
            AppEventDispatcher.dispatchAndRefreshAppHeavily();
        }
    }

    /**
     * Fetches the organization's settings (VPN routes, member centre, meeting page) and keeps them
     * with the user's other organizations' settings.
     */
    public void refreshOrganizationSettings(Context context, String orgCode) {
        // The request runs on the shared pool, never on the caller's thread, so this returns
        // before the settings are stored.
        AsyncTaskThreadPool.getInstance().execute(() -> {
            String url = String.format(UrlConstantManager.getInstance().getOrganizationSettingsUrl(), orgCode, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
            HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
            JsonObject response = httpResult.isNetSuccess() ? JsonParser.parseString(httpResult.result).getAsJsonObject() : null;
            // A network failure or any status other than 0 drops the response and leaves the
            // stored settings as they were.
            if (null == response || 0 != response.get("status").getAsInt()) {
                return;
            }
            // The read, put and write back of the whole map are held under this singleton's lock,
            // so two refreshes for different orgs finishing together can't each write back a map
            // missing the other's entry.
            synchronized (this) {
                Map<String, OrganizationSettings> settings = PersonalShareInfo.getInstance().getCurrentUserOrganizationsSettings(context);
                settings.put(orgCode, new Gson().fromJson(response.get("result"), OrganizationSettings.class));
                PersonalShareInfo.getInstance().setCurrentUserOrganizationsSettings(context, settings);
            }
        });
    }

    /**
     * Keeps the theme chosen for the organization.
     */
    public void updateThemeSetting(Context context, String orgCode, String themeName) {
        PreferencesUtils.putString(context, SP_THEME_SETTING, orgCode, themeName);
    }

    public String getThemeSetting(Context context, String orgCode) {
        // An org with no saved theme gets SkinManger.DEFAULT_THEME, which SkinManger.load maps to
        // the skin root directory itself.
        return PreferencesUtils.getString(context, SP_THEME_SETTING, orgCode, SkinManger.DEFAULT_THEME);
    }
}
