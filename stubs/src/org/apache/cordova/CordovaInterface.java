// Stand-in for the app maker's fork of Apache Cordova's CordovaInterface (stock members as in
// cordova-android 10.1.1, plus the fork's getFragment(): the fragment that hosts the web view).
package org.apache.cordova;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    AppCompatActivity getActivity();

    Context getContext();

    Object onMessage(String id, Object data);

    ExecutorService getThreadPool();

    void requestPermission(CordovaPlugin plugin, int requestCode, String permission);

    void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions);

    boolean hasPermission(String permission);

    /**
     * The fragment hosting the web view, or null when an activity hosts it.
     */
    default Fragment getFragment() {
        return null;
    }
}
