/*
 * Lets web content change or read the app theme through Cordova. For "changeTheme", execute
 * validates the parsed request and fetches the org codes the user is logged into. Only for a
 * listed org does it save the theme name, and if that org is the current one it also reloads the
 * skin right away. "getTheme" replies at once with SkinManger's default theme, and unknown actions
 * return false.
 */
package com.selnotro.atwork.cordova.plugin;

import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.cordova.plugin.model.ChangeThemeRequestJson;
import com.selnotro.atwork.db.daoService.OrganizationDaoService;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.OrganizationSettingsHelper;
import com.selnotro.atwork.manager.SkinManger;
import com.selnotro.atwork.utils.CordovaHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class ThemePlugin extends CordovaPlugin {

    private static final String CHANGE_THEME = "changeTheme";
    private static final String GET_THEME = "getTheme";

    @Override
    public boolean execute(String action, String args, final CallbackContext callbackContext) throws JSONException {

        if (CHANGE_THEME.equals(action)) {

            // 更换主题

            ChangeThemeRequestJson changeThemeRequestJson = NetGsonHelper.fromCordovaJson(args, ChangeThemeRequestJson.class);
            // A parse failure or an empty org code fails at once with a bare error, before any
            // lookup.
            if (changeThemeRequestJson == null || StringUtils.isEmpty(changeThemeRequestJson.mOrgCode)) {
                callbackContext.error();
            } else {

                // The reply is sent from this lookup callback, so execute may already have
                // returned true by the time success or error reaches the caller.
                OrganizationDaoService.getInstance().queryLoginOrgCodeList(cordova.getActivity(), loginOrgList -> {

                    if (loginOrgList.contains(changeThemeRequestJson.mOrgCode)) {

                        OrganizationSettingsHelper.getInstance().updateThemeSetting(cordova.getActivity(), changeThemeRequestJson.mOrgCode, changeThemeRequestJson.mThemeName);
                        // Only the active org's skin is reloaded now; for other orgs the saved
                        // setting is the only change. This match ignores case, unlike the contains
                        // check above.
                        if (PersonalShareInfo.getInstance().getCurrentOrg(cordova.getActivity()).equalsIgnoreCase(changeThemeRequestJson.mOrgCode)) {

                            SkinManger.getInstance().load(changeThemeRequestJson.mOrgCode, null);
                        }
                        callbackContext.success();
                    } else {

                        callbackContext.error();
                    }
                });
            }
            return true;

        } else if (GET_THEME.equals(action)) {
            CordovaHelper.doSuccess(SkinManger.getInstance().getDefaultTheme(), callbackContext);
            return true;
        }
        return false;
    }
}
