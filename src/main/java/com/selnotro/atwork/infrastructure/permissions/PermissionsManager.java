/*
 * Asks Android for runtime permissions and routes each answer to its callback. A request keeps
 * only the permissions not yet granted. With none missing it calls onGranted at once; otherwise it
 * queues the full list with its callback and asks the system for the missing ones. The screen must
 * pass its permission result to notifyPermissionsChange, which matches the result to queued
 * requests by permission name, removes each match and calls onGranted or onDenied.
 */
package com.selnotro.atwork.infrastructure.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 运行时权限申请; 页面的 onRequestPermissionsResult 需转给 notifyPermissionsChange
 */
public class PermissionsManager {

    /**
     * Shared by every request; results are matched by permission name, not by this code.
     */
    private static final int REQUEST_CODE = 0x5A;

    private static final PermissionsManager sInstance = new PermissionsManager();

    /**
     * Requests waiting on the system, in the order added; an entry leaves only when a result names
     * one of its permissions.
     */
    private final List<PendingRequest> mPendingRequests = new ArrayList<>();

    private static class PendingRequest {
        final String[] permissions;
        final PermissionsResultAction action;

        PendingRequest(String[] permissions, PermissionsResultAction action) {
            this.permissions = permissions;
            this.action = action;
        }
    }

    public static PermissionsManager getInstance() {
        return sInstance;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        String[] missing = getMissingPermissions(activity, permissions);
        if (missing.length == 0) {
            action.onGranted();
            return;
        }
        // Queues the full list, so a result naming any of these permissions completes this entry.
        mPendingRequests.add(new PendingRequest(permissions, action));
        ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions, PermissionsResultAction action) {
        String[] missing = getMissingPermissions(fragment.requireContext(), permissions);
        if (missing.length == 0) {
            action.onGranted();
            return;
        }
        mPendingRequests.add(new PendingRequest(permissions, action));
        fragment.requestPermissions(missing, REQUEST_CODE);
    }

    /**
     * 把系统的申请结果分发给等待中的回调
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        // Loops over a copy, so removing entries and running callbacks, which may queue new
        // requests, cannot disturb the iteration.
        Iterator<PendingRequest> iterator = new ArrayList<>(mPendingRequests).iterator();
        while (iterator.hasNext()) {
            PendingRequest request = iterator.next();
            String denied = null;
            boolean answered = false;
            // Example: a request for CAMERA and RECORD_AUDIO gets results with CAMERA granted and
            // RECORD_AUDIO denied. That sets answered and sets denied to RECORD_AUDIO, so onDenied
            // gets RECORD_AUDIO; only the first denial in result order is kept.
            for (int i = 0; i < permissions.length; i++) {
                for (String wanted : request.permissions) {
                    if (wanted.equals(permissions[i])) {
                        answered = true;
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED && denied == null) {
                            denied = wanted;
                        }
                    }
                }
            }
            if (!answered) {
                continue;
            }
            // Removed before its callback runs, so each queued request is answered at most once.
            mPendingRequests.remove(request);
            if (denied == null) {
                request.action.onGranted();
            } else {
                request.action.onDenied(denied);
            }
        }
    }

    /**
     * Keeps input order; an empty input, or one that is all granted, gives an empty array, which
     * makes the caller report onGranted without asking.
     */
    private String[] getMissingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}
