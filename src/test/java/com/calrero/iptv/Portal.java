package com.calrero.iptv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.calrero.iptv.data.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import portal.PortalServer;

/** Runs the portal stand-in on a copy of its data, and drives the app as a user would. */
public class Portal extends ExternalResource {

    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Not registered as a rule, so before() and after() must create and delete it themselves.
     */
    private final TemporaryFolder folder = new TemporaryFolder();
    private PortalServer server;
    File data;

    @Override
    protected void before() throws Throwable {
        folder.create();
        data = folder.newFolder("data");
        // Tests edit the copies, never the files under stubs. listFiles gives null if that folder
        // is missing, so the loop throws. A subfolder is copied as an empty folder.
        for (File file : new File("stubs/server/portal/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        // The portal.port system property must be set; without it parseInt throws
        // NumberFormatException.
        int port = Integer.parseInt(System.getProperty("portal.port"));
        server = new PortalServer(data, port);
        FileUtils.baseUrl = "http://127.0.0.1:" + port + "/";
    }

    @Override
    protected void after() {
        // Stops the server before deleting the data it serves from.
        server.stop();
        folder.delete();
    }

    /** Replaces text in one of the stand-in's data files. */
    void edit(String name, String from, String to) throws Exception {
        File file = new File(data, name);
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // Replaces every occurrence, not just the first, and writes back only the copy in data.
        Files.write(file.toPath(), text.replace(from, to).getBytes("UTF-8"));
    }

    /** Launches SplashActivity and accepts the storage dialog. */
    static SplashActivity launch() {
        ActivityController<SplashActivity> controller =
                Robolectric.buildActivity(SplashActivity.class).setup();
        if (shadowOf(controller.get()).getNextStartedActivity() != null) { // the storage dialog
            // Grants both permissions before reporting the result, so a check made while handling
            // it also finds them granted.
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
            controller.get().onRequestPermissionsResult(1, STORAGE,
                    new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        idle();
        return controller.get();
    }

    /** Types the account on the activation screen and taps Activate. */
    static void type(SplashActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.edt_username)).setText(username);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.activate_enter).performClick();
    }

    /** Activates the account and returns the intent that opens the player. */
    static Intent activate(String username, String password) {
        SplashActivity activity = launch();
        type(activity, username, password);
        return nextStarted(activity);
    }

    /** Waits for the activity to start another one, and returns its intent. */
    static Intent nextStarted(final Activity activity) {
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the intent back, since it cannot assign a
        // local.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static void idle() {
        // Advances the paused main looper's clock by 100 ms, running the posts that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the app's background work and delayed posts run until the condition holds. */
    static void waitFor(Callable<Boolean> condition) {
        try {
            // Gives up after 20 s of real time. The 10 ms sleep lets background threads progress,
            // and each pass also moves the looper clock 100 ms.
            for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(10)) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                idle();
            }
        } catch (Exception e) {
            // fail throws an Error, not an Exception, so a timeout passes through unwrapped.
            throw new AssertionError(e);
        }
    }
}
