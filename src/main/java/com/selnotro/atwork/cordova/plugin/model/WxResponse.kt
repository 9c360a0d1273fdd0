package com.selnotro.atwork.cordova.plugin.model

/**
 * A WeChat (or Alipay) result passed back to the page: the SDK's error code and error text.
 */
class WxResponse(code: Int, message: String?) : CordovaBasicResponse(code, message)
