package com.selnotro.atwork.manager;

/**
 * The user agreement state. It holds none in memory, so clear, called at logout, has nothing to drop.
 */
public class AgreementManager {

    public static void clear() {
    }
}
