/*
 * Sets up four fake launcher apps and the lock settings, hosts the app-lock fragment in a plain
 * activity and reads the names its list shows. It checks that locked apps come first and that
 * tapping a row's switch keeps the lock across a new fragment. It also checks that the search view
 * filters by name and that the fragment's local broadcast receiver is unregistered as its views
 * come and go. Both open and names drive Robolectric's main looper and layout by hand, so list
 * content is read only after loading and layout.
 */
package com.taltezo.antivirus.master.booster.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.app.lock.util.LockSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The list of apps to lock: locked apps first, a switched-on app stays locked after a reload,
 * search narrows the list by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockFragmentTest {

    @Test
    public void listsLaunchableAppsLockedFirstKeepsSwitchesAndSearches() throws Exception {
        // Each app is registered as a launcher activity with a package of the form
        // test.<lower-case name> and its label set directly, so no resources are needed.
        for (String name : new String[]{"Maps", "Gmail", "Camera", "Notes"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "test." + name.toLowerCase();
            info.activityInfo.name = info.activityInfo.packageName + ".Main";
            info.activityInfo.nonLocalizedLabel = name;
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }
        LockSettings settings = LockSettings.getInstance(RuntimeEnvironment.getApplication());
        // Locking is switched on and Notes locked before the fragment loads, so the first list
        // already reflects them.
        settings.setLockEnabled(true);
        settings.setPackageLocked("test.notes", true);

        AppCompatActivity host = open();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.app_list);
        // Locked apps come first, then the rest in alphabetical order: Notes, then Camera, Gmail,
        // Maps.
        assertArrayEquals(new String[]{"Notes", "Camera", "Gmail", "Maps"}, names(list));

        // Switching Maps on writes it to the locked packages; a new list shows it locked.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.app_lock_switch).performClick();
        // A second fragment in a new activity reads the settings afresh, so Maps only moves up if
        // the switch was saved.
        host = open();
        list = (RecyclerView) host.findViewById(R.id.app_list);
        // Maps and Notes are now both locked and sort alphabetically ahead of Camera and Gmail.
        assertArrayEquals(new String[]{"Maps", "Notes", "Camera", "Gmail"}, names(list));

        SearchView search = (SearchView) MenuItemCompat.getActionView(
                shadowOf(host).getOptionsMenu().findItem(R.id.search));
        // The query has surrounding spaces and upper case; the expected result, Maps and Gmail,
        // which both contain "ma", shows it is trimmed and matched anywhere in the name without
        // regard to case.
        search.setQuery(" MA ", false);
        // The filter result is applied on the main thread, so the looper is run before reading.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"Maps", "Gmail"}, names(list));

        // Each view of the fragment registers its refresh receiver and takes it away again.
        FragmentManager fragments = host.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(android.R.id.content);
        // Reads LocalBroadcastManager's private receiver map and keeps the live map, so its size
        // can be compared after the transactions.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(host), "mReceivers");
        int registered = receivers.size();
        // Detach destroys the fragment's view and attach creates a new one; remove then destroys
        // it for good, and one entry fewer at the end means the re-created view registered once
        // and removal took that registration away.
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        fragments.beginTransaction().remove(fragment).commitNow();
        assertEquals(registered - 1, receivers.size());
    }

    /** Shows the fragment in an activity and waits for its list to load. */
    private static AppCompatActivity open() throws InterruptedException {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AppLockFragment()).commitNow();
        // Polls up to 100 times, 20 ms apart, about two seconds, running the main looper each time
        // so a background load can post its list; if the list stays empty the loop just ends.
        for (int i = 0; i < 100 && ((RecyclerView) host.findViewById(R.id.app_list)).getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return host;
    }

    private static String[] names(RecyclerView list) {
        // An explicit measure and a tall layout bind a view holder for every position; a position
        // without a laid-out holder would come back null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        String[] names = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.app_name)).getText().toString();
        }
        return names;
    }
}
