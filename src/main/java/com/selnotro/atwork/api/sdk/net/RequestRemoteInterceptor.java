package com.selnotro.atwork.api.sdk.net;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the remote requests already made while the app is in front, so that they are not
 * repeated; cleared when the app goes to the background.
 */
public class RequestRemoteInterceptor {

    private static final Set<String> sInterceptRequestIds = Collections.synchronizedSet(new HashSet<>());

    public static boolean checkLegalRequestId(String requestId) {
        return !sInterceptRequestIds.contains(requestId);
    }

    public static void addInterceptRequestId(String requestId) {
        sInterceptRequestIds.add(requestId);
    }

    public static void clear() {
        sInterceptRequestIds.clear();
    }
}
