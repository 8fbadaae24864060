package com.calrero.iptv;

import android.Manifest;

final class StoragePermissions {

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    static void requestStoragePermission(ActivationFragment fragment) {
        if (a.a.a_2.a(fragment.getActivity(), PERMISSIONS))
            fragment.loginUser();
        else
            fragment.requestPermissions(PERMISSIONS, 0);
    }

    static void onStoragePermissionResult(ActivationFragment fragment, int requestCode,
            int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (a.a.a_2.a(grantResults))
                    fragment.loginUser();
        }
    }
}
