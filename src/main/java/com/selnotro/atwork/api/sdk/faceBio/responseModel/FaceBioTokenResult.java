package com.selnotro.atwork.api.sdk.faceBio.responseModel;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The face check page of an account, as the server gives it.
 */
public class FaceBioTokenResult extends BasicResponseJSON {
}
