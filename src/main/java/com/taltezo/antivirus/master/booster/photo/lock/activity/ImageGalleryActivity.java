/*
 * Builds a three-column grid from PhotoFiles.listRecentImages, with the adapter in edit mode from
 * the start so a tap ticks an image at once. The Hide button turns the ticked positions into paths
 * in grid order and passes them to PhotoFiles.hideFiles before closing.
 */
package com.taltezo.antivirus.master.booster.photo.lock.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.common.BaseActivity;
import com.taltezo.antivirus.master.booster.photo.lock.adapter.GalleryAdapter;
import com.taltezo.antivirus.master.booster.photo.lock.util.PhotoFiles;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the gallery's photos to tick; Hide moves the ticked ones into the vault and returns
 * RESULT_OK without data, so the vault reloads its grid.
 */
public class ImageGalleryActivity extends BaseActivity {
    private GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        RecyclerView grid = (RecyclerView) findViewById(R.id.gallery_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new GalleryAdapter(this, PhotoFiles.listRecentImages(this));
        adapter.setEditMode(true);
        grid.setAdapter(adapter);

        findViewById(R.id.gallery_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> paths = new ArrayList<>();
                // Positions index the adapter's own list, which still matches the grid because
                // nothing here removes items. With nothing ticked, an empty list is passed on.
                for (Integer position : adapter.getSelectedPositions()) {
                    paths.add(adapter.getItems().get(position));
                }
                PhotoFiles.hideFiles(ImageGalleryActivity.this, paths);
                // Set before finish so the result reaches the caller. It is RESULT_OK even when no
                // image was ticked.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
