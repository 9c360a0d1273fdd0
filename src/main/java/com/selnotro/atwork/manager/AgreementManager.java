package com.selnotro.atwork.manager;

/**
 * The user agreement state. Nothing in this tree keeps it in memory yet, so logout has nothing to clear.
 */
public class AgreementManager {

    public static void clear() {
    }
}
