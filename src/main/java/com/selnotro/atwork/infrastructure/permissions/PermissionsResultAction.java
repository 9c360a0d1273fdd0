package com.selnotro.atwork.infrastructure.permissions;

/**
 * 权限申请结果: 全部授予回调 onGranted, 否则以第一个被拒绝的权限回调 onDenied
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
