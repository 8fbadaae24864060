package com.calrero.iptv;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.calrero.iptv.prefs.PrefsStore;

/**
 * Shows the account that ActivationFragment stored at login.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        PrefsStore prefs = new PrefsStore(this);
        ((TextView) findViewById(R.id.txt_username)).setText(prefs.getString("username"));
        ((TextView) findViewById(R.id.txt_status)).setText(prefs.getString("status"));
        ((TextView) findViewById(R.id.txt_exp_date)).setText(prefs.getString("exp_date"));
        ((TextView) findViewById(R.id.txt_created_at)).setText(prefs.getString("created_at"));
    }
}
