/*
 * Shows the lock screen themes in a grid, loading each preview with Glide and marking the one
 * whose id matches SELECTED_THEME_ID in ConfigPrefs. A tap writes the new id and then rebinds
 * every row, which is what hides the old mark and shows the new one.
 */
package com.taltezo.antivirus.master.booster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.bean.ScreenThemeEntity;
import com.taltezo.antivirus.master.booster.utils.ConfigPrefs;

import java.util.ArrayList;

/**
 * The theme grid. Choosing a theme stores its id as SELECTED_THEME_ID, which the lock screen
 * reads, and turns the hourly random theme off so the choice stays.
 */
public class RvLockAdapter extends RecyclerView.Adapter<RvLockAdapter.ThemeHolder> {
    private final Context context;
    private final ArrayList<ScreenThemeEntity> themeList;

    public RvLockAdapter(Context context, ArrayList<ScreenThemeEntity> themeList) {
        this.context = context;
        this.themeList = themeList;
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeHolder(LayoutInflater.from(context).inflate(R.layout.item_rv_lock, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        final ScreenThemeEntity theme = themeList.get(position);
        // DiskCacheStrategy.ALL keeps both the downloaded image and the resized one on disk, so
        // scrolling back to a row does not fetch the image again.
        Glide.with(context).load(theme.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivTheme);
        // Read from preferences on every bind, so the mark follows the stored id even when that id
        // was changed elsewhere.
        holder.ivSelected.setVisibility(theme.getThemeId().equals(ConfigPrefs.getString("SELECTED_THEME_ID", ""))
                ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigPrefs.putString("SELECTED_THEME_ID", theme.getThemeId());
                ConfigPrefs.putBoolean("sp_random_lock", false);
                // All rows are rebound, not just two, because the adapter keeps no record of which
                // position was marked before.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return themeList == null ? 0 : themeList.size();
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        final ImageView ivTheme;
        final ImageView ivSelected;

        ThemeHolder(View itemView) {
            super(itemView);
            ivTheme = (ImageView) itemView.findViewById(R.id.iv_theme);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_theme_selected);
        }
    }
}
