/*
 * Clean-up page for residual files. The CleanCallback supplies their size and file list,
 * updateTotalSize shows the formatted size, and cleanSelected deletes the files while the page is
 * selected. updateTotalSize sets the total that getSelectedSize reports, and loadFiles must run
 * before cleanSelected so the list is set.
 */
package com.taltezo.antivirus.master.booster.bean.junk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.utils.junk.ApkScanner;
import com.taltezo.antivirus.master.booster.utils.junk.CleanCallback;
import com.taltezo.antivirus.master.booster.utils.junk.SizeFormatter;
import com.taltezo.antivirus.master.booster.view.cleanview.CleanPage;

import java.io.File;
import java.util.List;

/**
 * Class of ResidualSection
 */
public class ResidualSection extends CleanPage {

	private List<File> residualFiles;

    public ResidualSection(Context context, CleanCallback callback) {
        super(context, callback);
    }

    @Override
    protected void setupViews() {
        titleView.setText(R.string.junk_residual);
        selectedLabel.setText(R.string.junk_selected);
        sizeView.setText("0B");
        iconView.setImageResource(R.mipmap.junk_residual);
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
                        // The toggle mirrors the box only because selected and the box both start
                        // true above.
                        selected = !selected;
                    }
                });
    }

    @Override
    public void updateTotalSize() {
        long s = callback.getResidualSize();
        String size = SizeFormatter
                .formatSize(s);
        // The raw byte count is kept for getSelectedSize; the formatted text is only for display.
        totalSize = s;
        sizeView.setText(size);
    }

    @Override
    public void loadFiles() {
        residualFiles = callback.getResidualFiles();
        ApkScanner.listInstalledPackages(context);
        for (int i = 0; i < residualFiles.size(); i++) {
            // Logs each residual file with its path and its size as formatted by SizeFormatter.
            Log.w("MyFotoLog", "Residual : --- : " + residualFiles.get(i).getAbsolutePath() + ":" + SizeFormatter.formatFileSize(residualFiles.get(i)));
        }


    }

    @Override
    public void cleanSelected() {
        if (selected) {
            // Only the list from the last loadFiles is deleted; files that appear later wait for
            // the next load.
            deleteFiles(residualFiles);
        }
    }

    @Override
    public long getSelectedSize() {
        // Zero while unselected, else the size set by the last updateTotalSize.
        return selected?totalSize:0;
    }

}
