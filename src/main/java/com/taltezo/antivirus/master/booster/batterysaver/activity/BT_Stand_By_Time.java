/*
 * Lists the stand-by labels; a tap returns the row's position and closes the screen.
 */
package com.taltezo.antivirus.master.booster.batterysaver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.base.UnLockActivity;
import com.taltezo.antivirus.master.booster.batterysaver.data.BatteryHelper;

/**
 * Picks the stand-by time of the customized mode. A tap returns the launching intent (its
 * "Stand_by_time" extra) with the index into BatteryHelper.standbyTimeLabels as its flags.
 */
public class BT_Stand_By_Time extends UnLockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_stand_by_time);
        ListView list = findViewById(R.id.bt_standby_list);
        // The rows follow the array order, so a position is also an index into standbyTimeValues.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                BatteryHelper.standbyTimeLabels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flags are replaced whole: tapping "2 minutes", the seventh row, returns
                // flags 6.
                setResult(RESULT_OK, getIntent().setFlags(position));
                finish();
            }
        });
    }
}
