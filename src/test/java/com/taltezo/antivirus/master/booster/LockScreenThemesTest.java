/*
 * Tests the lock-screen theme grid fed by ThemeHost. themeGridAfterDownload opens the screen and
 * waits with AppStartTest.waitAsUser until the downloaded list fills the grid. layOut sizes the
 * grid so view holders exist at the positions the tests click and inspect. One test picks a theme
 * and checks the stored choice and the selection marks. The other stops the host, or takes its
 * list file away, and checks that the cached three-item list still shows.
 */
package com.taltezo.antivirus.master.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.activity.LockScreenSkinActvitiy;
import com.taltezo.antivirus.master.booster.theme.ThemeListDownloader;
import com.taltezo.antivirus.master.booster.utils.ConfigPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import themehost.ThemeHost;

/** The theme screen, fed by the theme host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenThemesTest {

    @Before
    public void hostUp() throws Exception {
        // Started before each test and again after it, so a test that stops the host still leaves
        // it running for the next one.
        ThemeHost.start();
    }

    @After
    public void hostBackUp() throws Exception {
        ThemeHost.start();
    }

    @Test
    public void gridShowsTheHostsThemesAndChoosingOneKeepsIt() throws Exception {
        // An empty id means no theme is chosen yet, so no mark shows before the click.
        ConfigPrefs.putString("SELECTED_THEME_ID", "");
        RecyclerView grid = themeGridAfterDownload();

        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        second.performClick();
        assertEquals("ocean", ConfigPrefs.getString("SELECTED_THEME_ID", ""));
        assertFalse(ConfigPrefs.getBoolean("sp_random_lock", true));
        // Lets the click's work run before the grid is laid out again and its marks are rebound.
        AppStartTest.waitAsUser(100);
        layOut(grid);
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.iv_theme_selected).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.iv_theme_selected).getVisibility());
    }

    @Test
    public void withTheHostDownTheCachedListStillShows() throws Exception {
        themeGridAfterDownload();
        ThemeHost.stop();

        LockScreenSkinActvitiy offline = Robolectric.buildActivity(LockScreenSkinActvitiy.class).setup().get();
        AppStartTest.waitAsUser(1000);
        RecyclerView grid = (RecyclerView) offline.findViewById(R.id.rv_lock);
        // The list cached by the earlier download still gives three items with the host down.
        assertEquals(3, grid.getAdapter().getItemCount());
        // The switch, never stored, shows off and turns the lock on at the first tap.
        offline.findViewById(R.id.sw_enable_lockscreen).performClick();
        assertTrue(ConfigPrefs.getBoolean("isHomeScreenLock", false));
        assertEquals("On", ((TextView) offline.findViewById(R.id.tv_switch)).getText().toString());
        offline.findViewById(R.id.sw_enable_lockscreen).performClick();
        assertFalse(ConfigPrefs.getBoolean("isHomeScreenLock", true));

        // A host that answers with an error leaves the cached list, and the list is asked again.
        ThemeHost.start();
        // Renaming the list file means the host can no longer serve it. The path is relative to
        // the working directory of the test run.
        File list = new File("stubs/themehost/theme_lock/theme_list.json");
        File away = new File(list.getPath() + ".away");
        // Saved so the finally block can restore the flag along with the file for later tests.
        boolean downloaded = ConfigPrefs.getBoolean("json_down_ok", false);
        // If the rename fails, the test stops here, before the try, so there is nothing to
        // restore.
        assertTrue(list.renameTo(away));
        try {
            ConfigPrefs.putBoolean("json_down_ok", false);
            ThemeListDownloader.download();
            LockScreenSkinActvitiy answered = Robolectric.buildActivity(LockScreenSkinActvitiy.class).setup().get();
            AppStartTest.waitAsUser(1000);
            assertEquals(3, ((RecyclerView) answered.findViewById(R.id.rv_lock)).getAdapter().getItemCount());
            // No new list arrived, so the flag stays false.
            assertFalse(ConfigPrefs.getBoolean("json_down_ok", false));
        } finally {
            away.renameTo(list);
            ConfigPrefs.putBoolean("json_down_ok", downloaded);
        }
    }

    /** Opens the screen and waits for the download to replace the grid. */
    private RecyclerView themeGridAfterDownload() throws Exception {
        LockScreenSkinActvitiy screen = Robolectric.buildActivity(LockScreenSkinActvitiy.class).setup().get();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.rv_lock);
        // Up to 100 rounds of about 100 ms, roughly 10 s, stopping as soon as the adapter has
        // items.
        for (int waited = 0; waited < 10000 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0); waited += 100) {
            AppStartTest.waitAsUser(100);
        }
        assertEquals(3, grid.getAdapter().getItemCount());
        layOut(grid);
        return grid;
    }

    private static void layOut(View view) {
        // findViewHolderForAdapterPosition finds only laid-out children, so the grid is measured
        // at 480 by 800 and laid out first.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
