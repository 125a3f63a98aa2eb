/*
 * Binds the app lock list. Each row loads its icon from the package manager and shows its
 * AppItem's checked flag in a switch, and flipping the switch updates both that flag and
 * LockSettings. setAppList swaps in the caller's list by reference and does not notify, so the
 * caller must refresh the adapter afterwards.
 */
package com.taltezo.antivirus.master.booster.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.app.lock.util.LockSettings;
import com.taltezo.antivirus.master.booster.bean.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of the app lock list, each with its icon, name and lock switch. Switching writes the
 * app's package to, or off, LockSettings' locked packages.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private final Context context;
    private List<AppItem> appList = new ArrayList<>();

    public AppListAdapter(Context context) {
        this.context = context;
    }

    public void setAppList(List<AppItem> appList) {
        this.appList = appList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_lock, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppItem item = appList.get(position);
        holder.name.setText(item.name);
        try {
            // The package may have been removed since the list was built; the lookup then throws,
            // and the row shows no icon rather than a stale one left on a recycled view.
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(item.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
        }
        // Cleared first, so setting the recycled switch's state writes nothing.
        holder.lockSwitch.setOnCheckedChangeListener(null);
        holder.lockSwitch.setChecked(item.checked);
        holder.lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Also stored on the item, so when the row scrolls away and is rebound the switch
                // shows the new state, not the old one.
                item.checked = isChecked;
                // Every flip is written straight through to LockSettings.
                LockSettings.getInstance(context).setPackageLocked(item.packageName, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final SwitchCompat lockSwitch;

        ViewHolder(View itemView) {
            super(itemView);
            // These casts require item_app_lock to hold these ids with these view types.
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (TextView) itemView.findViewById(R.id.app_name);
            lockSwitch = (SwitchCompat) itemView.findViewById(R.id.app_lock_switch);
        }
    }
}
