package com.calrero.iptv;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * The launcher: asks for storage, then fades in the activation screen.
 */
public class SplashActivity extends FragmentActivity {

    private ActivationFragment activationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashStoragePermissions.requestStoragePermission(this);
    }

    void playWelcomeAnimation() {
        activationFragment = new ActivationFragment();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(android.R.id.content, activationFragment)
                .commit();
    }

    // android:onClick in fragment_splash resolves here, on the Activity.
    public void goToContact(View view) {
        activationFragment.goToContact(view);
    }

    public void goToIPTV(View view) {
        activationFragment.goToIPTV(view);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SplashStoragePermissions.onStoragePermissionResult(this, requestCode, grantResults);
    }
}
