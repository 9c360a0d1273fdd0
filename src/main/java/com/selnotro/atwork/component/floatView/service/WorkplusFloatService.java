package com.selnotro.atwork.component.floatView.service;

/**
 * The app's float windows. The app opens none, so removing them all does nothing.
 */
public class WorkplusFloatService {

    public static void sendAllRemoveFloatingWindow() {
    }
}
