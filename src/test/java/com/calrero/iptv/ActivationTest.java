package com.calrero.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Rule
    public Portal portal = new Portal();

    @Test
    public void launchAsksForStorageThenShowsTheActivationScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(1, Portal.STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(splash.findViewById(R.id.activate_enter));

        splash = Portal.launch();
        assertTrue(splash.findViewById(R.id.activate_enter).isShown());
        assertTrue(splash.findViewById(R.id.edt_username).isShown());
    }
}
