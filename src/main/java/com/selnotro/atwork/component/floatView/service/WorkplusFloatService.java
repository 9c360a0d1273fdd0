package com.selnotro.atwork.component.floatView.service;

/**
 * The app's float windows. No code in this tree opens one yet, so there is nothing to remove.
 */
public class WorkplusFloatService {

    public static void sendAllRemoveFloatingWindow() {
    }
}
