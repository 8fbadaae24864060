/*
 * Requests read and write external storage for the splash screen and plays the welcome animation
 * as soon as both are held, either at once or after a grant under request code 1.
 */
package com.calrero.iptv;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashStoragePermissions {

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    static void requestStoragePermission(SplashActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS))
            activity.playWelcomeAnimation();
        else
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
    }

    static void onStoragePermissionResult(SplashActivity activity, int requestCode,
            int[] grantResults) {
        switch (requestCode) {
            case 1:
                // A denial, or any other request code, does nothing, so the animation does not
                // play.
                if (PermissionUtils.verifyPermissions(grantResults))
                    activity.playWelcomeAnimation();
        }
    }
}
