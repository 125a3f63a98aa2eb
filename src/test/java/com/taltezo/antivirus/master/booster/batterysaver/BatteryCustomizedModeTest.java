/*
 * Drives the battery saver's customized mode through its screens. The main screen opens the mode
 * for a result, and the mode opens the brightness and stand-by screens for results; each finished
 * child's result is handed back by hand. Pressing OK must switch Wi-Fi off and Bluetooth on, write
 * brightness and screen timeout to system settings, toast on the main screen and keep the choices
 * for the next opening. Cancel must toast and drop an unsaved change. The helpers split a request
 * into open, which only peeks at it, and answer, which consumes it, so each open must be followed
 * by its answer.
 */
package com.taltezo.antivirus.master.booster.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.batterysaver.activity.BT_Advance_Customized_Mode;
import com.taltezo.antivirus.master.booster.batterysaver.activity.BT_Brightness_Progress;
import com.taltezo.antivirus.master.booster.batterysaver.activity.BT_Stand_By_Time;
import com.taltezo.antivirus.master.booster.batterysaver.activity.BatteryMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BatteryCustomizedModeTest {

    @Test
    public void okAppliesAndSavesTheModeAndCancelKeepsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on so that unticking it in the mode has a visible effect.
        wifi.setWifiEnabled(true);
        ContentResolver resolver = app.getContentResolver();
        // a phone has both settings
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        BatteryMainActivity main = Robolectric.buildActivity(BatteryMainActivity.class).setup().get();

        BT_Advance_Customized_Mode mode = openMode(main);
        ((CheckBox) mode.findViewById(R.id.imgbtnadvance_wifi)).setChecked(false);
        ((CheckBox) mode.findViewById(R.id.imgbtnadvance_bluetooth)).setChecked(true);
        mode.findViewById(R.id.llbrighnesssetting).performClick();
        BT_Brightness_Progress brightness = (BT_Brightness_Progress) open(mode, BT_Brightness_Progress.class);
        ((SeekBar) brightness.findViewById(R.id.bt_brightness_seekbar)).setProgress(50);
        brightness.findViewById(R.id.bt_brightness_ok).performClick();
        // The mode only receives the brightness screen's result through this call, as the system
        // would deliver it.
        answer(mode, brightness);
        mode.findViewById(R.id.llstandbytime).performClick();
        BT_Stand_By_Time standby = (BT_Stand_By_Time) open(mode, BT_Stand_By_Time.class);
        ListView list = (ListView) standby.findViewById(R.id.bt_standby_list);
        // Position 6 of the stand-by list is expected to mean 2 minutes, checked below as 120000
        // ms and as the label "2 minutes".
        list.performItemClick(null, 6, 6);
        answer(mode, standby);
        // Brightness chosen after the stand-by time keeps the stand-by time.
        mode.findViewById(R.id.llbrighnesssetting).performClick();
        brightness = (BT_Brightness_Progress) open(mode, BT_Brightness_Progress.class);
        ((SeekBar) brightness.findViewById(R.id.bt_brightness_seekbar)).setProgress(50);
        brightness.findViewById(R.id.bt_brightness_ok).performClick();
        answer(mode, brightness);
        mode.findViewById(R.id.btnadvancemodeok).performClick();

        assertFalse(wifi.isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // Progress 50 on the seek bar is expected as 127 in the system setting: 50 percent of the
        // 255 maximum is 127.5, with the fraction dropped.
        assertEquals(127, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(2 * 60 * 1000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        // The toast is shown on the main screen, so it can only be checked after the mode's result
        // reaches it.
        answer(main, mode);
        assertEquals(app.getString(R.string.battery_mode_applied), ShadowToast.getTextOfLatestToast());

        // A fresh mode screen must show the saved choices, with brightness as the percentage
        // rather than the stored 127.
        mode = openMode(main);
        assertFalse(((CheckBox) mode.findViewById(R.id.imgbtnadvance_wifi)).isChecked());
        CheckBox bluetooth = (CheckBox) mode.findViewById(R.id.imgbtnadvance_bluetooth);
        assertTrue(bluetooth.isChecked());
        assertEquals("50 %", ((TextView) mode.findViewById(R.id.txtbrighness)).getText().toString());
        assertEquals("2 minutes", ((TextView) mode.findViewById(R.id.txtstandby)).getText().toString());

        bluetooth.setChecked(false);
        // Cancel finishes the mode without saving, so the next opening must still show Bluetooth
        // ticked.
        mode.findViewById(R.id.btnadvancemodecancel).performClick();
        answer(main, mode);
        assertEquals(app.getString(R.string.battery_mode_cancelled), ShadowToast.getTextOfLatestToast());
        assertTrue(((CheckBox) openMode(main).findViewById(R.id.imgbtnadvance_bluetooth)).isChecked());
    }

    /**
     * Taps the main screen's entry and builds the mode screen it requested; the request stays
     * queued for a later answer(main, mode).
     */
    private static BT_Advance_Customized_Mode openMode(BatteryMainActivity main) {
        main.findViewById(R.id.battery_customized_mode).performClick();
        return (BT_Advance_Customized_Mode) open(main, BT_Advance_Customized_Mode.class);
    }

    /** Starts the screen the parent asked for a result from. */
    private static Activity open(Activity parent, Class<? extends Activity> type) {
        // Peeking leaves the request in the queue, so answer can later take the same request and
        // hand back its intent.
        ShadowActivity.IntentForResult request = shadowOf(parent).peekNextStartedActivityForResult();
        // Fails the test if the parent started some other screen.
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        // The child is built from the request's intent so any extras the parent put there reach
        // it.
        return Robolectric.buildActivity(type, request.intent).setup().get();
    }

    /** Hands the finished child's result back to the parent, as the system does. */
    private static void answer(Activity parent, Activity child) {
        // A child that did not finish has no result to return.
        assertTrue(child.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
        // Delivers the child's result code and data to the parent's result handler, paired with
        // the original request intent.
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
