/*
 * Fills three lists from two sources: BlockStore's blocked and calls tables, and the system call
 * log. showLists rebuilds every adapter from scratch on each resume and after each block, so a
 * block shows up in the blocked list at once. The permission request in onCreate affects only the
 * call-log query, which runs only once READ_CALL_LOG is granted.
 */
package com.taltezo.antivirus.master.booster.call.blacker.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.call.blacker.list.BlockedNumberAdapter;
import com.taltezo.antivirus.master.booster.call.blacker.list.BlockerListAdapter;
import com.taltezo.antivirus.master.booster.call.blacker.list.CallLogAdapter;
import com.taltezo.antivirus.master.booster.call.blacker.util.BlockStore;
import com.taltezo.antivirus.master.booster.common.BaseActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * The call blocker: the blocked numbers, the calls ended from them, and the call log, where a tap
 * on a number blocks it.
 */
public class CallBlockerActivity extends BaseActivity {

    /**
     * A single store serves the activity for its whole lifetime.
     */
    private BlockStore store;
    private ListView blockedList;
    private ListView callsList;
    private ListView logList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_blocker);
        store = new BlockStore(this);
        blockedList = (ListView) findViewById(R.id.call_blocked_numbers);
        callsList = (ListView) findViewById(R.id.call_blocked_calls);
        logList = (ListView) findViewById(R.id.call_log);
        logList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's names and numbers are in row order, so the tapped position indexes
                // both.
                CallLogAdapter log = (CallLogAdapter) parent.getAdapter();
                // Blocking an already blocked number replaces its row instead of adding a second
                // one.
                store.block(log.names.get(position), log.numbers.get(position));
                showLists();
            }
        });
        // The lists load again in onResume once the user has answered.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ANSWER_PHONE_CALLS}, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLists();
    }

    private void showLists() {
        // Each list is filled column by column from the cursor, so index i of names and of numbers
        // belong to the same row.
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> numbers = new ArrayList<String>();
        read(store.blocked(), names, numbers);
        blockedList.setAdapter(new BlockedNumberAdapter(this, names, numbers, colors(names), null));

        names = new ArrayList<String>();
        numbers = new ArrayList<String>();
        ArrayList<String> dates = new ArrayList<String>();
        // The lists are passed in the cursor's column order: name, number, date.
        read(store.calls(), names, numbers, dates);
        callsList.setAdapter(new BlockerListAdapter(this, names, numbers, dates, null, colors(names), null));

        names = new ArrayList<String>();
        numbers = new ArrayList<String>();
        dates = new ArrayList<String>();
        // Without the permission the log list is shown empty instead of being queried.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG)
                == PackageManager.PERMISSION_GRANTED) {
            // DEFAULT_SORT_ORDER puts the newest calls first.
            Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{
                    CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE},
                    null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            while (cursor != null && cursor.moveToNext()) {
                // A number not in the contacts goes under its own number.
                names.add(cursor.isNull(0) ? cursor.getString(1) : cursor.getString(0));
                numbers.add(cursor.getString(1));
                // The date is formatted in the device's locale and time zone when the list is
                // read.
                dates.add(DateFormat.getDateTimeInstance().format(new Date(cursor.getLong(2))));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        logList.setAdapter(new CallLogAdapter(this, names, numbers, dates, colors(names), null));
    }

    /**
     * Adds each row's columns to the lists, column i to lists[i], and closes the cursor.
     */
    private static void read(Cursor cursor, ArrayList<String>... lists) {
        // Column i fills lists[i], so the cursor needs at least as many columns as there are
        // lists. Every value is read as a string.
        while (cursor.moveToNext()) {
            for (int i = 0; i < lists.length; i++) {
                lists[i].add(cursor.getString(i));
            }
        }
        // The cursor is closed here, so callers pass a fresh one from BlockStore each time.
        cursor.close();
    }

    private static ArrayList<Integer> colors(ArrayList<String> names) {
        // One entry per row, all the same color resource, so the sizes match the names list.
        return new ArrayList<Integer>(Collections.nCopies(names.size(), R.color.call_initial));
    }
}
