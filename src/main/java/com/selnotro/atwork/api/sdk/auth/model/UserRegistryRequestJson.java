/*
 * Request body that Gson writes from public fields under their snake_case names. It carries the
 * pin code from the earlier step, the account's domain, password and identity, and the details of
 * the device being signed in.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/**
 * Registers the phone's user (or sets its password) with the pin code of the checked SMS code,
 * and logs this device in.
 */
public class UserRegistryRequestJson {

    /**
     * This is the pin code that the pre-registry answer returned, not the SMS secure code itself.
     */
    @SerializedName("pin_code")
    public String mPinCode;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("password")
    public String mPassword;

    @SerializedName("username")
    public String mUsername;

    @SerializedName("phone")
    public String mPhone;

    @SerializedName("name")
    public String mName;

    @SerializedName("device_id")
    public String mDeviceId;

    @SerializedName("device_platform")
    public String mDevicePlatform;

    @SerializedName("product_version")
    public String mProductVersion;

    @SerializedName("system_model")
    public String mSystemModel;

    @SerializedName("system_version")
    public String mSystemVersion;

    @SerializedName("channel_id")
    public String mChannelId;

    @SerializedName("channel_vendor")
    public String mChannelVendor;

    @SerializedName("device_name")
    public String mDeviceName;

    @SerializedName("device_system_info")
    public String mDeviceSystemInfo;

    @SerializedName("client_principal")
    public String mClientPrincipal;

    /**
     * Primitive, so Gson always writes it, as false when it is never set.
     */
    @SerializedName("encrypt")
    public boolean mEncrypt;

    /**
     * Also primitive, so this flag is always sent, false by default.
     */
    @SerializedName("device_authenticate")
    public boolean mDeviceAuthenticate;
}
