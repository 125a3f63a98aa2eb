/*
 * Builds one collapsible section of the junk clean screen from a shared layout and gives
 * subclasses hooks to fill it, size it and delete its files. The constructor inflates the layout,
 * looks up the header and content views, then hands over to setupViews. In this class loadFiles
 * forwards to reloadData and cleanSelected forwards to deleteSelectedApks, and both targets are
 * empty, so a subclass may override either the outer or the inner method. getSelectedSize has no
 * default.
 */
package com.taltezo.antivirus.master.booster.view.cleanview;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.utils.junk.CleanCallback;
import com.taltezo.antivirus.master.booster.utils.junk.SizeFormatter;
import com.taltezo.antivirus.master.booster.view.cleanview.expandview.ExpandableLayout;

import java.io.File;
import java.util.List;

/**
 * One section of the junk clean page: a header (icon, title, selected label, hint, size, check
 * box, arrow) over a content part that the header expands. rootView is what the page adds to its
 * list. Subclasses fill the header in setupViews, which runs at the end of this constructor, before
 * their own fields are initialised.
 */
public abstract class CleanPage {

    protected Context context;
    protected CleanCallback callback;

    public View rootView;
    public ExpandableLayout expandToggle;
    public ImageView arrowView;
    protected View contentView;
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView selectedLabel;
    protected TextView hintView;
    protected TextView sizeView;
    protected CheckBox checkBox;
    protected View loadingView;

    /** Whether the section's files are cleaned. */
    protected boolean selected;
    /** The section's size from the last updateTotalSize. */
    protected long totalSize;
    protected long cleanSize;

    public CleanPage(Context context, CleanCallback callback) {
        this.context = context;
        this.callback = callback;
        rootView = View.inflate(context, R.layout.view_clean_page, null);
        // The layout's root must be an ExpandableLayout, or this cast throws ClassCastException.
        // That layout hides its second child when inflation finishes, so every section starts
        // collapsed.
        expandToggle = (ExpandableLayout) rootView;
        // All lookups finish before setupViews runs, so subclasses can use these fields there. An
        // id missing from the layout leaves its field null instead of failing here.
        contentView = rootView.findViewById(R.id.fl_clean_page_content);
        iconView = (ImageView) rootView.findViewById(R.id.iv_clean_page_icon);
        arrowView = (ImageView) rootView.findViewById(R.id.iv_clean_page_arrow);
        titleView = (TextView) rootView.findViewById(R.id.tv_clean_page_title);
        selectedLabel = (TextView) rootView.findViewById(R.id.tv_clean_page_selected);
        hintView = (TextView) rootView.findViewById(R.id.tv_clean_page_hint);
        sizeView = (TextView) rootView.findViewById(R.id.tv_clean_page_size);
        checkBox = (CheckBox) rootView.findViewById(R.id.cb_clean_page);
        loadingView = rootView.findViewById(R.id.pb_clean_page_loading);
        setupViews();
    }

    protected abstract void setupViews();

    /** Shows the section's size so far; called on each scan progress. */
    public void updateTotalSize() {
    }

    /** Takes the section's files from the finished scan. */
    public void loadFiles() {
        // Empty by default, so loadFiles does nothing unless a subclass overrides one of the two
        // methods.
        reloadData();
    }

    /** Deletes the selected files; runs on the delete thread. */
    public void cleanSelected() {
        // Same pattern as loadFiles: with no override this deletes nothing.
        deleteSelectedApks();
    }

    /**
     * The byte count that cleanSelected would remove, as reported by each subclass.
     */
    public abstract long getSelectedSize();

    public void refreshList() {
    }

    public void reloadData() {
    }

    public void deleteSelectedApks() {
    }

    /**
     * Deletes one file at a time through SizeFormatter. An empty list does nothing, and a null
     * list throws NullPointerException.
     */
    protected void deleteFiles(List<File> files) {
        for (File file : files) {
            SizeFormatter.deleteFile(file);
        }
    }
}
