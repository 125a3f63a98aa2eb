/*
 * Shows the device's launchable apps in a list, with locked apps first, and lets the user filter
 * them by name from a search box in the options menu. The list is loaded by LoadAppInfoTask on the
 * shared thread pool. onResume starts that task only while locking is enabled, a reload is pending
 * and no load is running. The task writes loading, appList, the adapter's list and the dialog
 * state straight back on the fragment. A local broadcast whose action ends in ".need_refresh"
 * marks a reload as pending, so the next onResume loads again. The search listener filters the
 * stored appList and never changes it.
 */
package com.taltezo.antivirus.master.booster.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.adapter.AppListAdapter;
import com.taltezo.antivirus.master.booster.app.lock.activity.AppListActivity;
import com.taltezo.antivirus.master.booster.app.lock.activity.UserPreferenceActivity;
import com.taltezo.antivirus.master.booster.app.lock.util.LockSettings;
import com.taltezo.antivirus.master.booster.app.lock.view.DividerItemDecoration;
import com.taltezo.antivirus.master.booster.bean.AppItem;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.common.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppLockFragment extends BaseFragment {
    /**
     * ButterKnife.bind in onCreateView fills this before onViewCreated runs; setupList, the search
     * filter and the load task all assume it is non-null.
     */
    @Bind(R.id.app_list)
    RecyclerView rVappList;
    private ProgressDialog progressDialog;

    /**
     * The full sorted list from the last finished load; it stays null until then, and while it is
     * null the search filter does nothing.
     */
    private List<AppItem> appList;
    /**
     * True when the next onResume should load the list; setupList and the refresh receiver set it,
     * and starting a load clears it.
     */
    private boolean needReload;
    private BroadcastReceiver refreshReceiver;
    /**
     * True from the task's onPreExecute until its onPostExecute, so onResume does not start a
     * second load while one is running.
     */
    private boolean loading;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params the container would give are not applied;
        // ButterKnife.bind then fills rVappList before onViewCreated reads it.
        View view = inflater.inflate(R.layout.fragment_app_lock, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Runs once per created view, so a recreated view starts with needReload true and loads again
     * on its first onResume.
     */
    private void setupList() {
        AppCompatActivity context = (AppCompatActivity) getActivity();
        // Initialize recycler view
        needReload = true;
        rVappList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rVappList.setLayoutManager(mLayoutManager);
        AppListAdapter mAdapter = new AppListAdapter(getActivity());
        rVappList.setAdapter(mAdapter);
        rVappList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.dividerline));
        // The action is built from the simple class name, giving "AppListActivity.need_refresh"; a
        // sender must broadcast exactly that string.
        final String actionPrefix = AppListActivity.class.getSimpleName();
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(actionPrefix + ".need_refresh")) {
                    needReload = true;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actionPrefix + ".need_refresh");
        // Only broadcasts sent through LocalBroadcastManager in this process arrive here.
        // onDestroyView unregisters the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Only the dialog is closed here; a running task keeps going and later sees a null dialog
        // in onPostExecute.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If a load is still running, needReload stays true, so the reload waits for a later
        // onResume after that load ends; with locking off, nothing loads at all.
        if (LockSettings.getInstance(getActivity()).isLockEnabled() && needReload && !loading) {
            progressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.applock_progress_dlg_title), getResources().getString(R.string.applock_progress_dlg_content));
            new LoadAppInfoTask(AppLockFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Cleared right after the start, so returning to the screen does not reload unless the
            // receiver sets the flag again.
            needReload = false;
        }
    }

    @Override
    public void onDestroy() {
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(AntiVirusApplication.appContext).unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.app_lock_activtiy_main, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // happens on every text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (appList != null) {
                    // Matching is a case-insensitive substring test on the trimmed query; for
                    // example "  Ma " becomes "ma" and keeps names such as "Maps" and "Camera". A
                    // query that is empty after trimming restores the full list.
                    query = query.trim().toLowerCase();
                    AppListAdapter adapter = (AppListAdapter) rVappList.getAdapter();
                    if (query.isEmpty()) {
                        adapter.setAppList(appList);
                    } else {
                        List<AppItem> filterList = new ArrayList<>();
                        for (AppItem item : appList) {
                            if (item.name.toLowerCase().contains(query)) {
                                filterList.add(item);
                            }
                        }
                        adapter.setAppList(filterList);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Returns true even before the list has loaded, marking the change as handled.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled = true;
        if (id == R.id.action_setting) {
            startActivity(new Intent(getActivity(), UserPreferenceActivity.class));
        } else if (id == android.R.id.home) {
            getActivity().finish();
        } else {
            // Unknown items return false so the activity or other fragments can handle them.
            handled = false;
        }
        return handled;
    }

    /**
     * Keeps a strong reference to the fragment and writes its fields directly; onPreExecute and
     * onPostExecute run on the UI thread, while doInBackground runs on the pool.
     */
    public static class LoadAppInfoTask extends AsyncTask<Void, Void, List<AppItem>> {
        // collect launchable app.
        private AppLockFragment fragment;

        public LoadAppInfoTask(AppLockFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fragment.loading = true;
        }

        @Override
        protected List<AppItem> doInBackground(Void... params) {
            System.out.println("LoadAppInfoTask.doInBackground");
            // Queries every activity that answers the launcher's main intent, so a package with
            // two launcher activities gives two items.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> list = AntiVirusApplication.appContext.getPackageManager().queryIntentActivities(intent, 0);
            String[] lockedPackages = LockSettings.getInstance(AntiVirusApplication.appContext).getLockedPackages();
            Set<String> lockedPkgSet = new HashSet<>(lockedPackages.length);
            Collections.addAll(lockedPkgSet, lockedPackages);
            String pkgName = AntiVirusApplication.appContext.getPackageName();
            List<AppItem> lockedApps = new ArrayList<>(lockedPkgSet.size());
            List<AppItem> unlockedApps;
            // ArrayList rejects a negative capacity, which arises when more packages are locked
            // than launcher activities are found; for example, 3 activities and 5 locked packages
            // give -2.
            if (list.size() - lockedPkgSet.size() < 0) {
                unlockedApps = new ArrayList<>();
            } else {
                unlockedApps = new ArrayList<>(list.size() - lockedPkgSet.size());
            }
            AppItem item;
            for (ResolveInfo info : list) {
                // The app's own launcher activities are left out of the list.
                if (!pkgName.equals(info.activityInfo.packageName)) {
                    item = new AppItem();
                    item.packageName = info.activityInfo.packageName;
                    item.activityName = info.activityInfo.name;
                    item.name = info.activityInfo.loadLabel(AntiVirusApplication.appContext.getPackageManager()).toString();
                    // Lock state is matched per package, not per activity.
                    item.checked = lockedPkgSet.contains(item.packageName);
                    if (item.checked) {
                        lockedApps.add(item);
                    } else {
                        unlockedApps.add(item);
                    }
                }
            }
            // Each group is sorted by AppItem's own ordering. The unlocked items are then appended
            // after the locked ones, and the locked list becomes the result.
            Collections.sort(lockedApps);
            Collections.sort(unlockedApps);
            lockedApps.addAll(unlockedApps);
            return lockedApps;
        }

        @Override
        protected void onPostExecute(List<AppItem> list) {
            System.out.println("LoadAppInfoTask.onPostExecute");
            fragment.loading = false;
            super.onPostExecute(list);
            // Stores the full list for the search filter and shows it unfiltered, even if a query
            // is typed in the search box at that moment.
            fragment.appList = list;
            AppListAdapter adapter = (AppListAdapter) fragment.rVappList.getAdapter();
            adapter.setAppList(list);
            adapter.notifyDataSetChanged();
            // The dialog may already be gone if onStop dismissed it; the catch keeps an
            // IllegalArgumentException from dismiss from ending the callback.
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                try {
                    fragment.progressDialog.dismiss();
                    fragment.progressDialog = null;
                    System.out.println("is End.....");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
