/*
 * One clean-up page for three cache sources supplied by the CleanCallback: cache files, app caches
 * and extra files. updateTotalSize adds their sizes for display and for getSelectedSize. loadFiles
 * fetches the file lists. While the page is selected, cleanSelected deletes those lists and asks
 * the callback to clear app caches. cleanSelected uses the lists that loadFiles stores, so
 * loadFiles must run first.
 */
package com.taltezo.antivirus.master.booster.bean.junk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.utils.junk.CleanCallback;
import com.taltezo.antivirus.master.booster.utils.junk.SizeFormatter;
import com.taltezo.antivirus.master.booster.view.cleanview.CleanPage;

import java.io.File;
import java.util.List;

/**
 * Class of CacheSection
 */
public class CacheSection extends CleanPage {

    private List<JunkItem> cacheEntries;
    private List<File> cacheFiles;
    private List<File> extraFiles;

    public CacheSection(Context context, CleanCallback callback) {
        super(context, callback);
    }

    @Override
    protected void setupViews() {
        titleView.setText(R.string.junk_cache);
        selectedLabel.setText(R.string.junk_selected);
        sizeView.setText("0B");
        iconView.setImageResource(R.mipmap.junk_cache);
        hintView.setVisibility(View.INVISIBLE);
        selected = true;
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(selected);
        checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView,
                            boolean isChecked) {
                        // Flipping selected instead of copying isChecked keeps it in step with the
                        // box only because both start true just above; setting one without the
                        // other would invert the page's state.
                        selected = !selected;
                    }
                });
    }

    @Override
    public void updateTotalSize() {
        long cacheSize = callback.getCacheSize();
        long appCacheSize = callback.getAppCacheSize();
        long extraCacheSize = callback.getExtraCacheSize();
        // Example: 3 MB of cache, 1 MB of app cache and 0 extra give a totalSize of 4 MB, which
        // getSelectedSize reports while the page is selected.
        totalSize = cacheSize + appCacheSize + extraCacheSize;
        String size = SizeFormatter
                .formatSize(cacheSize + appCacheSize + extraCacheSize);

        sizeView.setText(size);
    }

    @Override
    public void loadFiles() {
        cacheFiles = callback.getCacheFiles();

        for (int i = 0; i < cacheFiles.size(); i++) {
            Log.w("MyFotoLog", cacheFiles.get(i).getAbsolutePath() + ":" + cacheFiles.get(i).length());
        }

        cacheEntries = callback.getCacheEntries();

        for (int i = 0; i < cacheEntries.size(); i++) {
            Log.w("MyFotoLog", cacheEntries.get(i).name + ":" + cacheEntries.get(i).size);
        }

        extraFiles = callback.getExtraFiles();

        for (int i = 0; i < extraFiles.size(); i++) {
            Log.w("MyFotoLog", extraFiles.get(i).getAbsolutePath() + ":" + extraFiles.get(i).length());
        }
    }

    @Override
    public void cleanSelected() {
        if (selected) {
            deleteFiles(cacheFiles);
            deleteFiles(extraFiles);
            // App caches are cleared by the callback rather than deleted from a file list.
            callback.cleanAppCache();
        }
    }

    @Override
    public long getSelectedSize() {
        // Returns the size from the last updateTotalSize call, or zero when unselected.
        return selected ? totalSize : 0;
    }

}
