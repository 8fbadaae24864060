/*
 * Plays IPTV streams fullscreen with ExoPlayer and lets a D-pad user pick channels from popup
 * windows built over the shared FileUtils.categories and FileUtils.vodCategories lists. Choosing a
 * channel saves its group and URL to PrefsStore and sends a VIEW intent carrying the stream URI
 * back to this activity; onNewIntent releases the old player and initializePlayer, reached through
 * PlayerHelper.startPlayer from the lifecycle callbacks, builds a media source from that intent.
 * The popups, the key handler and the settings actions all read and rewrite the same
 * visibleChannels list and the groupIndex, channelIndex, favouritesOnly and vodMode fields, so any
 * change to one path must keep those fields consistent for the others. Each onStop downloads a
 * fresh playlist, splits it into live and VOD files, and parses each into the category lists. At
 * creation the activity also checks the account status and compares the installed version with a
 * remote one, offering to download and install an update.
 */
package com.calrero.iptv.player;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrero.iptv.R;
import com.calrero.iptv.SettingActivity;
import com.calrero.iptv.SplashActivity;
import com.calrero.iptv.adapter.CategoryAdapter;
import com.calrero.iptv.adapter.ChannelAdapter;
import com.calrero.iptv.model.Channel;
import com.calrero.iptv.model.M3uParser;
import com.calrero.iptv.model.Playlist;
import com.calrero.iptv.data.Category;
import com.calrero.iptv.data.FileUtils;
import com.calrero.iptv.prefs.PrefsStore;
import com.calrero.iptv.util.ApiClient;
import com.calrero.iptv.util.LoadTask;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.robohorse.gpversionchecker.GPVersionChecker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Implementing the player, click and controller-visibility listeners here means one object
 * receives playback events, button clicks and controller show/hide events, and all of them work on
 * the same player fields.
 */
public class TVPlayerActivity extends FragmentActivity implements View.OnClickListener, ExoPlayer.EventListener,
        PlaybackControlView.VisibilityListener {

    /**
     * Static, so one bandwidth estimate is shared by every instance; it drives
     * AdaptiveTrackSelection and the data source factories built with useBandwidthMeter set to
     * true.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Installed as the process-wide default CookieHandler in onCreate; its cookie policy is set
     * once in the static block below.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER = new CookieManager();
    /**
     * Sticky immersive flags that hide both system bars and lay content out behind them; they are
     * applied again in onCreate, in the visibility listener and in onWindowFocusChanged, because
     * the system can clear them.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    /**
     * Written by playSelectedChannel each time it launches a stream, so code elsewhere can read
     * the URL of the last channel started; the name and label fields below always receive the same
     * value.
     */
    public static String currentStreamUrl = "";
    public static String currentChannelName = "";
    public static String currentChannelLabel = "";
    /**
     * Cleared only when restoreLastChannel finds and plays a saved channel.
     */
    private boolean initialLoad = true;
    /**
     * Created by ApkDownloader.onPreExecute and then updated and dismissed by the same task; it
     * belongs to the activity so the task's callbacks can reach it.
     */
    ProgressDialog progressDialog;
    private PopupWindow channelPopup, settingsPopup, categoryPopup;
    private CategoryAdapter categoryPopupAdapter;
    private RelativeLayout rootLayout;
    private Handler handler;
    private PlayerEventLogger eventLogger;
    private SimpleExoPlayerView playerView;
    private LinearLayout controlsRoot;
    private Button retryButton;
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private TrackSelectionHelper trackSelectionHelper;
    /**
     * Set by onPlayerError; it makes updateControls show the retry button and makes
     * initializePlayer prepare the existing player again. initializePlayer clears it after
     * preparing.
     */
    private boolean needsRetry;
    /**
     * onTracksChanged compares the new array with this one by reference, so the unsupported-track
     * toasts appear only once per new set of tracks; initializePlayer resets it to null for each
     * new player.
     */
    private TrackGroupArray lastTrackGroups;
    /**
     * Saved by releasePlayer from the old player's playWhenReady, then used by initializePlayer
     * for the next player. onCreate and onNewIntent force it back to true.
     */
    private boolean shouldAutoPlay;
    /**
     * C.INDEX_UNSET means there is no resume point; otherwise initializePlayer seeks to this
     * window and position before preparing.
     */
    private int resumeWindow;
    private long resumePosition;
    /**
     * Kept so the previous channel-name toast can be cancelled before a new one is shown. Without
     * this, fast channel switching would queue several toasts one after another.
     */
    private Toast status;
    private ChannelAdapter channelAdapter;
    private CategoryAdapter groupAdapter;
    private RelativeLayout vod, live, settings, favourite;
    private EditText search;
    /**
     * Tracks the D-pad highlight in the channel list; -1 marks the state after UP was pressed at
     * the top row, which the list's key listener uses to let focus leave the list.
     */
    int selectedPosition = -1;
    private ListView channelListView, groupListView, categoryListView;
    private int sdkVersion;
    /**
     * groupIndex points into FileUtils.categories, or into FileUtils.vodCategories in VOD mode;
     * channelIndex points into visibleChannels. Both must be in range before playSelectedChannel
     * runs.
     */
    private int groupIndex = 0, channelIndex = 0;
    /**
     * The one list behind the channel adapters; the handlers clear and refill this same object
     * instead of replacing it, so adapters built over it see each refill.
     */
    private ArrayList<Channel> visibleChannels = new ArrayList<>();
    /**
     * favouritesOnly fills the lists from the favourites database, vodMode reads the VOD
     * categories, and popupAllowed gates showChannelPopup. popupAllowed is cleared after a channel
     * click and set again by updateControls.
     */
    private boolean favouritesOnly = false, vodMode = false, popupAllowed = true;
    /**
     * Filled by readScreenSize; popupHeight is a quarter of the screen height.
     */
    private int screenHeight = 0, screenWidth = 0, popupHeight = 0;
    /**
     * Holds whichever LoadTask was started last; each of checkUserStatus, buildLiveGroups and
     * buildVodGroups overwrites it.
     */
    private LoadTask loadTask = null;

    /**
     * Only forwards to the superclass; no layout or player state is rebuilt here when the
     * configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    static {
        // Runs once when the class loads, before any onCreate installs this manager as the
        // default. ACCEPT_ORIGINAL_SERVER accepts only cookies whose domain matches the server
        // that sent them.
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: restoreLastChannel needs the layout inflater and the FileUtils lists,
        // and it may fire a playback intent. The player itself is not built here;
        // PlayerHelper.startPlayer does that later in onStart or onResume.
        super.onCreate(savedInstanceState);
        // These fullscreen and keep-screen-on flags are set again after the status checks further
        // down; the second call leaves the window flags unchanged.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player_tv);
        readScreenSize();
        // Runs before handler and dataSourceFactory are set. That is safe because it only builds
        // the popups and may send an intent, and it never touches the player.
        restoreLastChannel();
        new VersionChecker().execute();
        checkUserStatus();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sdkVersion = Build.VERSION.SDK_INT;
        // Immersive sticky mode needs API 19 (KITKAT). On older devices only the window fullscreen
        // flag applies.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);

            final View v = this.getWindow().getDecorView();
            v.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // A cleared FULLSCREEN bit means the system bars came back, for example after
                    // an edge swipe, so the immersive flags are applied again to hide them.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        v.setSystemUiVisibility(IMMERSIVE_FLAGS);
                    }
                }
            });
        }
        // A fresh activity starts playback at once and from the default position, with no resume
        // point carried over.
        shouldAutoPlay = true;
        clearResumePosition();
        // This metered factory is shared by the chunk loaders of SS and DASH and by the HLS and
        // extractor sources in buildMediaSource.
        dataSourceFactory = buildDataSourceFactory(true);
        handler = new Handler();
        // Installs the cookie manager process-wide only if it is not already the default, so later
        // instances leave the default as it is.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        // Inflates the layout a second time; rootLayout, playerView and the controls are looked up
        // only after this, so they refer to this second view tree.
        setContentView(R.layout.activity_player_tv);
        rootLayout = (RelativeLayout) findViewById(R.id.parentPanel);
        View rootView = findViewById(R.id.root);
        rootView.setOnClickListener(this);
        controlsRoot = (LinearLayout) findViewById(R.id.controls_root);
        retryButton = (Button) findViewById(R.id.retry_button);
        retryButton.setOnClickListener(this);

        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
        // Controller show and hide events go to onVisibilityChange, which copies the visibility to
        // controlsRoot and, after the first show, opens the channel popup.
        playerView.setControllerVisibilityListener(this);
        // Gives the player view focus so that D-pad keys not taken by dispatchKeyEvent can reach
        // it through dispatchMediaKeyEvent.
        playerView.requestFocus();

        new GPVersionChecker.Builder(this).create();
    }


    /**
     * Returns null below API 18, because the framework MediaDrm that FrameworkMediaDrm wraps is
     * only available from that level. The license requests go through an HTTP factory without the
     * bandwidth meter. keyRequestPropertiesArray is read as flat name/value pairs:
     * {"A","1","B","2"} sets two headers, and an odd trailing entry is ignored because the loop
     * stops at length minus one. UnsupportedDrmException from FrameworkMediaDrm.newInstance is
     * passed up to initializePlayer.
     */
    private DrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(UUID uuid,
                                                                            String licenseUrl, String[] keyRequestPropertiesArray) throws UnsupportedDrmException {
        if (Util.SDK_INT < 18) {
            return null;
        }
        HttpMediaDrmCallback drmCallback =
                new HttpMediaDrmCallback(licenseUrl, buildHttpDataSourceFactory(false));
        if (keyRequestPropertiesArray != null) {
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i],
                        keyRequestPropertiesArray[i + 1]);
            }
        }
        return new DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid), drmCallback, null,
                handler, eventLogger);
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // With no override, the type comes from the URI path; otherwise a dot is put before the
        // override so it reads like a file extension, so "m3u8" becomes ".m3u8" and selects HLS.
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        switch (type) {
            case C.TYPE_SS:
                // For SmoothStreaming and DASH the manifest is loaded through an unmetered
                // factory, while the media chunks use the metered dataSourceFactory, so only chunk
                // downloads feed the bandwidth estimate.
                return new SsMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(dataSourceFactory), handler, eventLogger);
            case C.TYPE_DASH:
                return new DashMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(dataSourceFactory), handler, eventLogger);
            case C.TYPE_HLS:
                return new HlsMediaSource(uri, dataSourceFactory, handler, eventLogger);
            case C.TYPE_OTHER:
                // TYPE_OTHER covers progressive streams, such as the plain ts output the playlist
                // asks for; DefaultExtractorsFactory tries its container extractors on them.
                return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(),
                        handler, eventLogger);
            default:
                // Reached only for content types the switch does not handle; initializePlayer does
                // not catch this exception.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * The cast requires the application class to be DemoApplication, and a ClassCastException
     * follows if it is not. Passing a null meter builds a factory that records no bandwidth
     * samples.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return ((DemoApplication) getApplication())
                .buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return ((DemoApplication) getApplication())
                .buildHttpDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * Only source errors can qualify. The whole cause chain is searched, because the
     * BehindLiveWindowException may be wrapped. onPlayerError uses a true result to drop the
     * resume point and restart at the live edge.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * The argument is the tag that updateControls put on a track button, which is the renderer
     * index i. 0, 1 and 2 get fixed titles and any other index gets the generic one.
     */
    private String getOptionsTitle(int trackType) {
        String tag = null;
        switch (trackType) {
            case 0:
                tag = "Video options!";
                break;
            case 1:
                tag = "Audio options!";
                break;
            case 2:
                tag = "Text options!";
                break;
            default:
                tag = "Available options!";
                break;
        }
        return tag;
    }

    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Finds the saved group name and stream URL in FileUtils.categories and stores their indices.
     * Because break leaves only the inner loop, the outer scan continues, and the last group with
     * that name that holds the URL wins. With no saved values, or no match, both indices stay 0.
     */
    private void restoreLastChannel() {
        String savedGroup = new PrefsStore(this).getString("groupName");
        String savedUrl = new PrefsStore(this).getString("streamURL");
        boolean saved = false;
        if (savedGroup.equals("") || savedUrl.equals("")) {
            groupIndex = 0;
            channelIndex = 0;

        } else {
            groupIndex = 0;
            channelIndex = 0;

            for (int i = 0; i < FileUtils.categories.size(); i++) {
                Category group = FileUtils.categories.get(i);
                for (int j = 0; j < group.channels.size(); j++) {
                    Channel channel = group.channels.get(j);
                    if (group.name.equals(savedGroup) && channel.getUrl().equals(savedUrl)) {
                        groupIndex = i;
                        channelIndex = j;
                        saved = true;
                        break;
                    }
                }
            }
        }
        // The popups are built whether or not a match was found. setupChannelPopup must come
        // before playSelectedChannel, because it is what fills visibleChannels from
        // categories[groupIndex]; otherwise channelIndex would index an empty list.
        setupChannelPopup();
        setupSettingsPopup();
        setupCategoryPopup();
        // Playback starts automatically only for a restored channel. Otherwise nothing plays until
        // the user picks one.
        if (saved) {
            playSelectedChannel();
            initialLoad = false;
        }
    }

    /**
     * Case-insensitive substring search that returns the index of the first matching entry, or -1.
     * For example, entries ["#EXTM3U", "...Arabic Movies..."] searched for "ARABIC MOVIES" give 1.
     */
    int indexOfChannelContaining(List<String> lines, String name) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).toLowerCase();
            if (line.contains(name.toLowerCase())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses the older Display.getHeight and getWidth size calls. A 1080-pixel-high screen gives
     * popupHeight 270.
     */
    private void readScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        popupHeight = screenHeight / 4;
    }

    private void showChannelPopup() {
        // Skipped while popupAllowed is false, which is the case from a channel click until
        // updateControls runs for the new player, so the popup does not reopen over a stream that
        // is just starting.
        if (popupAllowed) {
            channelPopup.showAtLocation(rootLayout, Gravity.LEFT, 0, 0);
            channelListView.clearFocus();
            // Posted so that it runs after the popup and list are laid out; setSelection on the
            // list before layout would have no rows to land on. Clearing focus first and then
            // asking for it again moves the highlight to channelIndex.
            channelListView.post(new Runnable() {
                @Override
                public void run() {
                    channelListView.requestFocusFromTouch();
                    channelListView.setSelection(channelIndex);
                    channelListView.requestFocus();
                }
            });
        }
    }

    private void playSelectedChannel() {
        // All three popups are closed first so that the stream becomes visible under them.
        if (channelPopup != null && channelPopup.isShowing()) channelPopup.dismiss();
        if (settingsPopup != null && settingsPopup.isShowing()) settingsPopup.dismiss();
        if (categoryPopup != null && categoryPopup.isShowing()) categoryPopup.dismiss();
        // channelIndex must be a valid index into visibleChannels; otherwise get throws
        // IndexOutOfBoundsException.
        Channel c = visibleChannels.get(channelIndex);
        // In VOD mode the saved group name comes from vodCategories, but restoreLastChannel
        // searches only categories, so a VOD pick is restored only if the same group name and URL
        // also occur there.
        new PrefsStore(this).putString("groupName", (vodMode ? FileUtils.vodCategories : FileUtils.categories).get(groupIndex).name);
        new PrefsStore(this).putString("streamURL", c.getUrl());
        if (c.getUrl().length() > 10) {
            String url = c.getUrl();
            if (status != null) status.cancel();
            status = Toast.makeText(getApplicationContext(), c.getName(), Toast.LENGTH_LONG);
            status.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            status.show();
            // Playback is not started directly. A VIEW intent with the URL as data is sent to this
            // same activity class, and initializePlayer later reads its action and data. When it
            // arrives through onNewIntent, the old player is released first.
            Intent intent = new Intent(this, TVPlayerActivity.class);
            intent.putExtra("prefer_extension_decoders", false);
            intent.setData(Uri.parse(url));
            intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
            startActivity(intent);
            // These static fields are updated only after the launch intent has been sent.
            currentStreamUrl = url;
            currentChannelName = c.getName();
            currentChannelLabel = c.getName();
        } else {
            Toast.makeText(this, "There is no stream URL", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // releasePlayer saves shouldAutoPlay and the resume point from the old stream, so the two
        // lines after it must come second to overwrite them. setIntent makes getIntent in
        // initializePlayer return the new URL.
        releasePlayer();
        shouldAutoPlay = true;
        clearResumePosition();
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 23 and below the player is built on every resume, to pair with the release in
        // onPause. On later levels onStart normally builds it already, so this runs only if no
        // player exists.
        if (Util.SDK_INT <= 23 || player == null) {
            PlayerHelper.startPlayer(this);
        }
        // A logged-out user is sent to SplashActivity. The channel popup is dismissed and the
        // activity finished one second later, after the splash has been started.
        boolean isLogin = new PrefsStore(this).getBoolean("login");
        if (!isLogin) {
            startActivity(new Intent(this, SplashActivity.class));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    channelPopup.dismiss();
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below the player is released when the activity pauses; on later levels
        // this waits until onStop, to match where onStart and onResume create it.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
        // One second after each stop, a new m3u_plus playlist with ts output is downloaded with
        // the stored credentials, which Uri.encode escapes, so a password "a b" is sent as
        // "a%20b". A successful download leads to splitPlaylist and a rebuild of both category
        // lists.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                String m3u = FileUtils.baseUrl + "get.php?username=" + Uri.encode(new PrefsStore(TVPlayerActivity.this).getString("username"))
                        + "&password=" + Uri.encode(new PrefsStore(TVPlayerActivity.this).getString("password")) + "&type=m3u_plus&output=ts";
                new PlaylistDownloader(TVPlayerActivity.this, m3u).execute();
            }
        }, 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            PlayerHelper.startPlayer(this);
        }
    }

    /**
     * Does nothing when no player exists. playWhenReady and the position are read before release,
     * because the player can no longer report them afterwards. The selector, helper and logger are
     * dropped with the player so that initializePlayer builds new ones.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            updateResumePosition();
            player.release();
            player = null;
            trackSelector = null;
            trackSelectionHelper = null;
            eventLogger = null;
        }
    }

    private void updateResumePosition() {
        resumeWindow = player.getCurrentWindowIndex();
        // A non-seekable window, such as a live stream, stores TIME_UNSET so that the later seek
        // goes to the default position. Math.max clamps a negative position to 0.
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }

    private void clearResumePosition() {
        // With INDEX_UNSET, initializePlayer skips the seek and prepare resets the position, so
        // playback starts from the default point.
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // At the end of a stream the controls are shown. Every state change, including this one,
        // rebuilds the track buttons through updateControls.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            showControls();
        }
        updateControls();
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        String errorString = null;
        // Only decoder initialization failures from a renderer get a specific message. A null
        // decoderName means no decoder was chosen: the codec query failed, a secure decoder was
        // needed but missing, or none handles the mime type. A non-null name means that decoder
        // was found but failed to start.
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString = getString(R.string.error_no_secure_decoder,
                                decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder,
                                decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = getString(R.string.error_instantiating_decoder,
                            decoderInitializationException.decoderName);
                }
            }
        }
        if (errorString != null) {
            showToast(errorString);
        }
        // Every error marks the player for retry, so updateControls shows the retry button and the
        // next initializePlayer prepares the media again.
        needsRetry = true;
        // A player that fell behind the live window is restarted at once without a resume point,
        // so it jumps to the live edge. Other errors keep the position and show the controls with
        // the retry button.
        if (isBehindLiveWindow(e)) {
            clearResumePosition();
            PlayerHelper.startPlayer(this);
        } else {
            updateResumePosition();
            updateControls();
            showControls();
        }
    }

    @Override
    @SuppressWarnings("ReferenceEquality")
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // The buttons are rebuilt on every call, but the unsupported-track checks run only for a
        // new TrackGroupArray object. The reference comparison, with its suppressed warning, is
        // how a new set of tracks is detected.
        updateControls();
        if (trackGroups != lastTrackGroups) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                // RENDERER_SUPPORT_UNSUPPORTED_TRACKS means such a renderer exists but none of its
                // tracks can be played, as opposed to there being no tracks of that type.
                if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    showToast(R.string.error_unsupported_video);
                }
                if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_AUDIO)
                        == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    showToast(R.string.error_unsupported_audio);
                }
            }
            lastTrackGroups = trackGroups;
        }
    }

    @Override
    public void onClick(View view) {
        // The retry button rebuilds the player through PlayerHelper. Other buttons inside
        // controlsRoot carry the renderer index as an Integer tag set in updateControls. Clicks on
        // the root view match neither branch and do nothing.
        if (view == retryButton) {
            PlayerHelper.startPlayer(this);
        } else if (view.getParent() == controlsRoot) {
            // Tags 3 and 4 open no selection dialog. Any other index opens the track selection
            // dialog, but only when the selector has mapped track info.
            if (((Integer) view.getTag()) != 3 && ((Integer) view.getTag()) != 4) {
                if (trackSelector.getCurrentMappedTrackInfo() != null) {
                    trackSelectionHelper.showSelectionDialog(this, getOptionsTitle((Integer) view.getTag()),
                            trackSelector.getCurrentMappedTrackInfo(), (Integer) view.getTag());
                }
            }
        }
    }

    private void updateControls() {
        // The control bar is rebuilt from scratch each time. The retry button is added first so
        // that track buttons can be inserted in front of it.
        controlsRoot.removeAllViews();
        retryButton.setVisibility(needsRetry ? View.VISIBLE : View.GONE);
        controlsRoot.addView(retryButton);
        // A pending retry allows the channel popup again even if the method returns early below.
        if (needsRetry) {
            popupAllowed = true;
        }
        if (player == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }
        // One button is made per renderer that has track groups. Renderers other than audio, video
        // or text are skipped by continue before their button is added.
        for (int i = 0; i < mappedTrackInfo.length; i++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
            if (trackGroups.length != 0) {
                ImageButton button = new ImageButton(this);
                int label;
                switch (player.getRendererType(i)) {
                    case C.TRACK_TYPE_AUDIO:
                        label = R.drawable.speech_ic;
                        break;
                    case C.TRACK_TYPE_VIDEO:
                        label = R.drawable.video_quality_ic;
                        break;
                    case C.TRACK_TYPE_TEXT:
                        label = R.drawable.cc;
                        break;
                    default:
                        continue;
                }
                button.setImageResource(label);
                button.setBackgroundColor(Color.parseColor("#1d72ef"));
                // The size and margins are raw pixels, not density-independent units.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(120, 100);
                params.bottomMargin = 10;
                button.setPadding(5, 5, 5, 5);
                button.setLayoutParams(params);
                button.setTag(i);
                button.setOnClickListener(this);
                // Inserting at childCount minus 1 keeps the retry button last. With renderers 0
                // and 1, the children go from [retry] to [b0, retry] to [b0, b1, retry].
                controlsRoot.addView(button, controlsRoot.getChildCount() - 1);

            }
        }
        // Once the buttons for the new player exist, the channel popup may open again; this ends
        // the block set by a channel click.
        popupAllowed = true;
    }

    private void showControls() {
        controlsRoot.setVisibility(View.VISIBLE);
    }

    /**
     * compute calls player_api.php with the stored username and password and keeps the parsed
     * reply in jobj. Any exception there, whether network or JSON, gives false, and onComplete
     * then does nothing, so the user stays in the player.
     */
    public void checkUserStatus() {
        loadTask = new LoadTask(this, false,
                new LoadTask.TaskCallback() {
                    JSONObject jobj;

                    @Override
                    public Boolean compute() {
                        try {
                            List<NameValuePair> params = new ArrayList<>();
                            params.add(new BasicNameValuePair("username", new PrefsStore(TVPlayerActivity.this).getString("username")));
                            params.add(new BasicNameValuePair("password", new PrefsStore(TVPlayerActivity.this).getString("password")));
                            ApiClient client = new ApiClient(TVPlayerActivity.this);
                            jobj = new JSONObject(client.get(FileUtils.baseUrl + "player_api.php", params));

                        } catch (Exception e) {
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void onComplete(Boolean success) {
                        if (success) {
                            try {
                                // getJSONObject throws when user_info is missing; the catch below
                                // only prints the JSONException, so the user stays logged in.
                                JSONObject userInfo = jobj.getJSONObject("user_info");
                                if (userInfo != null) {
                                    new PrefsStore(TVPlayerActivity.this).putString("status", userInfo.optString("status", ""));
                                    // Any status other than "Active" (case ignored), including an
                                    // empty one, wipes all stored preferences, returns to
                                    // SplashActivity and finishes this activity.
                                    if (!new PrefsStore(TVPlayerActivity.this).getString("status").equalsIgnoreCase("Active")) {
                                        Toast.makeText(TVPlayerActivity.this, getResources().getString(R.string.activate_expired), Toast.LENGTH_LONG).show();
                                        new PrefsStore(TVPlayerActivity.this).clear();
                                        Intent i = new Intent(TVPlayerActivity.this, SplashActivity.class);
                                        startActivity(i);
                                        finish();
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        loadTask.execute();
    }

    /**
     * doInBackground fetches a web page with Jsoup and keeps the text of the element with id
     * "versionip"; an IOException leaves newVersion null, and onPostExecute then does nothing.
     * onPostExecute runs on the main thread and compares it with the installed versionName.
     */
    private class VersionChecker extends AsyncTask<Void, Void, Void> {
        String newVersion;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Document document = Jsoup.connect("http://android.vendor.example/").get();
                newVersion = document.getElementById("versionip").text();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                String currentVersion = TVPlayerActivity.this.getPackageManager().getPackageInfo(TVPlayerActivity.this.getPackageName(), 0).versionName;
                if (newVersion != null && !newVersion.equalsIgnoreCase(currentVersion)) {
                    // Versions are compared as integers after the dots are removed, so "2.1"
                    // becomes 21 against "2.0" as 20, and the update prompt appears. Only the
                    // NameNotFoundException of the package lookup is caught here.
                    if (Integer.valueOf(newVersion.replace(".", "")) > Integer.valueOf(currentVersion.replace(".", ""))) {
                        AlertDialog alertDialog = new AlertDialog.Builder(TVPlayerActivity.this).create();
                        alertDialog.setMessage("There is new version available! download now. ");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        String url = "http://apk.vendor.example/updatediptv.apk";
                                        // The single Yes button starts the download; the dialog is
                                        // dismissed right away while the ApkDownloader progress
                                        // dialog takes over.
                                        new ApkDownloader(url).execute();
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * path plus "updatediptv.apk" names the same file that ApkDownloader wrote, because path is
     * the files directory with a trailing slash. From Android N on, file URIs cannot be shared
     * with other apps, so a FileProvider content URI with a read grant is used instead.
     */
    void installUpdate(String path, File apkfile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(this, "com.calrero.iptv.provider", apkfile);
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(apkUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            apkfile.setReadable(true, false); // the installer reads it before N
            Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(new File(path + "updatediptv.apk")),
                            "application/vnd.android.package-archive");
            promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(promptInstall);
        }
    }


    /**
     * Downloads the update into the app files directory while a non-cancelable horizontal dialog
     * shows 0 to 100 percent, then starts installation through installUpdate. Any exception is
     * logged and reported as "Error: Try Again".
     */
    class ApkDownloader extends AsyncTask<String, String, Boolean> {
        private String url;

        public ApkDownloader(String url) {
            this.url = url;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TVPlayerActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Downloading new version...");
            progressDialog.setMax(100);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                URL downloadurl = new URL(url);
                URLConnection conexion = downloadurl.openConnection();
                // The first connection is used only to read the content length; the bytes
                // themselves come from the separate stream that openStream opens below.
                conexion.connect();

                int lenghtOfFile = conexion.getContentLength();

                InputStream input = new BufferedInputStream(downloadurl.openStream(), 8192);

                String path = getFilesDir() + "/";
                File folder = new File(path);
                folder.mkdirs();
                File apkfile = new File(folder, "updatediptv.apk");
                // An earlier copy is deleted so that the new download does not mix with old bytes.
                if (apkfile.exists()) {
                    apkfile.delete();
                }

                OutputStream output = new FileOutputStream(apkfile);

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Progress is given as a percent string. total is a long, so total*100 cannot
                    // overflow int range for large files: 1,024,000 bytes read of 2,048,000 gives
                    // "50".
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);

                }

                output.flush();
                output.close();
                input.close();
                // Installation is started only after the file is flushed and closed, so the
                // installer reads a complete file.
                installUpdate(path, apkfile);

                return true;

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Receives the percent string from publishProgress and parses it back to an int for
            // the bar.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog is dismissed whatever the result, and the toast reports true as done and
            // false as an error.
            progressDialog.dismiss();
            if (result) {
                Toast.makeText(getApplicationContext(), "Update Done", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Error: Try Again",
                        Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Fetches the playlist URL with a POST that carries a Referer header and no body, and streams
     * the reply into temp.m3u in the files directory, replacing any earlier copy. It returns
     * "done" only after the full copy; an IO or URL error returns "", and onPostExecute then
     * leaves the old files alone.
     */
    private class PlaylistDownloader extends AsyncTask<Void, Void, String> {

        Context context;
        String m3u;

        public PlaylistDownloader(Context context, String m3u) {
            this.context = context;
            this.m3u = m3u;
        }

        protected String doInBackground(Void... voids) {
            try {
                URL m3u_url = new URL(m3u);
                HttpURLConnection con = (HttpURLConnection) m3u_url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Referer", "http://iptv.vendor.example");
                con.setDoOutput(false);
                con.connect();
                File file = new File(context.getFilesDir(), "temp.m3u");
                // try-with-resources closes both streams even when the copy fails midway, before
                // the catch clauses below run.
                try (FileOutputStream outputStream = new FileOutputStream(file);
                     InputStream inputStream = con.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, bufferLength);
                    }
                }
                return "done";
            } catch (MalformedURLException er) {
                er.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }

        protected void onPostExecute(String result) {
            if (result.equals("done")) {
                splitPlaylist();
            }
        }
    }

    /**
     * Replaces the named file in the files directory with the given lines, each ended by the
     * platform line separator. An IOException is swallowed, which can leave the file missing or
     * only partly written.
     */
    private void writeLinesToFile(String name, List<String> lines) {
        File dir = getFilesDir();
        File file = new File(dir, name);
        try {
            if (file.exists()) {
                file.delete();
            }

            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fw = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bw = new BufferedWriter(fw);
            for (String line : lines) {
                bw.write(line + System.getProperty("line.separator"));
            }

            bw.close();

        } catch (IOException e) {
        }
    }

    // splits the downloaded playlist into a live part and a vod part at the "ARABIC MOVIES" line
    public void splitPlaylist() {
        List<String> lines = new ArrayList<>();
        try {
            // If reading fails, the exception is swallowed and lines stays empty or partial. An
            // empty list still produces an empty live file and a VOD file holding only a header.
            String path = new File(getFilesDir(), "temp.m3u").getAbsolutePath();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                lines.add(mLine);
            }
            reader.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        List<String> live = new ArrayList<>();
        List<String> vod = new ArrayList<>();
        // The split point is the first entry containing the marker, case ignored; with no match
        // the whole playlist counts as live.
        int indexOfVod = indexOfChannelContaining(lines, "ARABIC MOVIES");
        if (indexOfVod == -1) indexOfVod = lines.size();

        for (int i = 0; i < indexOfVod; i++) {
            live.add(lines.get(i));
        }
        // The VOD part starts in the middle of the source file, so it needs its own header; the
        // live part keeps the header of the original. With 10 entries and a match at index 6, live
        // gets entries 0 to 5 and VOD gets "#EXTM3U" plus entries 6 to 9.
        vod.add("#EXTM3U");
        for (int i = indexOfVod; i < lines.size(); i++) {
            vod.add(lines.get(i));
        }

        // temp.m3u is overwritten in place with only the live part, so buildLiveGroups never sees
        // the VOD entries.
        writeLinesToFile("temp.m3u", live);
        writeLinesToFile("tempVod.m3u", vod);
        // Both parses are posted with the same one-second delay on the main thread. Each replaces
        // the loadTask field, so afterwards it refers to the VOD task.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                buildLiveGroups();
            }
        }, 1000);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                buildVodGroups();
            }
        }, 1000);

    }

    //method to build channel groups
    public void buildLiveGroups() {
        // compute parses temp.m3u and returns false, leaving FileUtils.categories unchanged, when
        // the playlist has no channels or any step throws. Groups are collected in a LinkedHashMap
        // so that categories keep the order in which groups first appear.
        File root = getFilesDir();
        final String path = new File(root, "temp.m3u").getAbsolutePath();
        loadTask = new LoadTask(this, false,
                new LoadTask.TaskCallback() {
                    final LinkedHashMap<String, ArrayList<Channel>> groups = new LinkedHashMap<String, ArrayList<Channel>>();

                    @Override
                    public Boolean compute() {
                        try {
                            Playlist playlist = M3uParser.parse(path);
                            if (playlist.getChannels().isEmpty()) {
                                return false;
                            }
                            Category allChannels = new Category();
                            allChannels.name = "All Category";
                            for (Channel channel : playlist.getChannels()) {
                                if (channel.getGroupTitle() != null) {
                                    String groupTitle = channel.getGroupTitle();
                                    // Group titles of two characters or fewer are put under
                                    // "Unknown", and channels with no group title go under "No
                                    // Group Title".
                                    if (groupTitle.length() <= 2) {
                                        groupTitle = "Unknown";
                                    }
                                    ArrayList<Channel> group;
                                    if (groups.containsKey(groupTitle)) {
                                        group = groups.get(groupTitle);
                                    } else {
                                        group = new ArrayList<Channel>();
                                        groups.put(groupTitle, group);
                                    }
                                    group.add(channel);
                                } else {
                                    ArrayList<Channel> group;
                                    if (groups.containsKey("No Group Title")) {
                                        group = groups.get("No Group Title");
                                    } else {
                                        group = new ArrayList<Channel>();
                                        groups.put("No Group Title", group);
                                    }
                                    group.add(channel);
                                }
                            }
                            // The shared list is cleared and refilled in place, not replaced, so
                            // every holder of FileUtils.categories sees the new groups.
                            FileUtils.categories.clear();
                            for (String groupName : groups.keySet()) {
                                Category group = new Category();
                                group.name = groupName;
                                Collections.addAll(group.channels, groups.get(groupName).toArray(new Channel[0]));
                                allChannels.channels.addAll(group.channels);
                                FileUtils.categories.add(group);
                            }
                            // "All Category" gathers every channel in group order and is put at
                            // index 0. For example, A(news), B(no title), C(news), D("x") give
                            // [All: A,C,B,D], news: A,C, No Group Title: B, Unknown: D.
                            FileUtils.categories.add(0, allChannels);

                            File file = new File(getFilesDir(), "allGroups");
                            // The grouped result is also written to the allGroups file through
                            // FileUtils.writeList.
                            FileUtils.writeList(file, FileUtils.categories);

                        } catch (Exception e) {
                            return false;
                        }
                        return true;
                    }

                    // onComplete does nothing, so no list adapter is refreshed when the rebuild
                    // finishes.
                    @Override
                    public void onComplete(Boolean success) {
                    }
                });
        loadTask.execute();
    }

    //method to build vod groups
    public void buildVodGroups() {
        // Same grouping rules as buildLiveGroups, applied to tempVod.m3u. The result refills
        // FileUtils.vodCategories and is written to allGroupsVod; on an empty playlist or an
        // exception the old VOD list stays as it was.
        File root = getFilesDir();
        final String path = new File(root, "tempVod.m3u").getAbsolutePath();
        loadTask = new LoadTask(this, false,
                new LoadTask.TaskCallback() {
                    final LinkedHashMap<String, ArrayList<Channel>> groups = new LinkedHashMap<String, ArrayList<Channel>>();

                    @Override
                    public Boolean compute() {
                        try {
                            Playlist playlist = M3uParser.parse(path);
                            if (playlist.getChannels().isEmpty()) {
                                return false;
                            }
                            Category allChannels = new Category();
                            allChannels.name = "All Category";
                            for (Channel channel : playlist.getChannels()) {
                                if (channel.getGroupTitle() != null) {
                                    String groupTitle = channel.getGroupTitle();
                                    if (groupTitle.length() <= 2) {
                                        groupTitle = "Unknown";
                                    }
                                    ArrayList<Channel> group = null;
                                    if (groups.containsKey(groupTitle)) {
                                        group = groups.get(groupTitle);
                                    } else {
                                        group = new ArrayList<Channel>();
                                        groups.put(groupTitle, group);
                                    }
                                    group.add(channel);
                                } else {
                                    ArrayList<Channel> group = null;
                                    if (groups.containsKey("No Group Title")) {
                                        group = groups.get("No Group Title");
                                    } else {
                                        group = new ArrayList<Channel>();
                                        groups.put("No Group Title", group);
                                    }
                                    group.add(channel);
                                }
                            }
                            FileUtils.vodCategories.clear();
                            for (String groupName : groups.keySet()) {
                                Category group = new Category();
                                group.name = groupName;
                                Collections.addAll(group.channels, groups.get(groupName).toArray(new Channel[0]));
                                allChannels.channels.addAll(group.channels);
                                FileUtils.vodCategories.add(group);
                            }
                            FileUtils.vodCategories.add(0, allChannels);
                            File file = new File(getFilesDir(), "allGroupsVod");
                            FileUtils.writeList(file, FileUtils.vodCategories);
                        } catch (Exception e) {
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void onComplete(Boolean success) {
                    }
                });
        loadTask.execute();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events change channels or open popups, so a key-up does not repeat the
        // action.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.e("TVPlayerActivity", "Key down, code " + event.getKeyCode());
            // DOWN steps to the previous index and UP to the next, wrapping at both ends. With 5
            // channels, DOWN from 0 goes to 4 and UP from 4 goes to 0. An out-of-range index also
            // wraps: DOWN sends it to the last channel and UP to the first. Neither branch
            // returns, so the event still goes on to normal dispatch below.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && !visibleChannels.isEmpty()) {
                if (channelIndex == 0 || channelIndex >= visibleChannels.size()) {
                    channelIndex = visibleChannels.size() - 1;
                } else {
                    channelIndex--;
                }
                playSelectedChannel();
            }
            // CENTER, MENU and LEFT open the channel, settings and category popups and consume the
            // event, so the player view never receives them.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (channelPopup != null && !channelPopup.isShowing()) {
                    showChannelPopup();
                }
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                settingsPopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                categoryPopup.showAtLocation(rootLayout, Gravity.LEFT, 0, 0);
                return true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && !visibleChannels.isEmpty()) {
                if (channelIndex >= visibleChannels.size() - 1) {
                    channelIndex = 0;
                } else {
                    channelIndex++;
                }
                playSelectedChannel();
            }
        }
        // Unconsumed keys go through normal dispatch first; only if nothing handles them does the
        // player view get them as media keys.
        return super.dispatchKeyEvent(event) || playerView.dispatchMediaKeyEvent(event);
    }

    /**
     * Builds the main channel popup: a full-height, focusable window holding a channel list, a
     * group list, mode buttons and a search box, all wired to the shared visibleChannels,
     * groupIndex and channelIndex fields. It runs once from restoreLastChannel;
     * refreshLiveChannels and refreshVodChannels later replace its adapters.
     */
    protected void setupChannelPopup() {
        final View popupView = getLayoutInflater().inflate(R.layout.popupwindow_tv, null, false);
        channelPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        channelPopup.setAnimationStyle(R.style.AnimationFade);
        channelPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        channelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        channelListView = (ListView) popupView.findViewById(R.id.chn_list);
        // Pointing the next-focus targets at the list itself keeps D-pad focus inside the list at
        // its top and bottom edges.
        channelListView.setNextFocusDownId(R.id.chn_list);
        channelListView.setNextFocusUpId(R.id.chn_list);

        vod = (RelativeLayout) popupView.findViewById(R.id.img_vod);
        live = (RelativeLayout) popupView.findViewById(R.id.img_live);
        settings = (RelativeLayout) popupView.findViewById(R.id.img_set);
        favourite = (RelativeLayout) popupView.findViewById(R.id.img_fav);
        search = (EditText) popupView.findViewById(R.id.editTxt_search);
        vod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favouritesOnly = false;
                vodMode = true;
                groupIndex = 0;
                groupListView.setVisibility(View.VISIBLE);
                // Clearing the text runs the TextWatcher, which in VOD mode reads
                // vodCategories[0]; when no VOD groups exist yet that throws, and this catch lets
                // refreshVodChannels still run.
                try {
                    search.setText("");
                } catch (Exception e) {
                }
                refreshVodChannels();
            }
        });
        live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favouritesOnly = false;
                vodMode = false;
                groupIndex = 0;
                groupListView.setVisibility(View.VISIBLE);
                // Clearing the search runs the TextWatcher first, which refills the list from the
                // live categories before refreshLiveChannels rebuilds it.
                search.setText("");
                refreshLiveChannels();
            }
        });
        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favouritesOnly = true;
                vodMode = false;
                // Favourites mode hides the group list; refreshLiveChannels then fills the
                // channels from the favourites of group 0.
                groupListView.setVisibility(View.GONE);
                search.setText("");
                refreshLiveChannels();
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
                Intent intent = new Intent(TVPlayerActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change rebuilds the list from the current mode's source at
                // groupIndex, gives it a new adapter, and only then applies the query through the
                // adapter's filter, so deleting characters brings earlier matches back.
                visibleChannels.clear();
                if (vodMode) {
                    visibleChannels.addAll(FileUtils.vodCategories.get(groupIndex).channels);

                } else if (favouritesOnly) {
                    visibleChannels.addAll(FileUtils.database.getFavourites(FileUtils.categories.get(groupIndex).name));

                } else {
                    visibleChannels.addAll(FileUtils.categories.get(groupIndex).channels);
                }
                channelAdapter = new ChannelAdapter(TVPlayerActivity.this, visibleChannels);
                channelListView.setAdapter(channelAdapter);
                channelAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        visibleChannels.clear();
        // The size check covers the case where no playlist has been parsed yet and categories is
        // empty.
        if (groupIndex < FileUtils.categories.size()) {
            visibleChannels.addAll(FileUtils.categories.get(groupIndex).channels);
        }
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        } else {
            channelAdapter = new ChannelAdapter(this, visibleChannels);
            channelListView.setAdapter(channelAdapter);
        }
        channelListView.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Records the D-pad highlight for the key listener below; clicks and long
                        // clicks use their own position argument instead.
                        selectedPosition = position;
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        channelListView.setOnItemClickListener(
                new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        channelIndex = i;
                        // popupAllowed is cleared after the play call, so the popup cannot come
                        // back until updateControls runs for the new stream.
                        playSelectedChannel();
                        popupAllowed = false;
                    }
                });

        channelListView.setOnItemLongClickListener(
                new ListView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                        channelIndex = i;
                        // A long click toggles the favourite state of the channel under the
                        // pointer, and the adapter redraws so that any favourite marker updates.
                        if (FileUtils.database.isFavourite(visibleChannels.get(channelIndex))) {
                            FileUtils.database.removeFavourite(visibleChannels.get(channelIndex));
                        } else {
                            FileUtils.database.addFavourite(visibleChannels.get(channelIndex));
                        }
                        channelAdapter.notifyDataSetChanged();
                        return true;
                    }
                });

        channelListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The action is not checked, so both the down and the up event of one press reach
                // here. UP on row 0 is eaten once and sets -1; the next UP event with -1 clears
                // focus so it can leave the list. Returning false lets the list handle all other
                // keys.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && selectedPosition == 0) {
                    selectedPosition = -1;
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && selectedPosition == -1) {
                    channelListView.clearFocus();
                }
                return false;
            }
        });

        groupListView = (ListView) popupView.findViewById(R.id.cat_list);
        groupListView.setNextFocusDownId(R.id.cat_list);
        groupListView.setNextFocusUpId(R.id.cat_list);
        // The group adapter is bound to FileUtils.categories, so at this point the group list
        // always shows live groups.
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        } else {
            groupAdapter = new CategoryAdapter(this, FileUtils.categories);
            groupListView.setAdapter(groupAdapter);
        }
        groupListView.setOnItemClickListener(
                new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Picking a group reads live categories even in VOD mode;
                        // refreshVodChannels installs its own listener to cover that case.
                        // Clearing the search rebuilds the list through the TextWatcher before a
                        // new adapter is set and the first row is selected after layout.
                        groupIndex = i;
                        visibleChannels.clear();
                        if (favouritesOnly) {
                            visibleChannels.addAll(FileUtils.database.getFavourites(FileUtils.categories.get(groupIndex).name));
                        } else {
                            visibleChannels.addAll(FileUtils.categories.get(groupIndex).channels);
                        }
                        search.setText("");
                        channelAdapter = new ChannelAdapter(TVPlayerActivity.this, visibleChannels);
                        channelListView.setAdapter(channelAdapter);
                        channelIndex = 0;
                        selectedPosition = 0;
                        channelListView.clearFocus();
                        channelListView.post(new Runnable() {
                            @Override
                            public void run() {
                                channelListView.requestFocusFromTouch();
                                channelListView.setSelection(channelIndex);
                                channelListView.requestFocus();
                            }
                        });
                    }
                });

    }

    /**
     * Rebuilds the channel and group lists for live mode. groupIndex is clamped to 0 when it is
     * past the end of categories. The group click listener is installed again because
     * refreshVodChannels replaces it with one that reads vodCategories.
     */
    public void refreshLiveChannels() {
        visibleChannels.clear();
        if (FileUtils.categories.size() <= groupIndex) {
            groupIndex = 0;
        }
        if (favouritesOnly) {
            // In favourites mode the lookup always uses the name of group 0, "All Category", not
            // the current group.
            visibleChannels.addAll(FileUtils.database.getFavourites(FileUtils.categories.get(0).name));

        } else {
            visibleChannels.addAll(FileUtils.categories.get(groupIndex).channels);
        }
        channelAdapter = new ChannelAdapter(TVPlayerActivity.this, visibleChannels);
        channelListView.setAdapter(channelAdapter);
        groupAdapter = new CategoryAdapter(this, FileUtils.categories);
        groupListView.setAdapter(groupAdapter);
        channelAdapter.notifyDataSetChanged();
        groupListView.setOnItemClickListener(
                new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        groupIndex = i;
                        visibleChannels.clear();
                        if (favouritesOnly) {
                            visibleChannels.addAll(FileUtils.database.getFavourites(FileUtils.categories.get(groupIndex).name));
                        } else {
                            visibleChannels.addAll(FileUtils.categories.get(groupIndex).channels);
                        }
                        search.setText("");
                        channelAdapter = new ChannelAdapter(TVPlayerActivity.this, visibleChannels);
                        channelListView.setAdapter(channelAdapter);
                        channelIndex = 0;
                        selectedPosition = 0;
                        channelListView.clearFocus();
                        channelListView.post(new Runnable() {
                            @Override
                            public void run() {
                                channelListView.requestFocusFromTouch();
                                channelListView.setSelection(channelIndex);
                                channelListView.requestFocus();
                            }
                        });
                    }
                });

    }

    /**
     * Switches both lists to VOD groups only when vodCategories has entries; otherwise the lists
     * keep what they showed before. Any exception inside is swallowed. The group click listener
     * installed here reads vodCategories, unlike the one from setupChannelPopup.
     */
    public void refreshVodChannels() {
        try {
            visibleChannels.clear();
            if (FileUtils.vodCategories.size() > 0) {
                if (FileUtils.vodCategories.size() <= groupIndex) {
                    groupIndex = 0;
                }
                if (favouritesOnly) {
                    visibleChannels.addAll(FileUtils.database.getFavourites(FileUtils.vodCategories.get(groupIndex).name));
                } else {
                    visibleChannels.addAll(FileUtils.vodCategories.get(groupIndex).channels);
                }
                groupAdapter = new CategoryAdapter(this, FileUtils.vodCategories);
                groupListView.setAdapter(groupAdapter);
                channelAdapter = new ChannelAdapter(TVPlayerActivity.this, visibleChannels);
                channelListView.setAdapter(channelAdapter);
                channelAdapter.notifyDataSetChanged();
                groupListView.setOnItemClickListener(
                        new ListView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                groupIndex = i;
                                visibleChannels.clear();
                                if (favouritesOnly) {
                                    visibleChannels.addAll(FileUtils.database.getFavourites(FileUtils.vodCategories.get(groupIndex).name));
                                } else {
                                    visibleChannels.addAll(FileUtils.vodCategories.get(groupIndex).channels);
                                }
                                search.setText("");
                                channelAdapter = new ChannelAdapter(TVPlayerActivity.this, visibleChannels);
                                channelListView.setAdapter(channelAdapter);
                                channelIndex = 0;
                                selectedPosition = 0;
                                channelListView.clearFocus();
                                channelListView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        channelListView.requestFocusFromTouch();
                                        channelListView.setSelection(channelIndex);
                                        channelListView.requestFocus();
                                    }
                                });
                            }
                        });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds the popup opened by D-pad LEFT: its own list of live categories. Picking one refills
     * visibleChannels in place and notifies the current channel adapter instead of creating a new
     * one, then selects the first channel after layout. The popup itself is left open.
     */
    protected void setupCategoryPopup() {
        final View popupView = getLayoutInflater().inflate(R.layout.popupwindow_category, null, false);
        categoryPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        categoryPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        categoryListView = (ListView) popupView.findViewById(R.id.category_list);
        categoryListView.setNextFocusDownId(R.id.category_list);
        categoryListView.setNextFocusUpId(R.id.category_list);
        if (categoryPopupAdapter != null) {
            categoryPopupAdapter.notifyDataSetChanged();
        } else {
            categoryPopupAdapter = new CategoryAdapter(this, FileUtils.categories);
            categoryListView.setAdapter(categoryPopupAdapter);
        }
        categoryListView.setOnItemClickListener(
                new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        groupIndex = i;
                        visibleChannels.clear();
                        if (favouritesOnly) {
                            visibleChannels.addAll(FileUtils.database.getFavourites(FileUtils.categories.get(groupIndex).name));
                        } else {
                            visibleChannels.addAll(FileUtils.categories.get(groupIndex).channels);
                        }
                        channelAdapter.notifyDataSetChanged();
                        channelIndex = 0;
                        selectedPosition = 0;
                        channelListView.clearFocus();
                        channelListView.post(new Runnable() {
                            @Override
                            public void run() {
                                channelListView.requestFocusFromTouch();
                                channelListView.setSelection(channelIndex);
                                channelListView.requestFocus();
                            }
                        });
                    }
                });
    }

    /**
     * Builds the popup opened by MENU. Its buttons act on the channel at channelIndex in
     * visibleChannels, toggle favourites-only listing, open settings or log out.
     */
    void setupSettingsPopup() {
        final View popupView = getLayoutInflater().inflate(R.layout.dialog_vehicle, null, false);
        settingsPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        settingsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout addFavourites, removeFavourites, settings, show, logout;
        final TextView txtShow;
        addFavourites = (LinearLayout) popupView.findViewById(R.id.linearAddFavourites);
        removeFavourites = (LinearLayout) popupView.findViewById(R.id.linearRemoveFavourites);
        settings = (LinearLayout) popupView.findViewById(R.id.linearSettings);
        show = (LinearLayout) popupView.findViewById(R.id.linearShow);
        logout = (LinearLayout) popupView.findViewById(R.id.linearLogout);
        txtShow = (TextView) popupView.findViewById(R.id.txtShow);
        addFavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check stops an out-of-range index, for example after the list shrank,
                // from reaching get.
                if (channelIndex < visibleChannels.size())
                    FileUtils.database.addFavourite(visibleChannels.get(channelIndex));
                channelAdapter.notifyDataSetChanged();
            }
        });
        removeFavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (channelIndex < visibleChannels.size())
                    FileUtils.database.removeFavourite(visibleChannels.get(channelIndex));
                channelAdapter.notifyDataSetChanged();
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TVPlayerActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling refills the list from the favourites or from all channels of the
                // current live group, moves to the first row, and relabels the button to the
                // action the next tap will perform.
                favouritesOnly = !favouritesOnly;
                visibleChannels.clear();
                if (favouritesOnly) {
                    visibleChannels.addAll(FileUtils.database.getFavourites(FileUtils.categories.get(groupIndex).name));
                } else {
                    visibleChannels.addAll(FileUtils.categories.get(groupIndex).channels);
                }
                channelAdapter.notifyDataSetChanged();
                channelIndex = 0;
                selectedPosition = 0;
                channelListView.clearFocus();
                channelListView.post(new Runnable() {
                    @Override
                    public void run() {
                        channelListView.requestFocusFromTouch();
                        channelListView.setSelection(channelIndex);
                        channelListView.requestFocus();
                    }
                });
                if (favouritesOnly) {
                    txtShow.setText("Show All");
                } else {
                    txtShow.setText("Show Favourites");
                }
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the login flag is cleared; the stored credentials and other preferences
                // stay. The onResume check also sends a logged-out user to SplashActivity.
                new PrefsStore(TVPlayerActivity.this).putBoolean("login", false);
                Intent intent = new Intent(TVPlayerActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onVisibilityChange(int visibility) {
        controlsRoot.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (visibilityHandled) {
                showChannelPopup();
            } else {
                visibilityHandled = true;
            }
        }
    }

    private boolean visibilityHandled = false;

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * Works in two stages. It builds a new player when none exists, then prepares media only for a
     * new player or after an error set needsRetry. A DRM failure shows a toast and returns with no
     * player, and so does an intent whose action is neither of the two VIEW actions;
     * PlayerHelper.startPlayer calls this again on the next lifecycle start.
     */
    void initializePlayer() {
        Intent intent = getIntent();
        boolean needNewPlayer = player == null;
        if (needNewPlayer) {
            UUID drmSchemeUuid = intent.hasExtra("drm_scheme_uuid")
                    ? UUID.fromString(intent.getStringExtra("drm_scheme_uuid")) : null;
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            if (drmSchemeUuid != null) {
                String drmLicenseUrl = intent.getStringExtra("drm_license_url");
                String[] keyRequestPropertiesArray =
                        intent.getStringArrayExtra("drm_key_request_properties");
                try {
                    drmSessionManager = createDrmSessionManager(drmSchemeUuid, drmLicenseUrl,
                            keyRequestPropertiesArray);
                } catch (UnsupportedDrmException e) {
                    int errorStringId = Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                            : (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                            ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
                    showToast(errorStringId);
                    return;
                }
            }
            // The extension-renderer mode depends on whether the application enables extension
            // renderers at all; playSelectedChannel always passes false, which selects ON rather
            // than PREFER when they are enabled.
            boolean preferExtensionDecoders =
                    intent.getBooleanExtra("prefer_extension_decoders", false);
            @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode =
                    ((DemoApplication) getApplication()).useExtensionRenderers()
                            ? (preferExtensionDecoders ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                            : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                            : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
            DefaultRenderersFactory renderersFactory =
                    new DefaultRenderersFactory(this, drmSessionManager, extensionRendererMode);
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            trackSelectionHelper = new TrackSelectionHelper(trackSelector, videoTrackSelectionFactory);
            lastTrackGroups = null;
            player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
            // This activity and the event logger both listen to the player; the logger also
            // receives audio, video and metadata callbacks.
            player.addListener(this);
            eventLogger = new PlayerEventLogger(trackSelector);
            player.addListener(eventLogger);
            player.setAudioDebugListener(eventLogger);
            player.setVideoDebugListener(eventLogger);
            player.setMetadataOutput(eventLogger);

            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
        }
        if (needNewPlayer || needsRetry) {
            String action = intent.getAction();
            Uri[] uris;
            String[] extensions;

            // A VIEW intent gives one URI with an optional extension override; a VIEW_LIST intent
            // gives parallel arrays. A missing extension list becomes an array of nulls, so each
            // source falls back to inferring its type from the URI.
            if ("com.google.android.exoplayer.demo.action.VIEW".equals(action)) {
                uris = new Uri[]{intent.getData()};
                extensions = new String[]{intent.getStringExtra("extension")};
            } else if ("com.google.android.exoplayer.demo.action.VIEW_LIST".equals(action)) {
                String[] uriStrings = intent.getStringArrayExtra("uri_list");
                uris = new Uri[uriStrings.length];
                for (int i = 0; i < uriStrings.length; i++) {
                    uris[i] = Uri.parse(uriStrings[i]);
                }
                extensions = intent.getStringArrayExtra("extension_list");
                if (extensions == null) {
                    extensions = new String[uriStrings.length];
                }
            } else {
                return;
            }
            // When local file URIs need the storage permission, the request is made and preparing
            // stops here; onRequestPermissionsResult then hands the result to PlayerHelper.
            if (Util.maybeRequestReadExternalStoragePermission(this, uris)) {
                return;
            }
            MediaSource[] mediaSources = new MediaSource[uris.length];
            for (int i = 0; i < uris.length; i++) {
                mediaSources[i] = buildMediaSource(uris[i], extensions[i]);
            }
            // One URI is played directly; several URIs are joined into a single
            // ConcatenatingMediaSource played in sequence.
            MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
                    : new ConcatenatingMediaSource(mediaSources);
            boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
            // The seek must come before prepare, and prepare resets the position only when there
            // is no resume point, so the seek is kept.
            if (haveResumePosition) {
                player.seekTo(resumeWindow, resumePosition);
            }
            player.prepare(mediaSource, !haveResumePosition, false);
            // Clearing needsRetry before updateControls hides the retry button in the rebuilt
            // control bar.
            needsRetry = false;
            updateControls();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PlayerHelper receives the grant result so that it can continue or abandon playback after
        // the storage permission request.
        PlayerHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("Alert!");
        builder.setNeutralButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setMessage("Are you sure to go out");
        builder.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is handled on key-up. It closes the topmost open popup in the order settings,
        // category, channel, and then opens the exit dialog as well. Only BACK is reported as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (settingsPopup != null && settingsPopup.isShowing()) {
                settingsPopup.dismiss();
            } else if (categoryPopup != null && categoryPopup.isShowing()) {
                categoryPopup.dismiss();
            } else if (channelPopup != null && channelPopup.isShowing()) {
                channelPopup.dismiss();
            }
            onBackPressed();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Dialogs and popups taking focus can bring the system bars back, so the immersive flags
        // are applied again whenever the window regains focus on API 19 and above.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            this.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
        }

    }
}
