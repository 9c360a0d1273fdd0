package com.selnotro.atwork.services;

/**
 * The IM server socket. No code in this tree opens it yet, so there is no connection to close.
 */
public class ImSocketService {

    public static void closeConnection() {
    }
}
