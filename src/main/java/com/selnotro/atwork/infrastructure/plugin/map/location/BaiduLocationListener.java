/*
 * Receives the location information once a location lookup has finished.
 */
package com.selnotro.atwork.infrastructure.plugin.map.location;

import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo;

public interface BaiduLocationListener {

    void onResult(GetLocationInfo locationInfo);
}
