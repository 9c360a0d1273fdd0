/*
 * Declares only the callback for domain settings: a success callback with GlobalSettings, a
 * separate failure callback, plus whatever NetWorkFailListener declares.
 */
package com.selnotro.atwork.api.sdk.setting;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.infrastructure.model.domain.GlobalSettings;

public class DynamicPropertiesAsyncNetService {

    public interface OnDomainSettingsListener extends NetWorkFailListener {
        void onDomainSettingsCallback(GlobalSettings globalSettings);

        void onDomainSettingsFail();
    }
}
