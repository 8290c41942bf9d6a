/*
 * Shows the saved status files as a two-column thumbnail grid and runs a selection mode for batch
 * delete, share and repost. The file list comes from StatusSettings.savedStatuses, which is
 * reconciled against the save folder on disk when the fragment resumes. The adapter is created
 * over the same list object, so listeners that remove from allFiles change what the grid shows.
 * The toolbar buttons belong to the host MainActivity and are wired in onCreateView to listener
 * classes that read and replace selectedFiles and selectionMode. A long press enters selection
 * mode, taps then toggle items, and clearSelection leaves it.
 */
package app.status.media;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import common.Utils;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.ActivityPagerMedia;
import com.welmedor.status_downloader.activities.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.status.storage.LoggingMediaFileFilter;
import app.status.storage.StatusSettings;

public class MediaGridFragment extends Fragment {
    public ConstraintLayout blankLayout;
    public TextView blankText;
    public Button blankButton;
    public RecyclerView recyclerView;
    public MediaAdapter adapter;
    public LinearLayout selectAllButton;
    public LinearLayout selectInverseButton;
    public TextView selectionText;
    public LinearLayout deleteButton;
    public LinearLayout shareButton;
    public LinearLayout repostButton;
    public FragmentActivity activity;
    public ImageView backButton;
    /**
     * Names of the selected files. Listeners replace this list with a new one instead of clearing
     * it.
     */
    public List<String> selectedFiles;
    /**
     * Set by the constructor and by onStop, and cleared after refreshItems scans the disk, so the
     * scan runs at most once per return to the foreground.
     */
    public boolean reloadOnResume;
    /**
     * True from the first long press until clearSelection, and while true, taps toggle items
     * instead of opening them.
     */
    public boolean selectionMode;
    /**
     * Rebound to settings.savedStatuses on every refreshItems call.
     */
    public List<String> allFiles;

    public MediaGridFragment() {
        this.selectedFiles = new ArrayList<String>();
        this.reloadOnResume = true;
        this.selectionMode = false;
    }

    /**
     * Guard used by the delete, share and repost listeners. When the selection is empty it shows a
     * toast, resets the selection UI and returns false.
     */
    public static boolean hasSelection(final MediaGridFragment mediaGridFragment) {
        if (mediaGridFragment.selectedFiles.size() == 0) {
            ((MainActivity)mediaGridFragment.activity).makeToast("No Item selected", -1).show();
            mediaGridFragment.clearSelection();
            return false;
        }
        return true;
    }

    /**
     * Picks the singular string for 0 and 1 and the plural string from 2 up. For example, 1 uses
     * select_txt_item and 3 uses select_txt_items.
     */
    public static String selectionCountText(final MediaGridFragment fragment, final int count) {
        if (count < 2) {
            return fragment.getString(R.string.select_txt_item, count);
        }
        return fragment.getString(R.string.select_txt_items, count);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.main_pager_frag_grid_lay, viewGroup, false);
        // The activity must be stored first, because the toolbar views below are looked up in the
        // host activity, not in the inflated layout.
        this.activity = this.getActivity();
        this.repostButton = ((MainActivity)this.activity).findViewById(R.id.nav_dld_repost);
        this.shareButton = ((MainActivity)this.activity).findViewById(R.id.nav_dld_share);
        this.deleteButton = ((MainActivity)this.activity).findViewById(R.id.nav_dld_delete);
        this.backButton = ((MainActivity)this.activity).findViewById(R.id.float_dld_toolbar_back);
        this.selectAllButton = ((MainActivity)this.activity).findViewById(R.id.float_dld_toolbar_select_all);
        this.selectInverseButton = ((MainActivity)this.activity).findViewById(R.id.float_dld_toolbar_select_inverse);
        this.selectionText = ((MainActivity)this.activity).findViewById(R.id.float_dld_toolbar_selectText);
        this.blankLayout = (ConstraintLayout)inflate.findViewById(R.id.blank_no_media_crying_lay);
        this.blankText = (TextView)inflate.findViewById(R.id.blank_crying_text);
        this.blankButton = (Button)inflate.findViewById(R.id.blank_no_media_check_btn);
        (this.recyclerView = (RecyclerView)inflate.findViewById(R.id.main_recyclerView)).setLayoutManager(new GridLayoutManager(this.activity, 2));
        this.recyclerView.addOnItemTouchListener(new GridTouchListener(this));
        // The recyclerView must be assigned before this call, because refreshItems reads its
        // adapter. Because this view has no adapter yet, the call only creates one.
        this.refreshItems();
        this.deleteButton.setOnClickListener(new DeleteClickListener(this));
        this.repostButton.setOnClickListener(new RepostClickListener(this));
        this.shareButton.setOnClickListener(new ShareClickListener(this));
        this.backButton.setOnClickListener(new BackClickListener(this));
        this.selectAllButton.setOnClickListener(new SelectAllClickListener(this));
        this.selectInverseButton.setOnClickListener(new InvertSelectClickListener(this));
        return inflate;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Arms a disk rescan for the next onResume after the fragment has been fully hidden.
        this.reloadOnResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.selectionMode) {
            // Leaving selection mode here keeps the activity's toolbar from staying visible after
            // the fragment is paused.
            this.clearSelection();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after onCreateView, reloadOnResume is still true from the
        // constructor, so this call scans the disk unless the save-folder flag was set.
        this.refreshItems();
        ((MainActivity)this.activity).setFloatMenuVisible(true, false);
    }

    /**
     * The first call on a new view only creates the adapter. Later calls scan the disk only when
     * reloadOnResume is set and settings flagged no reload.
     */
    public final void refreshItems() {
        this.allFiles = StatusSettings.getInstance(this.activity).savedStatuses;
        if (this.recyclerView.getAdapter() == null) {
            this.adapter = new MediaAdapter(this.allFiles);
            this.recyclerView.setAdapter((RecyclerView.Adapter)this.adapter);
        }
        else {
            final StatusSettings settings = StatusSettings.getInstance(this.activity);
            // The reload flag is cleared once it has been read
            boolean needsReload = false;
            // Whenever saveFolderChanged was set, this refresh only rebinds the list without
            // listing the folder.
            if (settings.saveFolderChanged) {
                settings.saveFolderChanged = false;
                needsReload = true;
            }
            if (needsReload || !this.reloadOnResume) {
                this.adapter.notifyDataSetChanged();
            }
            else {
                final Context context = this.activity;
                context.getApplicationContext();
                final LoggingMediaFileFilter filter = new LoggingMediaFileFilter(StatusSettings.getInstance(this.activity));
                // The filter is built from the settings and applied to the save folder's names.
                // File.list returns null when the folder is missing or unreadable, and then the
                // list is left unchanged.
                final String[] names = new File(StatusSettings.saveFolder).list(filter);
                // Reconciliation runs only when the counts differ, so a folder with the same
                // number of different names keeps the current list.
                if (names != null && names.length != StatusSettings.instance.savedStatuses.size()) {
                    if (StatusSettings.instance.savedStatuses.size() == 0) {
                        // An empty list is filled with every name on disk. The counts then match,
                        // so the removal step below is skipped.
                        StatusSettings.instance.savedStatuses.addAll(Arrays.asList(names));
                    }
                    // Example: 3 names on disk against 5 saved entries removes the 2 entries not
                    // on disk. When the disk holds more names than a non-empty list, nothing is
                    // added.
                    if (names.length < StatusSettings.instance.savedStatuses.size()) {
                        // Drop entries whose files are no longer in the save folder
                        final ArrayList<String> missing = new ArrayList<String>();
                        for (final String saved : StatusSettings.instance.savedStatuses) {
                            boolean gone = true;
                            for (final String name : names) {
                                if (saved.equals(name)) {
                                    gone = false;
                                }
                            }
                            if (gone) {
                                missing.add(saved);
                            }
                        }
                        // Removal is collected first and applied after the loop, because removing
                        // while iterating the same list would throw
                        // ConcurrentModificationException.
                        StatusSettings.instance.savedStatuses.removeAll(missing);
                    }
                }
                this.adapter.notifyDataSetChanged();
                // Clearing the flag makes later resumes only rebind until onStop sets it again.
                this.reloadOnResume = false;
            }
        }
    }

    /**
     * Called from the back button, onPause, hasSelection and when the last item is deselected.
     */
    public void clearSelection() {
        if (this.selectionMode) {
            // A fresh list replaces the old one rather than clearing it, so code still holding the
            // previous list keeps its contents.
            this.selectedFiles = new ArrayList<String>();
            this.selectionMode = false;
            final RecyclerView.Adapter adapter = this.adapter;
            // The adapter is null until the first refreshItems, and this method can run before
            // that.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            ((MainActivity)this.activity).setDldToolbarVisible(false);
            ((MainActivity)this.activity).setDnldViewVisible(false);
            this.selectionText.setText(R.string.selection_zero_item);
        }
        else {
            // Outside selection mode, this only rebinds so that stale overlays are hidden.
            final RecyclerView.Adapter adapter2 = this.adapter;
            if (adapter2 != null) {
                adapter2.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adapter over the list given at creation, which is the settings' saved list that allFiles
     * also refers to.
     */
    public class MediaAdapter extends RecyclerView.Adapter {
        public List<String> files;

        public MediaAdapter(final List<String> files) {
            this.files = files;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            final View inflate = LayoutInflater.from((Context)MediaGridFragment.this.activity).inflate(R.layout.grid_item_download, viewGroup, false);
            final ViewGroup.MarginLayoutParams layoutParams = (GridLayoutManager.LayoutParams)inflate.getLayoutParams();
            // Each cell's height is taken from MainActivity.subFloatOffset rather than from the
            // layout file.
            layoutParams.height = ((MainActivity)MediaGridFragment.this.activity).subFloatOffset;
            inflate.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
            return new GridItemHolder(inflate);
        }

        /**
         * The RecyclerView calls this after every notify, so this is where the empty-state
         * placeholder is shown or hidden to match the list size.
         */
        public int getItemCount() {
            final int size = this.files.size();
            if (size == 0) {
                // The placeholder's button is hidden because this grid has no action for an empty
                // save folder.
                MediaGridFragment.this.blankButton.setVisibility(View.GONE);
                MediaGridFragment.this.blankLayout.setVisibility(View.VISIBLE);
                MediaGridFragment.this.blankText.setText(MediaGridFragment.this.getString(R.string.no_saved_sts_avail));
            }
            else {
                MediaGridFragment.this.blankLayout.setVisibility(View.GONE);
            }
            return size;
        }

        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final GridItemHolder gridItemHolder = (GridItemHolder)holder;
            // The name and media type are stored on the holder, because the click handlers read
            // them later.
            gridItemHolder.fileName = this.files.get(position);
            gridItemHolder.type = Utils.getMediaType(gridItemHolder.fileName);
            final File file = new File(StatusSettings.saveFolder, gridItemHolder.fileName);
            // Only an existing regular file gets a thumbnail load; otherwise the cell is cleared.
            if (file.exists() && file.isFile()) {
                View itemView = gridItemHolder.itemView;
                // Picks the request manager scoped to the fragment or activity hosting the item view
                final RequestManager requestManager = Glide.with(itemView);
                final RequestBuilder<Drawable> request = requestManager.load(file);
                // Glide decodes the file at 300 by 300 and shows a solid colour placeholder until
                // the image is ready.
                final RequestBuilder<Drawable> sizedRequest = request.placeholder(new ColorDrawable(-16777216)).override(300, 300);
                sizedRequest.thumbnail(0.1f);
                sizedRequest.into(gridItemHolder.thumbnail);
                // Only media type 1 shows the play icon. The click handler also treats type 1
                // differently when choosing the transition.
                if (gridItemHolder.type == 1) {
                    gridItemHolder.playIcon.setVisibility(View.VISIBLE);
                }
                else {
                    gridItemHolder.playIcon.setVisibility(View.GONE);
                }
            }
            else {
                // Clearing the image stops a recycled holder from showing the previous file's
                // thumbnail.
                Glide.with(gridItemHolder.itemView).clear(gridItemHolder.thumbnail);
                gridItemHolder.playIcon.setVisibility(View.GONE);
            }
            // Holders are reused, so the overlay is set on every bind from the current selection
            // rather than left from the last item.
            if (MediaGridFragment.this.selectionMode && MediaGridFragment.this.selectedFiles.contains(gridItemHolder.fileName)) {
                gridItemHolder.selectOverlay.setVisibility(View.VISIBLE);
            }
            else {
                gridItemHolder.selectOverlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for one grid cell. It handles taps on the cell and on its delete button, and long
     * presses on the cell.
     */
    public class GridItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public FrameLayout selectOverlay;
        public ImageView playIcon;
        public int type;
        public String fileName;
        public ImageView thumbnail;

        public GridItemHolder(final View view) {
            super(view);
            this.thumbnail = (ImageView)view.findViewById(R.id.grid_item_imageView);
            this.playIcon = (ImageView)view.findViewById(R.id.grid_item_playIcon);
            this.selectOverlay = (FrameLayout)view.findViewById(R.id.grid_item_select_lay);
            // The delete button shares the cell's click handler, which tells the two apart by view
            // id.
            view.findViewById(R.id.grid_item_del_btn).setOnClickListener(this);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        public void onClick(final View view) {
            // In selection mode any tap, including one on the delete button, only toggles the
            // item.
            if (MediaGridFragment.this.selectionMode) {
                this.toggleSelection();
            }
            else if (view.getId() == R.id.grid_item_del_btn) {
                // The task takes a list, so a single name is wrapped in a one-element list.
                final ArrayList list = new ArrayList();
                list.add(this.fileName);
                new DeleteFilesTask(MediaGridFragment.this, list).run();
            }
            else {
                final Intent intent = ActivityPagerMedia.createIntent(MediaGridFragment.this.activity, 1, this.fileName, false);
                // The shared-element transition needs the transition setting, a type other than 1, and API
                // 21 or later. Otherwise a zoom animation is used.
                if (StatusSettings.getInstance(MediaGridFragment.this.activity).isSharedTransitionEnabled() && this.type != 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final ActivityOptions makeSceneTransitionAnimation = ActivityOptions.makeSceneTransitionAnimation((Activity)MediaGridFragment.this.activity, this.thumbnail, MediaGridFragment.this.getString(R.string.transition_name));
                    MediaGridFragment.this.startActivity(intent, makeSceneTransitionAnimation.toBundle());
                }
                else {
                    MediaGridFragment.this.startActivity(intent, (Bundle)null);
                    // The zoom animation must be set after startActivity, because it applies to
                    // the transition that was just started.
                    MediaGridFragment.this.activity.overridePendingTransition(R.anim.zoom_center_open_in, R.anim.zoom_center_open_out);
                }
            }
        }

        public boolean onLongClick(final View view) {
            // The first long press turns on selection mode and shows the toolbar views. Later long
            // presses only toggle items.
            if (!MediaGridFragment.this.selectionMode) {
                MediaGridFragment.this.selectionMode = true;
                ((MainActivity)MediaGridFragment.this.activity).setDldToolbarVisible(true);
                ((MainActivity)MediaGridFragment.this.activity).setDnldViewVisible(true);
            }
            this.toggleSelection();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        /**
         * Updates this cell's overlay directly instead of rebinding the whole grid.
         */
        public final void toggleSelection() {
            if (MediaGridFragment.this.selectedFiles.contains(this.fileName)) {
                MediaGridFragment.this.selectedFiles.remove(this.fileName);
                this.selectOverlay.setVisibility(View.GONE);
                MediaGridFragment.this.selectionText.setText(MediaGridFragment.selectionCountText(MediaGridFragment.this, MediaGridFragment.this.selectedFiles.size()));
                // Deselecting the last item ends selection mode through clearSelection.
                if (MediaGridFragment.this.selectedFiles.size() == 0) {
                    MediaGridFragment.this.clearSelection();
                }
            }
            else {
                MediaGridFragment.this.selectedFiles.add(this.fileName);
                this.selectOverlay.setVisibility(View.VISIBLE);
                MediaGridFragment.this.selectionText.setText(MediaGridFragment.selectionCountText(MediaGridFragment.this, MediaGridFragment.this.selectedFiles.size()));
            }
        }
    }
}
