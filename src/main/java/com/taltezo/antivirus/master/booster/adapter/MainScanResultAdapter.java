/*
 * Lists the scan's at-risk apps from a list it shares with its owner, binding each MD5Entity's app
 * icon, label and positive count. Row taps go to the single listener set with
 * setOnItemClickListener, if there is one, and the owner decides what a tap does with the position
 * it receives.
 */
package com.taltezo.antivirus.master.booster.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.antivirus.entity.MD5Entity;

import java.util.List;

/**
 * The scan's apps at risk: icon, name and how many engines found a threat. Shows the list it is
 * given, so removals from that list show after notifyDataSetChanged.
 */
public class MainScanResultAdapter extends RecyclerView.Adapter<MainScanResultAdapter.Holder> {

    /** Told of a tap on a row, with the row's position in the list. */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    private final List<MD5Entity> entities;
    private final Context context;
    private OnItemClickListener listener;

    public MainScanResultAdapter(List<MD5Entity> entities, Context context) {
        this.entities = entities;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_scan_result, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MD5Entity entity = entities.get(position);
        PackageManager pm = context.getPackageManager();
        // The icon and label are looked up in the package manager from the entity's
        // ApplicationInfo on every bind rather than kept.
        holder.icon.setImageDrawable(pm.getApplicationIcon(entity.getApplicationInfo()));
        holder.name.setText(pm.getApplicationLabel(entity.getApplicationInfo()));
        // Fills the md5_result_positives format with the count, so an entity whose response has 3
        // positives passes 3.
        holder.positives.setText(context.getString(R.string.md5_result_positives, entity.getResponse().getPositives()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if (listener != null) {
                    // The position is read when the tap happens, not captured at bind time, so
                    // after rows above are removed the listener still gets the row's current
                    // index.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView positives;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_scan_icon);
            name = (TextView) itemView.findViewById(R.id.item_scan_name);
            positives = (TextView) itemView.findViewById(R.id.item_scan_positives);
        }
    }
}
