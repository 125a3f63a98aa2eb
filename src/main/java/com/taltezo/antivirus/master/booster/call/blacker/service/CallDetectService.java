/*
 * A sticky service holding a phone-state receiver from onCreate to onDestroy. On each ringing
 * broadcast that carries a number, it looks the number up in BlockStore. A blocked number has its
 * call ended and recorded with the current time.
 */
package com.taltezo.antivirus.master.booster.call.blacker.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.taltezo.antivirus.master.booster.call.blacker.util.BlockStore;

import java.text.DateFormat;
import java.util.Date;

/**
 * Watches incoming calls. A call from a blocked number is ended as it rings and recorded for the
 * blocked-calls list.
 */
public class CallDetectService extends Service {

    private final BroadcastReceiver ringReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // Idle and off-hook broadcasts, and broadcasts without the incoming number, return
            // before any database work.
            if (number == null || !TelephonyManager.EXTRA_STATE_RINGING.equals(
                    intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
                return;
            }
            BlockStore store = new BlockStore(context);
            // The number is matched as the exact string it was stored under, so a number written
            // another way is not found.
            String name = store.blockedName(number);
            if (name != null) {
                ((TelecomManager) getSystemService(TELECOM_SERVICE)).endCall();
                // The call is recorded after it is ended, using the blocked entry's name rather
                // than a contact name.
                store.recordCall(name, number, DateFormat.getDateTimeInstance().format(new Date()));
            }
            // Each broadcast opens its own store and closes it here.
            store.close();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(ringReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(ringReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
