package com.selnotro.atwork.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;

import java.io.File;

public class IntentUtil {

    /**
     * Opens the camera to take a photo into a new file of the app's files folder.
     *
     * @return the path the photo is written to
     */
    public static String camera(Fragment fragment, int requestCode) {
        String path = AtWorkDirUtils.getInstance().getFiles(fragment.getContext()) + "camera_" + System.currentTimeMillis() + ".jpg";
        fragment.startActivityForResult(getCameraIntent(fragment.getContext(), path), requestCode);
        return path;
    }

    public static String camera(Activity activity, int requestCode) {
        String path = AtWorkDirUtils.getInstance().getFiles(activity) + "camera_" + System.currentTimeMillis() + ".jpg";
        activity.startActivityForResult(getCameraIntent(activity, path), requestCode);
        return path;
    }

    private static Intent getCameraIntent(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Opens the system settings page of this app (its permissions among them).
     */
    public static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the system calendar app at today.
     */
    public static void startSystemCalendar(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.calendar/time/" + System.currentTimeMillis()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
