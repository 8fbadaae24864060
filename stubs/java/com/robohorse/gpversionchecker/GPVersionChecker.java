// Stand-in for GPVersionChecker, a Play-store version checker (an app-store service, not served
// and not rebuilt): the store can't be reached from here, so it never finds a newer version and
// shows nothing.
package com.robohorse.gpversionchecker;

import android.app.Activity;
import android.util.Log;

public final class GPVersionChecker {

    public static final class Builder {

        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public GPVersionChecker create() {
            Log.d("VersionChecker", "no newer version in the store for " + activity.getPackageName());
            return new GPVersionChecker();
        }
    }
}
