/*
 * Checks and requests Android runtime permissions. Below API 23, where permissions are granted at
 * install and these runtime calls do not exist, every permission counts as granted and requests do
 * nothing.
 */
package com.alteto.welfareassistant.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionHelper {

    public static boolean hasPermissions(Context context, String[] permissions) {
        if(!needsRuntimePermissions()) return true;

        // Returns false at the first permission that is not granted; an empty array returns true.
        for (int i = 0; i < permissions.length; i++) {
            if (context.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        if(!needsRuntimePermissions()) return;
        requestPermissionsInternal(activity, permissions);
    }

    private static void requestPermissionsInternal(Activity activity, String[] permissions) {
        if (activity == null) throw new IllegalArgumentException("Given activity is null.");
        // Uses the fixed request code 1, so the result reaches the activity's
        // onRequestPermissionsResult with that code.
        activity.requestPermissions(permissions, 1);
    }

    private static boolean needsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
