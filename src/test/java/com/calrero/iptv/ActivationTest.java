package com.calrero.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import com.calrero.iptv.data.Category;
import com.calrero.iptv.data.FileUtils;
import com.calrero.iptv.player.TVPlayerActivity;
import com.calrero.iptv.prefs.PrefsStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void activationLoadsThePlaylistAndOpensThePlayer() throws Exception {
        Intent player = Portal.activate("demo", "demo123");

        assertEquals(TVPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Arrays.asList("All Category", "News", "Sports", "Unknown", "No Group Title"),
                names(FileUtils.categories));
        assertEquals(7, FileUtils.categories.get(0).channels.size());
        assertEquals(Arrays.asList("All Category", "ARABIC MOVIES", "Kids"),
                names(FileUtils.vodCategories));
        assertEquals("Desert Film", FileUtils.vodCategories.get(1).channels.get(0).getName());
        File storage = RuntimeEnvironment.getApplication().getFilesDir(); // the app's own, not shared
        for (String name : new String[] {"temp.m3u", "tempVod.m3u"}) {
            assertTrue(name, new File(storage, name).length() > 0);
            assertFalse(name, new File(Environment.getExternalStorageDirectory(), name).exists());
        }
        assertEquals(names(FileUtils.categories),
                names(FileUtils.<Category>readList(new File(storage, "allGroups"))));
        assertEquals(names(FileUtils.vodCategories),
                names(FileUtils.<Category>readList(new File(storage, "allGroupsVod"))));
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
        assertEquals("Active", prefs.get("status"));
        assertEquals("Forever", prefs.get("exp_date"));
        assertEquals("2024-01-01", prefs.get("created_at"));
        assertEquals("demo", prefs.get("username"));
        assertTrue(prefs.getBoolean("login"));
    }

    @Test
    public void relaunchFillsTheFieldsAndActivatesByItself() {
        Portal.activate("demo", "demo123");
        SplashActivity splash = Portal.launch();
        assertEquals("demo", ((TextView) splash.findViewById(R.id.edt_username)).getText().toString());
        assertEquals("demo123", ((TextView) splash.findViewById(R.id.edt_password)).getText().toString());
        assertEquals(TVPlayerActivity.class.getName(),
                Portal.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void activationErrorsEndAsTheCodeSays() {
        final SplashActivity splash = Portal.launch();
        final TextView status = (TextView) splash.findViewById(R.id.tv_activate);
        Portal.type(splash, "demo", "");
        assertEquals(splash.getString(R.string.activate_code_empty), status.getText().toString());

        Portal.type(splash, "expired", "expired123");
        Portal.waitFor(() -> status.getText().toString().equals(splash.getString(R.string.activate_expired)));

        Portal.type(splash, "demo", "wrong");
        Portal.waitFor(() -> "JSON Format Error from Server".equals(ShadowToast.getTextOfLatestToast()));

        FileUtils.baseUrl = "http://127.0.0.1:1/";
        Portal.type(splash, "demo", "demo123");
        Portal.waitFor(() -> "There is no setting information".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void thePlaylistSplitsAtTheMoviesGroupOnlyWhereItHasOne() throws Exception {
        portal.edit("playlist.m3u", "ARABIC MOVIES", "FILMS"); // no movies group: every entry is live
        Portal.activate("demo", "demo123");
        assertEquals(9, FileUtils.categories.get(0).channels.size());

        File playlist = new File(portal.data, "playlist.m3u"); // movies only: no channel to play
        Files.write(playlist.toPath(), ("#EXTM3U\n#EXTINF:-1 group-title=\"ARABIC MOVIES\",Desert Film\n"
                + "http://stream.portal.example/movie/demo/1.mp4\n").getBytes("UTF-8"));
        FileUtils.categories.clear();
        FileUtils.vodCategories.clear();
        final SplashActivity splash = Portal.launch();
        Portal.type(splash, "demo", "demo123");
        Portal.waitFor(() -> FileUtils.vodCategories.size() == 2);
        Portal.waitFor(() -> splash.findViewById(R.id.activate_enter).isShown());
        assertEquals(splash.getString(R.string.activate_expired),
                ((TextView) splash.findViewById(R.id.tv_activate)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void providerLinksOpenTheirPages() {
        SplashActivity splash = Portal.launch();
        splash.findViewById(R.id.btn_contact).performClick();
        Intent contact = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("http://www.provider.example/p/contact.html", contact.getDataString());
        splash.findViewById(R.id.btn_iptv).performClick();
        assertEquals("http://www.provider.example/p/provider-iptv.html",
                shadowOf(splash).getNextStartedActivity().getDataString());
    }

    static List<String> names(List<Category> categories) {
        List<String> names = new ArrayList<>();
        for (Category category : categories) {
            names.add(category.name);
        }
        return names;
    }
}
