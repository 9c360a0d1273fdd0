package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.SerializedName;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * wxPay arguments: the WeChat app id (empty means the configured share app id) and the payment
 * request as WeChat's PayReq fields.
 */
public class PayRequestJson {

    @SerializedName("app_id")
    public String mAppId;

    @SerializedName("data")
    public PayReq mData;
}
