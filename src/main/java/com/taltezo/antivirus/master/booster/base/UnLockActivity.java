/*
 * Shared base activity that, on each creation, logs the simple name of the concrete subclass and
 * calls ThemeListDownloader.download(). The home button finishes the activity, and onPause and
 * onResume each make a call on an object obtained from the application context.
 */
package com.taltezo.antivirus.master.booster.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.theme.ThemeListDownloader;

public class UnLockActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.log(this.getClass().getSimpleName(),"页面开启");
        ThemeListDownloader.download();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, including ones other than home, so the menu event counts as
        // handled here.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).c();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.bestgo.adsplugin.ads.a_2.a(getApplicationContext()).b();
    }
}
