/*
 * Keeps a private copy of the path list and a map from position to ticked state. Binding loads
 * each file with Glide, centre-cropped, and shows the check mark only in edit mode. A tap in edit
 * mode flips the entry for the holder's current position and rebinds that one item. Because ticks
 * are keyed by position, removeItems and setItems leave them where they were unless clearSelection
 * is called, and none of these notifies the grid.
 */
package com.taltezo.antivirus.master.booster.photo.lock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.fragment.ImagePrivateFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A grid of image paths. In edit mode a tap ticks or unticks an image; the selection is kept by
 * position.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private Context context;
    private List<String> items;
    private boolean editMode;
    /**
     * Absent and false both mean unticked; clearSelection empties the map rather than writing
     * false.
     */
    private HashMap<Integer, Boolean> selectionMap = new HashMap<>();

    public GalleryAdapter(ImagePrivateFragment fragment, List<String> items) {
        this(fragment.getContext(), items);
    }

    public GalleryAdapter(Context context, List<String> items) {
        this.context = context;
        setItems(items);
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        // Copied, so removeItems never changes the caller's list.
        this.items = new ArrayList<>(items);
    }

    public void removeItems(List<String> paths) {
        // Removes every occurrence of each given path. Items after a removed one move to lower
        // positions, while their ticks stay at the old positions.
        items.removeAll(paths);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public HashMap<Integer, Boolean> getSelectionMap() {
        return selectionMap;
    }

    /**
     * The ticked positions, lowest first.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : selectionMap.entrySet()) {
            if (entry.getValue()) {
                positions.add(entry.getKey());
            }
        }
        // HashMap order is unspecified, so the sort puts the result in grid order. For example,
        // ticks at 7, 2 and 5 come back as 2, 5, 7.
        Collections.sort(positions);
        return positions;
    }

    public void selectItem(String path) {
        // Ticks only the first position holding this path; a path not in the list is ignored.
        int position = items.indexOf(path);
        if (position >= 0) {
            selectionMap.put(position, true);
        }
    }

    public void selectAll() {
        // Marks every current position without notifying the grid, so visible check marks change
        // only on the next rebind.
        for (int i = 0; i < items.size(); i++) {
            selectionMap.put(i, true);
        }
    }

    public void clearSelection() {
        selectionMap.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Glide.with(context).load(new File(items.get(position))).centerCrop().into(holder.imageView);
        Boolean selected = selectionMap.get(position);
        holder.checkView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.checkView.setImageResource(selected != null && selected
                ? R.drawable.photo_check_on : R.drawable.photo_check_off);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // Reads the position at tap time rather than the one it was bound with, so the
                    // tick lands on the right item after the list has shifted.
                    int pos = holder.getAdapterPosition();
                    Boolean selected = selectionMap.get(pos);
                    selectionMap.put(pos, selected == null || !selected);
                    notifyItemChanged(pos);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView checkView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.gallery_image);
            checkView = (ImageView) itemView.findViewById(R.id.gallery_check);
        }
    }
}
