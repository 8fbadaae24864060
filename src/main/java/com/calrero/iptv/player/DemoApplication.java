package com.calrero.iptv.player;

import android.app.Application;

import com.calrero.iptv.data.FavouritesDatabase;
import com.calrero.iptv.data.FileUtils;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public class DemoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Adapters check favourites on every bind, so the database is opened before any screen.
        FileUtils.database = new FavouritesDatabase(this);
    }

    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory("IPTV", bandwidthMeter);
    }

    /** No extension decoders are bundled with this build. */
    public boolean useExtensionRenderers() {
        return false;
    }
}
