package com.calrero.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrero.iptv.adapter.ChannelAdapter;
import com.calrero.iptv.data.Category;
import com.calrero.iptv.data.FavouritesDatabase;
import com.calrero.iptv.data.FileUtils;
import com.calrero.iptv.model.Channel;
import com.calrero.iptv.model.M3uParser;
import com.calrero.iptv.util.LoadTask;
import com.calrero.iptv.util.ProgressHud;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Channel> channels;

    public DataTest() throws Exception {
        channels = M3uParser.parse("stubs/server/portal/data/playlist.m3u").getChannels();
    }

    @Test
    public void parserReadsAttributesAndMissingOnes() {
        assertEquals(9, channels.size());
        Channel news = channels.get(0);
        assertEquals("News One", news.getName());
        assertEquals("http://logos.portal.example/news1.png", news.getLogoUrl());
        assertEquals("News", news.getGroupTitle());
        assertEquals("http://stream.portal.example/live/demo/1.m3u8", news.getUrl());
        assertEquals("", channels.get(3).getLogoUrl());   // no tvg-logo
        assertEquals("Local, North", channels.get(4).getName());
        assertEquals("", channels.get(4).getGroupTitle()); // empty group-title: "Unknown"
        assertNull(channels.get(6).getGroupTitle());        // none: "No Group Title"
        assertEquals("Radio One", channels.get(6).getName());
    }

    @Test
    public void savedGroupsFileReadsBackEqual() {
        Category category = new Category();
        category.name = "News";
        category.channels.addAll(channels.subList(0, 2));
        File file = new File(folder.getRoot(), "allGroups");
        FileUtils.writeList(file, Arrays.asList(category));
        List<Category> read = FileUtils.readList(file);
        assertEquals("News", read.get(0).name);
        assertEquals("News Two", read.get(0).channels.get(1).getName());
        assertEquals(channels.get(1).getUrl(), read.get(0).channels.get(1).getStreamUrl());
        assertNull(FileUtils.readList(new File(folder.getRoot(), "missing")));
    }

    @Test
    public void favouritesAreKeptPerGroupAndRemovedTogether() {
        FavouritesDatabase database = FileUtils.database;
        database.addFavourite(channels.get(0));
        database.addFavourite(channels.get(0));
        database.addFavourite(channels.get(2));
        assertTrue(database.isFavourite(channels.get(0)));
        assertFalse(database.isFavourite(channels.get(1)));
        assertEquals(2, database.getFavourites("News").size());
        assertEquals("Sport 1", database.getFavourites("Sports").get(0).getName());
        assertEquals(3, database.getFavourites("All Category").size());
        assertEquals(channels.get(2).getUrl(), database.getFavourites("Sports").get(0).getUrl());

        assertTrue(database.removeFavourite(channels.get(0)));
        assertFalse(database.isFavourite(channels.get(0)));
        assertFalse(database.removeFavourite(channels.get(0)));
        assertEquals(1, database.getFavourites("All Category").size());
    }

    @Test
    public void channelFilterMatchesNamePrefixInAnyCase() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final ChannelAdapter sports = new ChannelAdapter(activity, new ArrayList<>(channels));
        sports.getFilter().filter("SPORT");
        Portal.waitFor(() -> sports.getCount() == 2);
        assertEquals("sports extra", sports.getChannel(1).getName());
        final ChannelAdapter ones = new ChannelAdapter(activity, new ArrayList<>(channels));
        ones.getFilter().filter("one"); // "News One" and "Radio One" hold it, but don't start with it
        Portal.waitFor(() -> ones.getCount() == 0);
        ones.getFilter().filter(""); // a shorter prefix runs over the whole list again
        Portal.waitFor(() -> ones.getCount() == channels.size());
    }

    @Test
    public void loadingDialogShowsItsMessageUntilTheResult() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final Boolean[] result = new Boolean[1];
        new LoadTask(activity, true, new LoadTask.TaskCallback() {
            public Boolean compute() {
                return true;
            }

            public void onComplete(Boolean success) {
                result[0] = success;
            }
        }).execute();
        ProgressHud hud = (ProgressHud) ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        assertEquals("Loading...", ((TextView) hud.findViewById(R.id.message)).getText().toString());
        hud.onWindowFocusChanged(true);
        assertTrue(((AnimationDrawable) hud.findViewById(R.id.spinnerImageView).getBackground()).isRunning());
        Portal.waitFor(() -> result[0] != null);
        assertTrue(result[0]);
        assertFalse(hud.isShowing());

        hud = ProgressHud.showProgress(activity, "", true, false, null);
        assertEquals(View.GONE, hud.findViewById(R.id.message).getVisibility());
    }
}
