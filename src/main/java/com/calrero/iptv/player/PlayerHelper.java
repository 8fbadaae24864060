package com.calrero.iptv.player;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PlayerHelper {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    static void startPlayer(TVPlayerActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS))
            activity.initializePlayer();
        else
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 0);
    }

    static void onRequestPermissionsResult(TVPlayerActivity activity, int requestCode,
            int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults))
                    activity.initializePlayer();
        }
    }
}
