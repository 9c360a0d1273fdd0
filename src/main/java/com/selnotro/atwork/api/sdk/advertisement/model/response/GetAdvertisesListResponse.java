package com.selnotro.atwork.api.sdk.advertisement.model.response;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The server's answer listing an organization's advertisements.
 */
public class GetAdvertisesListResponse extends BasicResponseJSON {
}
