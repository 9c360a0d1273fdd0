package com.velbevan.szient.wxapi;

import com.selnotro.atwork.wxapi.WXEntryBasicActivity;

/**
 * 接收微信支付后的回调
 */

public class WXPayEntryActivity extends WXEntryBasicActivity {}
