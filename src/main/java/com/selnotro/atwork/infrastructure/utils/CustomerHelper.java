package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksConfig;

/**
 * 定制客户判断: 依据当前 BeeWorks 配置的 domainId 与 profile
 */
public class CustomerHelper {

    private static final String SZIENT = "szient";
    private static final String RFCHINA = "rfchina";
    private static final String HCBM = "hcbm";
    private static final String RUYUAN = "ruyuan";

    public static boolean isSzient(Context context) {
        return isCustomer(SZIENT);
    }

    public static boolean isRfchina(Context context) {
        return isCustomer(RFCHINA);
    }

    public static boolean isRuYuan(Context context) {
        return isCustomer(RUYUAN);
    }

    /**
     * hcbm 的 domain 或其任一 profile(开发/测试环境)
     */
    public static boolean isHcbm(Context context) {
        return isCustomer(HCBM);
    }

    /**
     * 只认 hcbm 的 domain 本身
     */
    public static boolean isRealHcbm(Context context) {
        return HCBM.equalsIgnoreCase(BeeWorks.getInstance().config.domainId);
    }

    private static boolean isCustomer(String customer) {
        BeeWorksConfig config = BeeWorks.getInstance().config;
        if (customer.equalsIgnoreCase(config.domainId)) {
            return true;
        }
        return null != config.profile && config.profile.toLowerCase().contains(customer);
    }
}
