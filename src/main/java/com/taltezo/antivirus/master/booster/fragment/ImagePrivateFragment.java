/*
 * Shows the files that PhotoFiles.listHiddenFiles returns in a three-column grid and lets the user
 * add, delete or move images out. All file work runs in subclasses of BaseImageTask on a
 * two-thread executor. Each task shows a progress dialog in onPreExecute and does its file work
 * off the UI thread. It posts changes to the adapter's list through uiHandler and cleans up in
 * onTaskFinished. The delete and unlock tasks act on the adapter's selected positions, which the
 * select-all button, edit mode and onActivityResult set. onActivityCreated must run before any
 * listener or task, because it creates the executor, the adapter and the button handlers.
 */
package com.taltezo.antivirus.master.booster.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.taltezo.antivirus.master.booster.R;
import com.taltezo.antivirus.master.booster.helpers.AdDisplayHelper;
import com.taltezo.antivirus.master.booster.common.AntiVirusApplication;
import com.taltezo.antivirus.master.booster.common.BaseFragment;
import com.taltezo.antivirus.master.booster.photo.lock.activity.ImageGalleryActivity;
import com.taltezo.antivirus.master.booster.photo.lock.activity.SettingActivity;
import com.taltezo.antivirus.master.booster.photo.lock.adapter.GalleryAdapter;
import com.taltezo.antivirus.master.booster.photo.lock.util.PhotoFiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagePrivateFragment extends BaseFragment {
    /**
     * Request code for the photo picker; onActivityResult acts only on this code.
     */
    private static final int REQUEST_ADD_PHOTOS = 111;
    private RecyclerView gridView;
    private ProgressDialog progressDialog;
    /**
     * Set in onAttach; the load and unlock tasks check it for null before file work that needs a
     * Context.
     */
    private Context context;
    private GalleryAdapter adapter;
    private MenuItem editMenuItem;
    private List<String> imagePaths;
    private View rootView;
    /**
     * Read from the "flag" argument in onActivityCreated.
     */
    private int flag = 0;
    private GridLayoutManager layoutManager = null;
    /**
     * Load, delete and unlock tasks share these two threads, so two of them can run at the same
     * time. Made with the view, since the cached fragment comes back after onDestroy shut it down.
     */
    private ExecutorService executor;
    /** The tasks change the adapter's list through this, on the UI thread. */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * The latest load task, kept so that a new load can cancel the previous one first.
     */
    private LoadImagesTask loadTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // The arguments must be non-null and must hold an Integer under "flag". A missing value
        // fails the unboxing with NullPointerException, and another type fails with
        // ClassCastException.
        flag = (int) arguments.get("flag");
        // Order matters here: the executor and adapter must exist before reloadImages posts items
        // to the adapter and before the listeners use them.
        executor = Executors.newFixedThreadPool(2);
        initGrid();

        // Loads the image list into the grid view in the background
        reloadImages();
        setupListeners();
    }

    private void setupListeners() {
        Button button = (Button) rootView.findViewById(R.id.add);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's result arrives in onActivityResult under REQUEST_ADD_PHOTOS.
                startActivityForResult(new Intent(v.getContext(),
                        ImageGalleryActivity.class), REQUEST_ADD_PHOTOS);
            }
        });

        View selectAllView = rootView.findViewById(R.id.select_all);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle. If every item has an entry and all entries are true, the
                // selection is cleared; otherwise everything is selected. For example, 4 items
                // with {0:true,1:false,2:true,3:true} select all, and an all-true map of size 4
                // clears.
                HashMap<Integer, Boolean> selectMap = adapter.getSelectionMap();
                if (adapter.getItemCount() == selectMap.size()) {
                    boolean isAllSelected = true;
                    for (Map.Entry<Integer, Boolean> item : selectMap.entrySet()) {
                        if (!item.getValue()) {
                            isAllSelected = false;
                            break;
                        }
                    }
                    if (isAllSelected) {
                        adapter.clearSelection();
                    } else {
                        adapter.selectAll();
                    }
                } else {
                    adapter.selectAll();
                }
                adapter.notifyDataSetChanged();
            }
        });

        View deleteButton = rootView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no selection nothing happens. Otherwise a confirmation dialog starts
                // DeleteImagesTask, which reads the selection again when it runs.
                List<Integer> selectedIdxs = adapter.getSelectedPositions();
                if (!selectedIdxs.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(),
                            R.style.DialogStyle);
                    builder.setTitle(R.string.imagelock_delete).setMessage(R.string.imagelock_delete_alert);
                    builder.setNegativeButton(R.string.applock_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton(R.string.applock_done, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new DeleteImagesTask(ImagePrivateFragment.this).executeOnExecutor(executor);
                        }
                    });
                    builder.show();
                }
            }
        });

        View unlockButton = rootView.findViewById(R.id.unlock);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as delete, except that UnlockImagesTask moves the files out through
                // PhotoFiles instead of deleting them.
                List<Integer> selectedIdxs = adapter.getSelectedPositions();
                if (!selectedIdxs.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(),
                            R.style.DialogStyle);
                    builder.setTitle(R.string.imagelock_move_out).setMessage(R.string.imagelock_move_out_multi);
                    builder.setNegativeButton(R.string.applock_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton(R.string.applock_done, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new UnlockImagesTask(ImagePrivateFragment.this).executeOnExecutor(executor);
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void reloadImages() {
        if (loadTask != null) {
            // cancel(true) may interrupt the old task's thread. A cancelled AsyncTask gets
            // onCancelled instead of onPostExecute, so its onTaskFinished does not run.
            loadTask.cancel(true);
        }
        loadTask = new LoadImagesTask(this);
        loadTask.executeOnExecutor(executor);
    }

    private void initGrid() {
        // The grid starts empty; LoadImagesTask fills the adapter later.
        imagePaths = Collections.emptyList();
        gridView = (RecyclerView) rootView.findViewById(R.id.child_grid);
        // set grid view item
        layoutManager = new GridLayoutManager(context, 3);
        gridView.setLayoutManager(layoutManager);
        adapter = new GalleryAdapter(this, imagePaths);
        adapter.setEditMode(false);
        gridView.setAdapter(adapter);
        gridView.setItemAnimator(new DefaultItemAnimator());

        com.bestgo.adsplugin.ads.a_2.a(AntiVirusApplication.appContext).e(0);
        // The ad slot from the layout is passed to AdDisplayHelper to show an ad.
        FrameLayout adContainer = (FrameLayout) rootView.findViewById(R.id.adView);
        AdDisplayHelper.showAdView("隐私照片", adContainer);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_photo_vault, menu);
        // Kept so toggleEditMode can swap its icon; it is null until the options menu has been
        // created.
        editMenuItem = menu.findItem(R.id.action_edit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_edit) {
            toggleEditMode();
        } else if (id == R.id.action_setting) {
            startActivity(new Intent(context, SettingActivity.class));
        }
        // Returns true for every item, handled or not.
        return true;
    }

    /**
     * The operation bar takes the add button's visibility before the button changes, so the two
     * always end up opposite. Entering edit mode shows the bar and hides add; leaving hides the
     * bar, shows add and clears the selection. This needs the menu to exist, since it sets
     * editMenuItem's icon.
     */
    private void toggleEditMode() {
        View addView = rootView.findViewById(R.id.add);
        View operationBar = rootView.findViewById(R.id.toolbar_menu_container);
        operationBar.setVisibility(addView.getVisibility());
        if (addView.getVisibility() == View.VISIBLE) {
            addView.setVisibility(View.INVISIBLE);
            editMenuItem.setIcon(R.drawable.ic_check_24dp);
            adapter.setEditMode(true);
        } else {
            addView.setVisibility(View.VISIBLE);
            editMenuItem.setIcon(R.drawable.ic_mode_edit_24dp);
            adapter.setEditMode(false);
            adapter.clearSelection();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // shutdown lets tasks already submitted finish but rejects new ones, so a later
        // executeOnExecutor on this executor throws RejectedExecutionException.
        executor.shutdown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the picker is handled. With data, "action" picks delete or unlock
        // for the single path in "data", and any other action does nothing. Without data, the
        // images are reloaded.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ADD_PHOTOS) {
                if (data != null) {
                    String action = data.getStringExtra("action");
                    String pathText = data.getStringExtra("data");
                    if ("delete".equals(action)) {
                        // selectItem marks the returned path in the adapter, so the task's
                        // getSelectedPositions picks it up.
                        adapter.selectItem(pathText);
                        new DeleteImagesTask(this).executeOnExecutor(executor);
                    } else if ("unlock".equals(action)) {
                        adapter.selectItem(pathText);
                        new UnlockImagesTask(this).executeOnExecutor(executor);
                    }
                } else {
                    // Same steps as reloadImages: cancel the old load, then start a new one.
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new LoadImagesTask(this);
                    loadTask.executeOnExecutor(executor);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Moves the selected images out through PhotoFiles.unhideFiles. Only the paths that call
     * returns are removed from the adapter.
     */
    public static class UnlockImagesTask extends BaseImageTask {
        public UnlockImagesTask(ImagePrivateFragment fragment) {
            super(fragment);
        }

        /**
         * Runs on an executor thread. Positions at or past the item count are skipped, so position
         * 5 with 4 items is dropped. Only the paths that unhideFiles returns are removed, and the
         * removal is posted to the UI thread. With no selection or no context, it returns an empty
         * list.
         */
        protected List<String> unlockSelected(Void... params) {
            List<Integer> selectedIdxs = fragment.adapter.getSelectedPositions();
            List<String> ret;
            if (!selectedIdxs.isEmpty() && fragment.context != null) {
                List<String> selectedPaths = new ArrayList<>();
                for (Integer idx : selectedIdxs) {
                    if (idx < fragment.adapter.getItems().size()) {
                        selectedPaths.add(fragment.adapter.getItems().get(idx));
                    }
                }
                final List<String> validPaths = PhotoFiles.unhideFiles(fragment.context, selectedPaths);
                fragment.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.adapter.removeItems(validPaths);
                    }
                });
                ret = fragment.adapter.getItems();
            } else {
                ret = Collections.emptyList();
            }
            return ret;
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return unlockSelected(params);
        }

        @Override
        protected void onTaskFinished(List<String> imagePaths) {
            // BaseImageTask.onTaskFinished never reads its argument, so the list passed here has
            // no effect.
            super.onTaskFinished(fragment.imagePaths);
        }
    }

    public static class DeleteImagesTask extends BaseImageTask {
        public DeleteImagesTask(ImagePrivateFragment fragment) {
            super(fragment);
        }

        /**
         * Follows the same selection rules as unlockSelected but has no context check. Only the
         * paths that PhotoFiles.deleteFiles returns are removed from the adapter. Without a
         * selection it returns the adapter's current items.
         */
        protected List<String> deleteSelected(Void... params) {
            List<Integer> selectedIdxs = fragment.adapter.getSelectedPositions();
            List<String> ret;
            if (!selectedIdxs.isEmpty()) {
                List<String> selectedPaths = new ArrayList<>();
                for (Integer idx : selectedIdxs) {
                    if (idx < fragment.adapter.getItems().size()) {
                        selectedPaths.add(fragment.adapter.getItems().get(idx));
                    }
                }
                final List<String> validPaths = PhotoFiles.deleteFiles(selectedPaths);
                fragment.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.adapter.removeItems(validPaths);
                    }
                });
                ret = fragment.adapter.getItems();
            } else {
                ret = fragment.adapter.getItems();
            }
            return ret;
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return deleteSelected(params);
        }

        @Override
        protected void onTaskFinished(List<String> imagePaths) {
            // Sets the returned list as the adapter's items before the base class leaves edit mode
            // and refreshes the grid.
            fragment.adapter.setItems(imagePaths);
            super.onTaskFinished(imagePaths);
        }
    }

    public static class LoadImagesTask extends BaseImageTask {
        public LoadImagesTask(ImagePrivateFragment fragment) {
            super(fragment);
        }

        /**
         * Returns null when the fragment has no context; otherwise it hands the listed paths to
         * the adapter on the UI thread and also returns them.
         */
        protected List<String> loadImages(Void... params) {
            List<String> paths = null;
            if (fragment.context != null) {
                paths = PhotoFiles.listHiddenFiles(fragment.context);
                final List<String> loaded = paths;
                fragment.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.adapter.setItems(loaded);
                    }
                });
            }
            return paths;
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return loadImages(params);
        }

        /**
         * Replaces the base version entirely: it dismisses the dialog and refreshes the grid, but
         * leaves edit mode and the selection as they were.
         */
        @Override
        protected void onTaskFinished(List<String> imagePaths) {
            ProgressDialog progressDialog = fragment.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                fragment.progressDialog = null;
            }
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Keeps a strong reference to the fragment and reads its context, adapter, progressDialog and
     * view. onPostExecute forwards to onTaskFinished, which subclasses extend or replace.
     */
    public static abstract class BaseImageTask extends AsyncTask<Void, Void, List<String>> {
        protected ImagePrivateFragment fragment;

        public BaseImageTask(ImagePrivateFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        protected void onPostExecute(List<String> imagePaths) {
            onTaskFinished(imagePaths);
        }

        /**
         * Any earlier dialog is dismissed first, since the fragment holds only one. With two tasks
         * running, the one that finishes first dismisses the dialog the later one showed. If
         * getResources throws while the fragment is detached, the catch prints it and the task
         * runs without a dialog.
         */
        @Override
        protected void onPreExecute() {
            try {
                Resources res = fragment.getResources();
                if (fragment.progressDialog != null) {
                    fragment.progressDialog.dismiss();
                    fragment.progressDialog = null;
                }
                fragment.progressDialog = ProgressDialog.show(fragment.context, res.getString(R.string.applock_progress_dlg_title), res.getString(R.string.imagelock_progress_dlg_loading));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onTaskFinished(List<String> imagePaths) {
            ProgressDialog progressDialog = fragment.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                fragment.progressDialog = null;
            }
            // The user may have left the screen while the task ran; then there is no view to update.
            if (fragment.getView() == null) {
                return;
            }
            View addView = fragment.getView().findViewById(R.id.add);
            // The add button is hidden only in edit mode, so a hidden button means toggleEditMode
            // will leave edit mode. Otherwise edit mode is already off, and only the selection is
            // cleared and the grid refreshed.
            if (addView.getVisibility() != View.VISIBLE) {
                fragment.toggleEditMode();
            } else {
                fragment.adapter.setEditMode(false);
                fragment.adapter.clearSelection();
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
