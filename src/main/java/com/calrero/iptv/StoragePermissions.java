/*
 * Gets read and write external storage permission for the activation fragment and then calls
 * loginUser, either at once if already held or after a full grant under request code 0.
 */
package com.calrero.iptv;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

final class StoragePermissions {

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    static void requestStoragePermission(ActivationFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), PERMISSIONS))
            fragment.loginUser();
        else
            fragment.requestPermissions(PERMISSIONS, 0);
    }

    static void onStoragePermissionResult(ActivationFragment fragment, int requestCode,
            int[] grantResults) {
        switch (requestCode) {
            case 0:
                // If any permission is denied, no login starts, and the screen keeps its current
                // state.
                if (PermissionUtils.verifyPermissions(grantResults))
                    fragment.loginUser();
        }
    }
}
