package com.selnotro.atwork.modules.login.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.api.sdk.setting.DynamicPropertiesAsyncNetService;
import com.selnotro.atwork.infrastructure.model.domain.GlobalSettings;
import com.selnotro.atwork.manager.DomainSettingsHelper;
import com.selnotro.atwork.support.BackHandledFragment;

/**
 * Base of the account login screens: they show what the domain settings allow (registering, SMS
 * login), so the settings are fetched when the screen opens and the screen hears when they come.
 */
public abstract class BaseLoginFragment extends BackHandledFragment {

    abstract ImageView getAvatarIv();

    public abstract void onDomainSettingChange();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DomainSettingsHelper.getInstance().getDomainSettingsFromRemote(mActivity, true, new DynamicPropertiesAsyncNetService.OnDomainSettingsListener() {
            @Override
            public void onDomainSettingsCallback(GlobalSettings globalSettings) {
                if (isAdded()) {
                    onDomainSettingChange();
                }
            }

            @Override
            public void onDomainSettingsFail() {
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * The message sync setting icon: nothing in the app reads a message sync setting of the user
     * (how much history a login pulls is the domain's message_pull_latest_days), so there is
     * nothing to choose here and the layout hides the icon.
     */
    protected void openSyncMessageSetting() {
    }
}
