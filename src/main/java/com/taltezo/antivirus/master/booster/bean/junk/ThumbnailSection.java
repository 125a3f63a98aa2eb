/*
 * Clean-up page for thumbnail files. The CleanCallback supplies their size and list, and
 * updateTotalSize shows and stores the size. While the page is selected, cleanSelected deletes the
 * list that loadFiles fetched.
 */
package com.taltezo.antivirus.master.booster.bean.junk;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.utils.junk.CleanCallback;
import com.taltezo.antivirus.master.booster.utils.junk.SizeFormatter;
import com.taltezo.antivirus.master.booster.view.cleanview.CleanPage;

import java.io.File;
import java.util.List;

/**
 * Class of ThumbnailSection
 */
public class ThumbnailSection extends CleanPage {

	private List<File> thumbnailFiles;

    public ThumbnailSection(Context context, CleanCallback callback) {
        super(context, callback);
    }

    @Override
    protected void setupViews() {
        titleView.setText(R.string.junk_thumbnail);
        selectedLabel.setText(R.string.junk_selected);
        sizeView.setText("0B");
        iconView.setImageResource(R.mipmap.junk_thumbnail);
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
                        // Inverts selected on each change; this matches the box only because both
                        // start true, as set above.
                        selected = !selected;
                    }
                });

    }

    @Override
    public void updateTotalSize() {
        long s = callback.getThumbnailSize();
        String size = SizeFormatter.formatSize(s);
        // The raw byte count is stored for getSelectedSize, and the formatted text is only shown.
        totalSize = s;
        sizeView.setText(size);
    }

    @Override
    public void loadFiles() {
        // Must run before cleanSelected, which deletes exactly this list.
        thumbnailFiles = callback.getThumbnailFiles();
    }

    @Override
    public void cleanSelected() {
        if (selected)
            deleteFiles(thumbnailFiles);
    }

    @Override
    public long getSelectedSize() {
        // Zero when the box is cleared, so none of this page's size counts as selected.
        return selected?totalSize:0;
    }

}
