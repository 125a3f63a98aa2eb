/*
 * Lets the user build a custom battery-saving profile (Wi-Fi, Bluetooth, mobile data, flight mode,
 * brightness and screen timeout), then applies it to the device and saves it when OK is pressed.
 * onCreate loads any saved profile from the JSON under "adMode_data" into modeData, restores the
 * checkboxes and labels, and wires the listeners. Checkbox listeners and onActivityResult are the
 * only writers of modeData, and the OK handler reads only modeData. Brightness and standby time
 * are picked in two child activities whose results come back through the Intent flags. OK returns
 * flags 1 and cancel returns flags 0, both with RESULT_OK.
 */
package com.taltezo.antivirus.master.booster.batterysaver.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;
import com.taltezo.antivirus.master.booster.batterysaver.data.AdvanceModeData;
import com.taltezo.antivirus.master.booster.batterysaver.data.BatteryHelper;
import com.google.gson.Gson;

/**
 * Screen for editing the custom profile. It needs permission to change system settings, Wi-Fi and
 * Bluetooth for the OK handler's writes to succeed.
 */
public class BT_Advance_Customized_Mode extends UnLockActivity {
    /**
     * Toggles for the four radio settings; their checked state is mirrored into the matching
     * boolean field and into modeData.
     */
    private CheckBox wifiCheck, bluetoothCheck, mobileDataCheck, flightModeCheck;
    private TextView okButton, cancelButton;
    private TextView networkLabel, screenControlLabel, mobileDataLabel, wifiLabel, bluetoothLabel,
            flightModeLabel, brightnessLabel, brightnessText, standbyLabel, standbyText,
            muteLabel, vibrateLabel, unusedLabel;

    /**
     * Attributes of this activity's window; OK changes screenBrightness on them so the new
     * brightness shows at once, before the system setting takes over.
     */
    private WindowManager.LayoutParams windowParams;
    private Window window;
    private LinearLayout standbyTimeLayout, brightnessLayout, mobileDataLayout, flightModeLayout;
    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothAdapter;
    private ConnectivityManager connectivityManager;
    private AudioManager audioManager;
    /**
     * Percent of full brightness, used when nothing has been saved yet.
     */
    private int defaultBrightness = 25;
    /**
     * Position in BatteryHelper.standbyTimeLabels and standbyTimeValues; 0 unless a saved profile
     * or the standby picker supplies another.
     */
    private int standbyIndex = 0;
    /**
     * deviceSizeFlag comes from the "devicesize_flag" preference and gates the mobile-data and
     * flight-mode writes (only below 3); the previous* fields receive the settings read just
     * before they are overwritten.
     */
    private int deviceSizeFlag, previousBrightness, previousTimeout, screenTimeoutMillis;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Profile being edited: defaults when nothing is saved, else the Gson copy of the stored JSON.
     * It is serialised back whole on OK.
     */
    private AdvanceModeData modeData;
    /**
     * The launching Intent, reused as the result so the caller gets back its own extras plus the
     * flags value 1 (OK) or 0 (cancel).
     */
    private Intent returnIntent;
    private String savedModeJson;
    private ImageView brightnessArrow, standbyArrow;

    /**
     * Restored switch states; they stay false when no profile was saved, so all four boxes start
     * unchecked.
     */
    private boolean wiFiSt, blueToothSt, mobileDataSt, flightModeSt;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.btry_advance_setting_mode);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.battery_advanced_customized_mode);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        returnIntent = getIntent();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = mSharedPreferences.edit();
        // Read once here; a later change to the preference has no effect until the screen is
        // opened again.
        deviceSizeFlag = mSharedPreferences.getInt("devicesize_flag", 0);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Empty string is the marker for "no profile saved yet", tested below.
        savedModeJson = mSharedPreferences.getString("adMode_data", "");
        Gson gson = new Gson();
        modeData = new AdvanceModeData();

        okButton = (TextView) findViewById(R.id.btnadvancemodeok);
        cancelButton = (TextView) findViewById(R.id.btnadvancemodecancel);
        standbyTimeLayout = (LinearLayout) findViewById(R.id.llstandbytime);
        brightnessLayout = (LinearLayout) findViewById(R.id.llbrighnesssetting);
        mobileDataLayout = (LinearLayout) findViewById(R.id.llMobile_data);
        flightModeLayout = (LinearLayout) findViewById(R.id.llFlight_Mode);
        brightnessText = (TextView) findViewById(R.id.txtbrighness);
        standbyText = (TextView) findViewById(R.id.txtstandby);
        wifiCheck = (CheckBox) findViewById(R.id.imgbtnadvance_wifi);
        bluetoothCheck = (CheckBox) findViewById(R.id.imgbtnadvance_bluetooth);
        mobileDataCheck = (CheckBox) findViewById(R.id.imgbtnadvance_Mobile_data);
        flightModeCheck = (CheckBox) findViewById(R.id.imgbtnadvance_Flight_Mode);

        networkLabel = (TextView) findViewById(R.id.lblnetwrksetting);
        screenControlLabel = (TextView) findViewById(R.id.lblscreen_controlsetting);
        mobileDataLabel = (TextView) findViewById(R.id.lblMobile_data);
        flightModeLabel = (TextView) findViewById(R.id.lblFlight_Mode);
        wifiLabel = (TextView) findViewById(R.id.lblwifi);
        bluetoothLabel = (TextView) findViewById(R.id.lblBluetooth);
        brightnessLabel = (TextView) findViewById(R.id.lblbrighness);
        brightnessText = (TextView) findViewById(R.id.txtbrighness);
        brightnessArrow = (ImageView) findViewById(R.id.imgbrighnessarrow);
        standbyLabel = (TextView) findViewById(R.id.lblStandbytime);
        standbyText = (TextView) findViewById(R.id.txtstandby);
        standbyArrow = (ImageView) findViewById(R.id.imgStandbytimearrow);
        muteLabel = (TextView) findViewById(R.id.lblmute);
        vibrateLabel = (TextView) findViewById(R.id.lblvibrate);

        // Large screens hide the mobile-data row, and on API 17+ the flight-mode row too. Larger
        // screens also enlarge the text. All other sizes shrink the two arrows to 30x30 pixels.
        if (BatteryHelper.screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            mobileDataLayout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                flightModeLayout.setVisibility(View.GONE);
        } else if (BatteryHelper.screenSize > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            mobileDataLayout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                flightModeLayout.setVisibility(View.GONE);

            networkLabel.setTextSize(getResources().getDimension(R.dimen.textextralargesize));
            screenControlLabel.setTextSize(getResources().getDimension(R.dimen.textextralargesize));
            wifiLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            bluetoothLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            brightnessLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            brightnessText.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            mobileDataLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            flightModeLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            standbyLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            standbyText.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            muteLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            vibrateLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));
            // this label is never looked up, so it may be null
            if (unusedLabel != null)
                unusedLabel.setTextSize(getResources().getDimension(R.dimen.textlargesize));

        } else{
            brightnessArrow.setLayoutParams(new LinearLayout.LayoutParams(30,30));
            standbyArrow.setLayoutParams(new LinearLayout.LayoutParams(30,30));
        }

        // With no saved profile only brightness gets a value (25), so standbyIndex stays 0 and the
        // first standby label is shown.
        if (savedModeJson.equalsIgnoreCase("")) {
            modeData.setBrightness(defaultBrightness);
        } else {

            // Replaces the fresh AdvanceModeData, so any field missing from the JSON takes
            // whatever Gson leaves for it rather than the constructor's value.
            modeData = gson.fromJson(savedModeJson, AdvanceModeData.class);
            wiFiSt = modeData.isWifiChecked();
            blueToothSt = modeData.isBluetoothChecked();
            mobileDataSt = modeData.isMobileDataChecked();
            flightModeSt = modeData.isFlightModeChecked();
            defaultBrightness = modeData.getBrightness();
            standbyIndex = modeData.getStandbyIndex();
            Log.e("standbyindex", "" + standbyIndex);
            Log.e("brighness", "" + defaultBrightness);

        }
        // Shows the percent value, e.g. 25 becomes "25 %".
        brightnessText.setText(defaultBrightness + " %");
        // standbyIndex must be a valid index into standbyTimeLabels; a saved index outside it
        // would throw here.
        standbyText.setText(BatteryHelper.standbyTimeLabels[standbyIndex]);

        // Get the current window attributes
        window = getWindow();
        windowParams = window.getAttributes();
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The boxes are set before any listener is attached, so restoring them does not write back
        // into modeData.
        wifiCheck.setChecked(wiFiSt);
        bluetoothCheck.setChecked(blueToothSt);
        mobileDataCheck.setChecked(mobileDataSt);
        flightModeCheck.setChecked(flightModeSt);

        // Each listener keeps its field and modeData in step. OK reads modeData, not the checkbox.
        flightModeCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                flightModeSt = isChecked;
                modeData.setFlightModeChecked(isChecked);
            }
        });
        mobileDataCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mobileDataSt = isChecked;
                modeData.setMobileDataChecked(isChecked);
            }
        });
        bluetoothCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                blueToothSt = isChecked;
                modeData.setBluetoothChecked(isChecked);
            }
        });
        wifiCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                wiFiSt = isChecked;
                modeData.setWifiChecked(isChecked);
            }
        });
        // Both pickers use request code 0; onActivityResult tells them apart by which string extra
        // comes back.
        brightnessLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The extra's value equals its key; the picker is expected to echo it back so the
                // result can be routed.
                Intent i = new Intent(BT_Advance_Customized_Mode.this, BT_Brightness_Progress.class);
                i.putExtra("Brightness", "Brightness");
                startActivityForResult(i, 0);
            }
        });
        standbyTimeLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Intent i = new Intent(BT_Advance_Customized_Mode.this, BT_Stand_By_Time.class);
                i.putExtra("Stand_by_time", "Stand_by_time");
                startActivityForResult(i, 0);
            }
        });

        okButton.setOnClickListener(new OnClickListener() {
            // Shared by all clicks on OK; each flight-mode branch rereads the setting into it
            // before using it.
            private boolean isEnabled;

            public void onClick(View v) {
                // Mobile data is switched in the opposite sense to the box: checked turns it off
                // if on, unchecked turns it on if off. Only when deviceSizeFlag is below 3, and
                // any failure is only logged.
                if (modeData.isMobileDataChecked()) {
                    if (deviceSizeFlag < 3) {
                        try {
                            if (BatteryHelper.isMobileDataEnabled(BT_Advance_Customized_Mode.this)) {
                                BatteryHelper.setMobileDataEnabled(false, BT_Advance_Customized_Mode.this);
                            }
                        } catch (Exception e) {
                            Log.e("mobiledata", e.toString());
                        }
                    }
                } else {
                    if (deviceSizeFlag < 3) {
                        try {
                            if (!BatteryHelper.isMobileDataEnabled(BT_Advance_Customized_Mode.this)) {
                                BatteryHelper.setMobileDataEnabled(true, BT_Advance_Customized_Mode.this);
                            }
                        } catch (Exception e) {
                            Log.e("mobiledata", e.toString());
                        }
                    }
                }

                // Flight mode is only written on API levels below 17; on newer levels every branch
                // here does nothing. The deviceSizeFlag test does not change the outcome, since
                // both sides run the same code.
                if (modeData.isFlightModeChecked()) {
                    if (deviceSizeFlag < 3) {

                        // Reads the current airplane state (0 when unset), and only writes when it
                        // differs from the wanted one.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            try {
                                isEnabled = Settings.System.getInt(getContentResolver(),
                                        Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                                if (!isEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    // isEnabled is false in this branch, so this writes 1 (on).
                                    Settings.System.putInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);
                                    Log.e("flightmode_enable", isEnabled + "");
                                    Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                    intent.putExtra("state", !isEnabled);
                                    // Announces the change with the new state, so listeners for
                                    // airplane mode can react.
                                    sendBroadcast(intent);
                                }
                            } catch (Exception e) {
                                Log.e("flightmode_enable", e.toString());
                            }
                        }

                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        try {
                            isEnabled = Settings.System.getInt(getContentResolver(),
                                    Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                            if (!isEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                Settings.System.putInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);
                                Log.e("flightmode_enable", isEnabled + "");
                                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                intent.putExtra("state", !isEnabled);
                                sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            Log.e("flightmode_enable", e.toString());
                        }
                    }
                } else {
                    if (deviceSizeFlag < 3) {

                        // Unchecked box: if airplane mode is currently on, write 0 and broadcast
                        // state false.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            try {
                                isEnabled = Settings.System.getInt(getContentResolver(),
                                        Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                                if (isEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    Settings.System.putInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);
                                    Log.e("flightmode_enable", isEnabled + "");
                                    Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                    intent.putExtra("state", !isEnabled);
                                    sendBroadcast(intent);
                                }
                            } catch (Exception e) {
                                Log.e("flightmode_enable", e.toString());
                            }
                        }

                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        try {
                            isEnabled = Settings.System.getInt(getContentResolver(),
                                    Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
                            if (isEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                Settings.System.putInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);
                                Log.e("flightmode_enable", isEnabled + "");
                                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                                intent.putExtra("state", !isEnabled);
                                sendBroadcast(intent);
                            }
                        } catch (Exception e) {
                            Log.e("flightmode_enable", e.toString());
                        }
                    }
                }
                // Wi-Fi follows the box directly: checked enables, unchecked disables, with no
                // check of the current state.
                if (modeData.isWifiChecked()) {
                    wifiManager.setWifiEnabled(true);
                } else {
                    wifiManager.setWifiEnabled(false);
                }
                // A null adapter means no Bluetooth on this device, so a toast is shown. Any
                // exception from enable or disable is dropped and OK carries on.
                try {
                    // Bluetooth
                    if (bluetoothAdapter == null) {
                        Toast.makeText(BT_Advance_Customized_Mode.this,
                                getResources().getString(R.string.battery_device_does_not_support_bluetooth),
                                Toast.LENGTH_SHORT).show();
                    } else if (modeData.isBluetoothChecked()) {
                        bluetoothAdapter.enable();
                    } else {
                        bluetoothAdapter.disable();
                    }
                } catch (Exception e) {
                }
                try {
                    // Reading the old value comes first; if the setting is missing, it throws
                    // before either the window or the system brightness is changed.
                    previousBrightness = android.provider.Settings.System.getInt(getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS);
                    int brighnessvalue = modeData.getBrightness();
                    // The window takes a 0..1 fraction, e.g. 25 % gives 0.25f.
                    windowParams.screenBrightness = (float) brighnessvalue / 100;
                    window.setAttributes(windowParams);
                    // The system setting takes 0..255 and uses integer division: 25 % gives
                    // 25*255/100 = 63, and 100 % gives 255.
                    brighnessvalue = (brighnessvalue * 255) / 100;
                    Log.e("SysBackLightValue", "" + brighnessvalue);
                    android.provider.Settings.System.putInt(getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS, brighnessvalue);

                } catch (SettingNotFoundException e) {
                    e.printStackTrace();
                    Log.e("FoundException", e.toString());
                    // A missing setting is recorded as 0 and the user is told; the steps after
                    // this still run.
                    previousBrightness = 0;
                    Toast.makeText(BT_Advance_Customized_Mode.this,
                            getResources().getString(R.string.battery_setting_not_found), Toast.LENGTH_SHORT).show();
                }
                // Screen timeout
                if (standbyIndex < 5) {
                    screenTimeoutMillis = BatteryHelper.standbyTimeValues[standbyIndex] * 1000;
                } else {
                    screenTimeoutMillis = BatteryHelper.standbyTimeValues[standbyIndex] * 1000 * 60;
                }

                try {
                    // The old timeout is read, the new one written, then read again so the log
                    // shows what the system actually stored.
                    previousTimeout = android.provider.Settings.System.getInt(getContentResolver(),
                            android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
                    Log.e("newTimeoutTime", "" + screenTimeoutMillis);
                    Log.e("screenTimeoutMillis", "" + previousTimeout);
                    android.provider.Settings.System.putInt(getContentResolver(),
                            android.provider.Settings.System.SCREEN_OFF_TIMEOUT, screenTimeoutMillis);
                    previousTimeout = android.provider.Settings.System.getInt(getContentResolver(),
                            android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
                    Log.e("screenTimeoutMillis", "" + previousTimeout);

                } catch (SettingNotFoundException e) {
                    e.printStackTrace();
                    Log.e("Exception ", e.toString());
                }

                // Marks the profile as set by the user before saving, so the flag is part of the
                // stored JSON.
                modeData.setConfigured(true);
                BatteryHelper.modeFlag = false;
                try {
                    Gson gson = new Gson();
                    // commit writes synchronously, so the profile is on disk before the result is
                    // delivered. A failure here only prints the trace and the screen still closes
                    // with OK.
                    editor.putString("adMode_data", gson.toJson(modeData));
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Flags carry the outcome: 1 means applied and saved.
                returnIntent.setFlags(1);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // RESULT_OK is sent here too; flags 0 is what tells the caller nothing was
                // applied.
                returnIntent.setFlags(0);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // An absent extra yields null, so a brightness result skips this block.
            String Mode = data.getStringExtra("Stand_by_time");
            if (Mode != null) {

                int flagdata = data.getFlags();
                Log.e("Mode", Mode + "");
                standbyText.setText(BatteryHelper.standbyTimeLabels[flagdata]);
                // Kept in the field as well as modeData, since OK computes the timeout from the
                // field.
                standbyIndex = flagdata;
                Log.e("flagdata", standbyIndex + "");
                modeData.setStandbyIndex(flagdata);
            }

            Mode = data.getStringExtra("Brightness");
            if (Mode != null) {
                // Not stored in defaultBrightness; OK reads the brightness from modeData, which
                // this updates.
                int brightness = data.getFlags();
                Log.e("Mode", Mode + "");
                brightnessText.setText(brightness + " %");
                Log.e("flagdata", brightness + "");
                modeData.setBrightness(brightness);

            }
        }
    }

    @Override
    protected void onDestroy() {

        // Collection is requested before the view tree is torn down below.
        System.gc();
        Runtime.getRuntime().gc();

        super.onDestroy();
        try {
            // The root layout is found by id; if it is missing or teardown throws, the error is
            // only logged.
            recycleViews(findViewById(R.id.llbat_advaance_setting));
        } catch (Exception e) {
            Log.e("onDestroy", e.toString());
        }
    }

    /**
     * Walks the tree depth-first: it detaches each background drawable's callback, recurses into
     * every child, and only then removes the children. Removing them first would shorten
     * getChildCount and skip the recursion.
     */
    private void recycleViews(View v) {
        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                recycleViews(((ViewGroup) v).getChildAt(i));
            }
            ((ViewGroup) v).removeAllViews();
        }

    }
}
