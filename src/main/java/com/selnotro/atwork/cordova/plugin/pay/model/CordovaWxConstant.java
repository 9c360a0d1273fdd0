package com.selnotro.atwork.cordova.plugin.pay.model;

import java.util.HashMap;
import java.util.Map;

public class CordovaWxConstant {

    /**
     * Messages of the codes a WeChat call answers with besides the SDK's own.
     */
    public static final Map<Integer, String> errorCodeInfos = new HashMap<>();

    static {
        errorCodeInfos.put(3, "未安装微信");
    }
}
