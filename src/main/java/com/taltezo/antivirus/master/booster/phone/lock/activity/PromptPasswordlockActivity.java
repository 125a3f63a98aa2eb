/*
 * Screen that prompts the user to set a lock password. Its button tracks an event, opens
 * SetPasswordActivity and closes this screen. Any key press, and the toolbar's up arrow, take the
 * other exit: two ActionRecorder entries, a tracked action, a startService call for
 * StartupServiceReceiver, and finish. onCreate must set the content view before ButterKnife.bind,
 * which fills the @Bind fields that setupToolbar and setupButton then use.
 */
package com.taltezo.antivirus.master.booster.phone.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.addsmallfunctioncx.util.ActionRecorder;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.app.lock.receiver.StartupServiceReceiver;

public class PromptPasswordlockActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Package-private so the generated binder can assign it; null until ButterKnife.bind runs in
     * onCreate.
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.bt_bepair)
    Button mBtBepair;
    @Bind(R.id.appBarLayout)
    AppBarLayout mAppBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prompt_passwordlock);
        ButterKnife.bind(this);
        setupToolbar();
        setupButton();
    }

    /**
     * 设置Toolbar
     */
    private void setupToolbar() {
        mToolbar.setTitle(R.string.app_name);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * 设置按钮
     */
    private void setupButton() {
        mBtBepair.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_bepair:
                EventTracker.getInstance(this).trackEvent("提示设置密码锁界面","点击","进入设置密码锁界面");
                startActivity(new Intent(PromptPasswordlockActivity.this, SetPasswordActivity.class));
                // Finishing here keeps this prompt off the back stack, so returning from
                // SetPasswordActivity does not land on it again.
                finish();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Runs for every key, not only back, so any key press leaves this screen; super's result
        // is still returned.
        ActionRecorder.record("SPAONKEYDOWN", this, 112);
        ActionRecorder.record("MDFIVEACTIVITY", this, 111);
        EventTracker.getInstance(this).trackAction("锁屏界面", "应用滑动锁屏");
        startService(new Intent(this, StartupServiceReceiver.class));
        finish();
        return super.onKeyDown(keyCode, event);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setupToolbar takes the same exit as onKeyDown; every other item
        // returns false, unhandled.
        if (item.getItemId() == android.R.id.home) {
            ActionRecorder.record("SPAONKEYDOWN", this, 112);
            ActionRecorder.record("MDFIVEACTIVITY", this, 111);
            EventTracker.getInstance(this).trackAction("锁屏界面", "应用滑动锁屏");
            startService(new Intent(this, StartupServiceReceiver.class));
            finish();
            return true;
        }
        return false;
    }


}
