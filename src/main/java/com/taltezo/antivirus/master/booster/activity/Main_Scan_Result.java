/*
 * Shows the outcome of a scan: it takes a serialized list of flagged entries from the intent,
 * lists them in a RecyclerView, and switches the header from the at-risk state to the safe state
 * as entries disappear. Tapping an entry opens MD5ResultActivity with request code 222, and the
 * remove-all button sends one ACTION_DELETE intent per entry with request code 9001.
 * onActivityResult then asks AppInstallChecker which packages are gone, removes them from
 * scanResults and refreshes the adapter, which is built on that same list. selectedEntity links an
 * item tap to its later result.
 */
package com.taltezo.antivirus.master.booster.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bestgo.adsplugin.ads.a_2;
import com.taltezo.antivirus.master.booster.MainActivity;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.helpers.AdDisplayHelper;
import com.taltezo.antivirus.master.booster.helpers.AppLauncher;
import com.taltezo.antivirus.master.booster.adapter.MainScanResultAdapter;
import com.taltezo.antivirus.master.booster.antivirus.activity.MD5ResultActivity;
import com.taltezo.antivirus.master.booster.antivirus.entity.MD5Entity;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.common.BaseActivity;
import com.taltezo.antivirus.master.booster.utils.ActionBarStyler;
import com.taltezo.antivirus.master.booster.utils.AppInstallChecker;
import com.taltezo.antivirus.master.booster.utils.ConfigPrefs;
import com.taltezo.antivirus.master.booster.utils.DensityUtil;
import com.taltezo.antivirus.master.booster.utils.EventTracker;
import com.taltezo.antivirus.master.booster.view.FullyLinearLayoutManager;
import com.trustlook.sdk.b.b_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Main_Scan_Result extends BaseActivity {
    /**
     * After collectEntries runs, this is the same object as entityList, and the adapter is built
     * on it. Removing entries here is therefore what notifyDataSetChanged displays.
     */
    private List<MD5Entity> scanResults;
    private MainScanResultAdapter scanResultAdapter;
    /**
     * Starts empty and only ever grows through collectEntries, so scanResults is never null once
     * the extra has been read.
     */
    private List<MD5Entity> entityList = new ArrayList<>();
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_titile_main)
    TextView tvTitileMain;
    @Bind(R.id.iv_fullscan)
    ImageView ivFullscan;
    @Bind(R.id.rl_tool)
    RelativeLayout rlTool;
    @Bind(R.id.iv_flag)
    ImageView ivFlag;
    @Bind(R.id.tv_flag)
    TextView tvFlag;
    @Bind(R.id.rv)
    RecyclerView rv;
    @Bind(R.id.cv_recomment_superclean)
    CardView cvRecommentSuperclean;
    @Bind(R.id.bt_removeall)
    Button btRemoveall;
    @Bind(R.id.cd_viruslist)
    CardView cdViruslist;
    @Bind(R.id.ad_daily_view)
    FrameLayout adDailyView;
    @Bind(R.id.cd_daily_showadv)
    CardView cdDailyShowadv;
    /**
     * Holds the entry that was last tapped or iterated. onActivityResult reads it for request 222
     * to know which package to check.
     */
    private MD5Entity selectedEntity;
    private List<b_2> virusInfos;
    @Bind(R.id.ll_sr_bottom)
    LinearLayout llSrBottom;
    @Bind(R.id.view_sr_bottom)
    View viewSrBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_result);
        // Binding must come after setContentView, because the fields are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        ActionBarStyler.apply(this,getResources().getDrawable(R.drawable.actionbar_background));
        a_2.a(AntiVirusApplication.instance).e(0);
        loadAdBanner();
        setClickListeners();
        setupRecommendCard();
         // Runs in onCreate, before the first layout pass. At that point getHeight on an
         // unmeasured view reports 0, so the 500dp test inside passes.
         adjustBottomHeight();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("MD5Entities")) {
                // Unchecked cast: the extra must hold a serialized List of MD5Entity.
                scanResults = (List<MD5Entity>) intent.getSerializableExtra("MD5Entities");
                // Replaces the received list with entityList itself. Null or empty input yields
                // the empty entityList.
                scanResults = collectEntries(scanResults);
                // With at least one entry, the header switches to the at-risk state and the list
                // is shown; otherwise the list card is hidden.
                if (scanResults != null && scanResults.size() > 0) {
                    ivFlag.setImageResource(R.drawable.ic_antivirus);
                    tvFlag.setText(R.string.at_risk);
                    cdViruslist.setVisibility(View.VISIBLE);
                    scanResultAdapter = new MainScanResultAdapter(scanResults, this);
                    rv.setLayoutManager(new FullyLinearLayoutManager(this));
                    rv.setAdapter(scanResultAdapter);
                    scanResultAdapter.setOnItemClickListener(new MainScanResultAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int pos) {
                            if (scanResultAdapter != null) {
                                if (scanResultAdapter.getItemCount() > 0) {
                                    // pos indexes scanResults directly, which matches the
                                    // adapter's rows because both use the same list.
                                    selectedEntity = scanResults.get(pos);
                                    if (selectedEntity != null) {
                                        EventTracker.getInstance(getApplicationContext()).logEvent("首页扫描","点击","查看结果");
                                        Intent intent = new Intent(Main_Scan_Result.this, MD5ResultActivity.class);
                                        intent.putExtra("entity", selectedEntity);
                                        // onActivityResult matches 222 to recheck whether
                                        // selectedEntity's package is still installed.
                                        startActivityForResult(intent, 222);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    cdViruslist.setVisibility(View.GONE);
                }
            }
        }
        if (intent != null) {
            if (intent.hasExtra("virusInfos")) {
                virusInfos = (List<b_2>) intent.getSerializableExtra("virusInfos");
            }
        }
    }

    /**
     * Fixes the spacer's height at 320dp when the bottom container is shorter than 500dp. For
     * example, a container of 400dp gets a 320dp spacer, while at 500dp or more the layout params
     * stay as inflated. The cast requires viewSrBottom's parent to be a LinearLayout.
     */
    private void adjustBottomHeight() {
       if(llSrBottom.getHeight()<DensityUtil.dpToPx(this, 500.0F)){
           LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) viewSrBottom.getLayoutParams();
           lp.height=DensityUtil.dpToPx(this, 320.0F);
           viewSrBottom.setLayoutParams(lp);
       }
    }

    /**
     * Appends each entry to entityList and returns entityList itself, not a copy. Calls add up: 3
     * entries and then 2 entries leave 5.
     */
    private List<MD5Entity> collectEntries(List<MD5Entity> list) {
        if (list != null && list.size() > 0) {
            for (MD5Entity entity : list) {
                if (entityList != null)
                    entityList.add(entity);
            }
        }
        return entityList;
    }

    /**
     * Passes the same preference key that onViewClicked sets to false after the card has been
     * used.
     */
    private void setupRecommendCard() {
        AppLauncher.setVisibleIfEnabled(cvRecommentSuperclean, "isRecommend_superclean");
    }

    /**
     * Remove-all starts uninstallAll, the full-scan icon opens NewFullScanActivity, and the back
     * icon goes through the overridden onBackPressed.
     */
    private void setClickListeners() {
        btRemoveall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uninstallAll();
            }
        });
        ivFullscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Main_Scan_Result.this, NewFullScanActivity.class);
                Main_Scan_Result.this.startActivity(intent);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });
    }
    /**
     * Does not call super, so back does not finish this activity; it opens MainActivity instead.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
    }
    private void loadAdBanner() {
        AdDisplayHelper.showBannerWithTag(adDailyView,"扫描界面native",0);
    }
    /**
     * Returning true makes the scan_result_menu items appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.scan_result_menu, menu);
        return true;
    }

    /**
     * Only full_scan has an action, yet every item returns true and is treated as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        switch (id) {
            case R.id.full_scan:
                Intent intent = new Intent(this, NewFullScanActivity.class);
                startActivity(intent);
                break;
        }
        return true;
    }

    /**
     * Sends one system uninstall prompt per entry, all with request code 9001, from a new thread;
     * selectedEntity ends as the last entry. EXTRA_RETURN_RESULT asks for a result code, which
     * onActivityResult checks against RESULT_OK.
     */
    public void uninstallAll() {
        EventTracker.getInstance(getApplication()).logAction("MainScan", "清理开始");
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i=0;i<scanResults.size();++i){
                    //点击卸载
                    selectedEntity =scanResults.get(i);
                    Intent delIntent = new Intent();
                    delIntent.setAction(Intent.ACTION_DELETE);
                    delIntent.putExtra(Intent.EXTRA_RETURN_RESULT,true);
                    // ACTION_DELETE identifies the app to remove from a data URI of the form
                    // package:name.
                    delIntent.setData(Uri.parse("package:"+scanResults.get(i).getApplicationInfo().packageName));
                    startActivityForResult(delIntent,9001);
                }
            }
        }).start();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen's result code is ignored here. Whether the tapped package is still
        // installed alone decides failure or success.
        if (requestCode==222) {
            if (AppInstallChecker.isInstalled(this, selectedEntity.getApplicationInfo().packageName)) {
                System.out.println("删除失败------>");
                setResult(RESULT_CANCELED);
            } else {
                System.out.println("删除成功------>");
                // Because the adapter shares this list, removing the entry is enough before
                // notifyDataSetChanged. When it reaches zero items, the header flips to the safe
                // state.
                scanResults.remove(selectedEntity);
                scanResultAdapter.notifyDataSetChanged();
                if (scanResultAdapter.getItemCount() == 0) {
                    tvFlag.setText("All Safe");
                    ivFlag.setImageResource(R.mipmap.safe);
                    cdViruslist.setVisibility(View.GONE);
                }
                setResult(RESULT_OK);
            }
        }
        //点击清理按钮后卸载确认框的返回结果
      if (requestCode==9001){
          // Each RESULT_OK removes one entry at most: the first whose package is gone, after which
          // the loop breaks. For example, with A, B and C where A and B are both uninstalled, one
          // result drops A and the next drops B.
          if (RESULT_OK==resultCode){
              // Locking String.class serializes this block against any other code that locks the
              // same class object.
              synchronized (String.class){
                  System.out.println("删除成功------>");
                  for (Iterator<MD5Entity> iterator = scanResults.iterator(); iterator.hasNext(); ) {
                      MD5Entity md5Entity = iterator.next();
                      if (!AppInstallChecker.isInstalled(this, md5Entity.getApplicationInfo().packageName)) {
                          iterator.remove();
                          break;
                      }
                  }
                  scanResultAdapter.notifyDataSetChanged();
                  if (scanResultAdapter.getItemCount() == 0) {
                      tvFlag.setText("All Safe");
                      ivFlag.setImageResource(R.mipmap.safe);
                      cdViruslist.setVisibility(View.GONE);
                  }
              }
          }
          else {
              System.out.println("删除失败------>");
          }
      }
    }
    /**
     * Created with the no-argument Handler constructor in a field initializer, so it uses the
     * looper of the thread building the activity. Message 1101 drops entries whose package is
     * reported installed, refreshes the list, and shows the safe state when it empties.
     */
    Handler messageHandler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1101:
                {
                    for (int i=0;i<scanResults.size();++i) {
                        selectedEntity=scanResults.get(i);
                        if (AppInstallChecker.isInstalled(Main_Scan_Result.this, selectedEntity.getApplicationInfo().packageName)) {
                            scanResults.remove(selectedEntity);
                        }
                    }
                        scanResultAdapter.notifyDataSetChanged();
                        if (scanResultAdapter.getItemCount() == 0) {
                            tvFlag.setText(R.string.all_safe);
                            ivFlag.setImageResource(R.mipmap.safe);
                            cdViruslist.setVisibility(View.GONE);
                        }
                    }
                break;
            }
        }
    };

    /**
     * Opens the app that AppLauncher gives for index 1, then clears the flag passed in
     * setupRecommendCard.
     */
    @OnClick(R.id.cv_recomment_superclean)
    public void onViewClicked() {
        AppLauncher.openApp(AppLauncher.getPackageForIndex(1));
        ConfigPrefs.putBoolean("isRecommend_superclean", false);
    }
}
