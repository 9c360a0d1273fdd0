package com.velbevan.szient.wxapi;

import com.selnotro.atwork.wxapi.WXEntryBasicActivity;

/**
 * 接收微信界面事件
 */

public class WXEntryActivity extends WXEntryBasicActivity { }
