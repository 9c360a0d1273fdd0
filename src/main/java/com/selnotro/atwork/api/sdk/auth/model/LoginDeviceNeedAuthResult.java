package com.selnotro.atwork.api.sdk.auth.model;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The answer of a login from a device that the account has not authorised yet.
 */
public class LoginDeviceNeedAuthResult extends BasicResponseJSON {
}
