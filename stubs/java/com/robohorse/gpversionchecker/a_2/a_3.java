// Stand-in for a Play-store version checker (an app-store service, not served and not rebuilt):
// the store can't be reached from here, so it never finds a newer version and shows nothing.
package com.robohorse.gpversionchecker.a_2;

import android.app.Activity;
import android.util.Log;

public final class a_3 {

    private final Activity activity;

    public a_3(Activity activity) {
        this.activity = activity;
    }

    public void a() {
        Log.d("VersionChecker", "no newer version in the store for " + activity.getPackageName());
    }
}
