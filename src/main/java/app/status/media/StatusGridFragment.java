/*
 * Shows the status files as a two-column grid and handles picking, saving and opening them. The
 * grid's list comes from StatusSettings by reference, so removals made here, in SaveTask or in
 * SaveAllClickListener change the settings' list too; filterAndRefresh rescans the status folder
 * to bring that list in line with the files on disk. A long press enters selection mode, whose
 * names live in selectedNames and drive the activity's toolbar and bottom actions, and
 * clearSelection leaves it. Most views are looked up in the host activity, which is cast to
 * MainActivity wherever it is used.
 */
package app.status.media;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.status.storage.MediaFileFilter;
import app.status.storage.StatusSettings;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import common.Utils;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.ActivityPagerMedia;
import com.welmedor.status_downloader.activities.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatusGridFragment extends Fragment {
    /**
     * Set from getActivity() in onCreateView; the other members use it, so they assume the view
     * has been created.
     */
    public FragmentActivity activity;
    /**
     * The settings' own status list, not a copy, reassigned on every loadStatuses; removing from
     * it changes the settings' list as well.
     */
    public List<String> statusNames;
    /**
     * Names picked in selection mode; clearSelection swaps in a fresh list rather than emptying
     * this one, so a SaveTask that holds the old list keeps its names.
     */
    public List<String> selectedNames = new ArrayList<>();
    /**
     * True until the first filter pass and set again in onStop, so the next loadStatuses rescans
     * the folders.
     */
    public boolean needsReload = true;
    public boolean selectionMode = false;
    public ConstraintLayout blankLayout;     //no_media_layout
    public TextView blankText;
    public TextView selectText;
    public Button checkButton;

    public LinearLayout saveProgressLayout;
    public LinearLayout selectAllLayout;
    public LinearLayout selectInverseLayout;
    public LinearLayout shareLayout;
    public LinearLayout repostLayout;

    public RecyclerView recyclerView;
    public GridAdapter adapter;
    public SeekBar progressBar;
    public ImageView downloadButton;
    public ImageView backButton;
    /**
     * Index of the item SaveTask is handling, written from its thread and read by
     * progressRunnable.
     */
    public int progress = 0;
    /**
     * Set when a background save starts; finishRunnable shows the ad only when this is set, then
     * resets it.
     */
    public boolean saving = false;

    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Adds one because progress is a zero-based index; after the first item the bar shows
            // 1.
            progressBar.setProgress(progress + 1);
        }
    };

    /**
     * Posted by SaveTask after all items; hides the progress panel and ends selection mode
     * whatever the copies' outcome.
     */
    public Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            clearSelection();
            saveProgressLayout.setVisibility(View.GONE);
            if (saving) {
                saving = false;
                ((MainActivity) activity).showAdWithDelay(true);
            }
        }
    };

    /**
     * Guard used before bulk actions: an empty selection shows a toast, leaves selection mode and
     * returns false; otherwise it returns true and changes nothing.
     */
    public static boolean checkSelection(StatusGridFragment fragment) {
        if (fragment.selectedNames.size() == 0) {
            ((MainActivity) fragment.activity).makeToast("No Item selected", -1).show();
            fragment.clearSelection();
            return false;
        }
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_pager_frag_grid_lay, container, false);

        activity = getActivity();

        // The progress panel and the toolbar and bottom-bar controls belong to the activity's
        // layout, not this fragment's view, so they are found through the activity.
        saveProgressLayout = ((MainActivity) activity).findViewById(R.id.main_saveDialogProgress_lay);
        progressBar = ((MainActivity) activity).findViewById(R.id.main_saveDialogProgress);

        downloadButton = ((MainActivity) activity).findViewById(R.id.nav_sts_dnld_btn);
        shareLayout = ((MainActivity) activity).findViewById(R.id.nav_sts_share);
        repostLayout = ((MainActivity) activity).findViewById(R.id.nav_sts_repost);

        backButton = ((MainActivity) activity).findViewById(R.id.float_sts_toolbar_back);
        selectAllLayout = ((MainActivity) activity).findViewById(R.id.float_sts_toolbar_select_all);
        selectInverseLayout = ((MainActivity) activity).findViewById(R.id.float_sts_toolbar_select_inverse);
        selectText = ((MainActivity) activity).findViewById(R.id.float_sts_toolbar_selectText);

        blankLayout = view.findViewById(R.id.blank_no_media_crying_lay);
        blankText = view.findViewById(R.id.blank_crying_text);
        checkButton = view.findViewById(R.id.blank_no_media_check_btn);

        recyclerView = view.findViewById(R.id.main_recyclerView);
        view.findViewById(R.id.blank_no_media_check_btn).setOnClickListener(view1 -> ((MainActivity) activity).openWhatsApp(true));


        // Two columns; onCreateViewHolder sets each cell's height from the activity's
        // subFloatOffset.
        GridLayoutManager glm = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(glm);
        recyclerView.addOnItemTouchListener(new StatusGridTouchListener(this));
        backButton.setOnClickListener(new StatusBackClickListener(this));
        selectAllLayout.setOnClickListener(new StatusSelectAllClickListener(this));
        selectInverseLayout.setOnClickListener(new StatusInvertSelectClickListener(this));

        // On first creation this only builds the adapter over the unfiltered list; needsReload is
        // still true, so the loadStatuses call in onResume does the folder rescan.
        loadStatuses();

        downloadButton.setOnClickListener(new SaveAllClickListener(this));
        repostLayout.setOnClickListener(new StatusRepostClickListener(this));
        shareLayout.setOnClickListener(new StatusShareClickListener(this));


        return view;
    }

    @Override
    public void onPause() {

        super.onPause();
        // Leaving the screen drops any selection, so the activity's selection toolbar is hidden.
        if (selectionMode)
            clearSelection();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadStatuses();
        ((MainActivity) activity).setFloatMenuVisible(true, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Makes the next loadStatuses, from onResume, rescan the folders instead of only
        // redrawing.
        needsReload = true;
    }

    public void loadStatuses() {
        statusNames = StatusSettings.getInstance(activity).statuses;    //not deep copy
        // The adapter is made once and keeps the list it was given; later calls only filter the
        // settings' list and redraw.
        if (adapter == null) {
            adapter = new GridAdapter(statusNames);
            recyclerView.setAdapter(adapter);
        } else if (needsReload) {
            // Filtering edits the list in place, so a full notifyDataSetChanged is needed rather
            // than item-level notices.
            filterAndRefresh();
            adapter.notifyDataSetChanged();
            needsReload = false;
        } else
            adapter.notifyDataSetChanged();
    }

    /**
     * Brings the settings' status list in line with the status folder. Names whose files are gone
     * or already in the save folder are removed, new files are appended, and names that stay keep
     * their order. For example, with list [a, b, c], folder [b, c, d, e] and save folder [e], the
     * candidates become [b, c, d]; a is dropped as deleted, b and c are kept, and d is appended,
     * giving [b, c, d].
     */
    private void filterAndRefresh() {
        activity.getApplicationContext();


        File sourceFolder = new File(StatusSettings.statusFolderPath);
        File saveFolder = new File(StatusSettings.saveFolder);

        final MediaFileFilter filter = new MediaFileFilter(StatusSettings.getInstance(activity));
        // Both listings use the same media filter; list() returns null when the folder is missing
        // or cannot be read.
        final String[] filteredSourceNames = sourceFolder.list(filter);
        final String[] saveFiles = saveFolder.list(filter);


        // A missing folder with an empty list leaves nothing to do.
        if (StatusSettings.instance.statuses.size() == 0 && !sourceFolder.exists()) {
            return;
        }

        // With no matching files left, every listed status is gone.
        if (filteredSourceNames == null || filteredSourceNames.length == 0) {
            StatusSettings.instance.statuses.clear();
            return;
        }

        //filter saved files
        final List<String> filteredSourceArray = new ArrayList<>(new ArrayList<>(Arrays.asList(filteredSourceNames)));
        if (saveFolder.exists() && saveFiles != null && saveFiles.length > 0) {

            //there are files & saved files
            List<String> savedListToRemove = new ArrayList<>();
            // Collects the names present in both folders; break stops at the first match for each
            // source name.
            for (String fn1 : filteredSourceNames)
                for (String fn2 : saveFiles)
                    if (fn1.equals(fn2)) {
                        savedListToRemove.add(fn1);
                        break;
                    }

            //filter
            filteredSourceArray.removeAll(savedListToRemove);   //remove saves
        }

        List<String> savedList = new ArrayList<>();

        //filter old/deleted ones in referenced original list
        List<String> objectToRemoveL = new ArrayList<>();
        // Each kept name also goes into savedList so it is not appended again below; the inner
        // loop has no break, so it runs over every candidate.
        for (String fn : StatusSettings.instance.statuses) {
            boolean deleted = true;
            for (String afn : filteredSourceArray)
                if (fn.equals(afn)) {
                    savedList.add(afn);
                    deleted = false;
                }

            //found an old/deleted file
            if (deleted)
                objectToRemoveL.add(fn);
        }


        //removal of old/deleted
        StatusSettings.instance.statuses.removeAll(objectToRemoveL);

        //filter already added ones in referenced original list
        filteredSourceArray.removeAll(savedList);

        //addition of new added files
        StatusSettings.instance.statuses.addAll(filteredSourceArray);


    }

    /**
     * Static entry point that SaveTask's posted runnable uses to scan a saved file.
     */
    public static void scanFileAfterSave(StatusGridFragment fragment, File file) {
        fragment.scanMediaFile(file);
    }

    /**
     * Ends selection mode: the picked names are dropped, selection overlays are redrawn, and the
     * activity's selection views and toolbar are hidden. Outside selection mode it only redraws
     * the grid.
     */
    public void clearSelection() {
        if (selectionMode) {
            //only when actually needed, clear the selection and the map
            selectedNames = new ArrayList<>();
            selectionMode = false;
            if (adapter != null)
                adapter.notifyDataSetChanged();
            //update the screen
            selectText.setText(R.string.selection_zero_item);
            ((MainActivity) activity).setStsViewVisible(false);
            ((MainActivity) activity).setStsToolbarVisible(false);
        } else {
            if (adapter != null)
                adapter.notifyDataSetChanged();
            //else no selection & no need to update
        }

    }


    /**
     * Binds the status names to grid cells; items is the list passed in on the first loadStatuses,
     * so later changes to that same list need a notify call to appear.
     */
    public class GridAdapter extends RecyclerView.Adapter {

        public List<String> items;

        public GridAdapter(List<String> fileArray) {
            this.items = fileArray;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.grid_item_status, parent, false);
            GridLayoutManager.LayoutParams layoutParams =
                    (GridLayoutManager.LayoutParams) view.getLayoutParams();
            //customized height
            layoutParams.height = ((MainActivity) activity).subFloatOffset;
            view.setLayoutParams(layoutParams);

            return new ItemHolder(view);
        }

        @Override
        public int getItemCount() {
            // Besides counting, this shows or hides the empty-state panel, so that happens on
            // every count query the RecyclerView makes.
            int count = items.size();

            if (count == 0) {
                checkButton.setVisibility(View.VISIBLE);
                blankLayout.setVisibility(View.VISIBLE);
                String noMediaText;
                // setting 6 selects which WhatsApp variant is used
                int index = StatusSettings.getInstance(activity).settings[6];
                // Values 0 to 2 pick a named variant; any other value falls to the last name.
                if (index == 0)
                    noMediaText = getString(R.string.no_sts_please_open_wa, "WhatsApp");
                else if (index == 1)
                    noMediaText = getString(R.string.no_sts_please_open_wa, "WhatsApp Business");
                else if (index == 2)
                    noMediaText = getString(R.string.no_sts_please_open_wa, "GBWhatsApp");
                else
                    noMediaText = getString(R.string.no_sts_please_open_wa, "Parallel WhatsApp");

                blankText.setText(noMediaText);
            } else {
                blankLayout.setVisibility(View.GONE);
            }


            return count;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            ItemHolder vh = (ItemHolder) holder;
            vh.fileName = items.get(position);
            // Each bind rebuilds the cell from the name alone: the file path, media type and
            // thumbnail are worked out again.
            File file = new File(StatusSettings.statusFolderPath + "/" + vh.fileName);
            vh.mediaType = Utils.getMediaType(vh.fileName);


            // A missing file gets no thumbnail load; the recycled cell is cleared instead.
            if (file.exists() && file.isFile()) {
                // set bitmap

                FragmentActivity host = activity;
                RequestBuilder<Drawable> request = Glide.with(host)
                        .asDrawable();
                // the file is the model to load
                request = request.load(file);
                request = request.placeholder(new ColorDrawable(Color.BLACK));
                // Asks Glide for a 300 by 300 pixel decode, with a black placeholder shown until
                // it loads.
                request = request.override(300, 300);

                request.thumbnail(0.1f);
                request.into(vh.thumbnail);

                // type 1 is a video
                if (vh.mediaType == 1)
                    vh.playIcon.setVisibility(View.VISIBLE);
                else
                    vh.playIcon.setVisibility(View.GONE);
            } else {
                Glide.with(activity).clear(vh.thumbnail);
                vh.playIcon.setVisibility(View.GONE);
            }

            // set selection state
            if (selectionMode) {
                // Overlays are set on every bind because holders are reused; without the else
                // branches a recycled cell would keep another item's check mark.
                if (selectedNames.contains(vh.fileName)) {
                    vh.selectLayout.setVisibility(View.VISIBLE);

                } else
                    vh.selectLayout.setVisibility(View.GONE);
            } else
                vh.selectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Viewholder for displaying media in the grid
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public String fileName;
        public ImageView thumbnail;
        public ImageView playIcon;
        public FrameLayout selectLayout;
        public int mediaType;

        public ItemHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.grid_item_imageView);
            playIcon = itemView.findViewById(R.id.grid_item_playIcon);
            selectLayout = itemView.findViewById(R.id.grid_item_select_lay);
            // The save button, a tap and a long press on the cell all route to this holder.
            itemView.findViewById(R.id.grid_item_save_btn).setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            //on click to pick the individual image
            if (view.getId() == R.id.grid_item_save_btn && !selectionMode) {
                // Only reached outside selection mode; during selection, a tap on the save button
                // falls to the toggle branch below.
                String fileName1 = fileName;
                File srcFile = new File(StatusSettings.statusFolderPath + "/" + fileName1);
                File dstFile = new File(StatusSettings.saveFolder, fileName1);
                try {
                    // When the monitor is enabled the file is moved by rename, so it leaves the
                    // status folder.
                    if (StatusSettings.getInstance(activity).isMonitorEnabled()) {
                        //just rename it ( move )
                        // A failed rename takes the failure path below and leaves the grid as it
                        // was.
                        if (!srcFile.renameTo(dstFile))
                            throw new IOException(srcFile.getName());

                    } else {

                        Utils.copyFile(srcFile, dstFile);

                    }

                    // Removing by index lets the adapter be told which single cell to animate
                    // away.
                    int index = statusNames.indexOf(fileName1);
                    statusNames.remove(index);      // it is a non-deep copy

                    adapter.notifyItemRemoved(index);

                    // Recorded as saved whether it was moved or copied; the new file is then
                    // handed to the media scanner.
                    StatusSettings.getInstance(activity).savedStatuses.add(fileName1);

                    scanMediaFile(dstFile);


                } catch (Exception e) {
                    // A failed copy or rename lands here before the grid is touched and shows a
                    // toast that ends with the file name.
                    e.printStackTrace();
                    ((MainActivity) activity).makeToast(getString(R.string.failed_ta_save) + srcFile.getName(), -1).show();
                }
                ((MainActivity) activity).showAdWithDelay(true);
            }

            else if (selectionMode) {
                toggleSelection();
            } else {

                // A plain tap outside selection mode opens the pager activity on this file.
                Intent i = ActivityPagerMedia.createIntent(activity, 0, fileName, false);
                Bundle bundle = null;
                // The shared-element transition is used only for non-video items on API 21 and
                // newer, and only when the transition setting is on.
                if (StatusSettings.getInstance(activity).isSharedTransitionEnabled() && mediaType != 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions optionsCompat = ActivityOptions.makeSceneTransitionAnimation
                            (activity, thumbnail, getString(R.string.transition_name));
                    bundle = optionsCompat.toBundle();
                    startActivity(i, bundle);
                } else {
                    // Without the scene transition the bundle is still null, and a zoom animation
                    // is used instead.
                    startActivity(i, bundle);
                    activity.overridePendingTransition(R.anim.zoom_center_open_in, R.anim.zoom_center_open_out);
                }
            }

        }

        @Override
        public boolean onLongClick(View view) {
            // The first long press switches to selection mode and shows the activity's selection
            // views; every long press then toggles this item.
            if (!selectionMode) {
                //shift to selection mode
                selectionMode = true;
                ((MainActivity) activity).setStsViewVisible(true);
                ((MainActivity) activity).setStsToolbarVisible(true);
            }
            toggleSelection();
            // Returning true consumes the press, so the cell's click does not also fire.
            return true;
        }

        /**
         * Adds or removes this holder's name, then updates its overlay and the count text;
         * removing the last name leaves selection mode through clearSelection.
         */
        public final void toggleSelection() {
            if (selectedNames.contains(fileName)) {
                //unselect
                selectedNames.remove(fileName);
                selectText.setText(selectionText(StatusGridFragment.this, selectedNames.size()));
                selectLayout.setVisibility(View.GONE);

                if (selectedNames.size() == 0)
                    clearSelection();

            } else {
                //select

                selectedNames.add(fileName);
                selectLayout.setVisibility(View.VISIBLE);
                selectText.setText(selectionText(StatusGridFragment.this, selectedNames.size()));
            }

        }
    }

    /**
     * Counts below 2, including 0, use the singular string; for example, 1 gives the item text and
     * 3 the items text.
     */
    public static String selectionText(StatusGridFragment fragment, int selLength) {
        String text;
        if (selLength < 2)
            text = fragment.getString(R.string.select_txt_item, selLength);
        else
            text = fragment.getString(R.string.select_txt_items, selLength);
        return text;
    }

    /**
     * Asks the media scanner to add a saved file to the media store. The MIME type comes from the
     * text after the last dot, so clip.mp4 gives mp4, and a name with no dot uses the whole name
     * as the extension. The completion callback does nothing.
     */
    public final void scanMediaFile(File dstFile) {

        String mimeType =
                MimeTypeMap.getSingleton().getMimeTypeFromExtension
                        (dstFile.getName().substring(dstFile.getName().lastIndexOf(".") + 1));
        MediaScannerConnection.scanFile(activity, new String[]{dstFile.getAbsolutePath()},
                new String[]{mimeType}, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
    }


}
