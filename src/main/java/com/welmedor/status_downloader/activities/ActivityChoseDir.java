/*
 * A folder picker that lets the user browse directories from the root of shared storage and choose
 * one as the save folder. pathStack records the walk, and its last entry is always the directory
 * on screen. Each move (row tap, up, back, folder creation) first changes the stack, then calls
 * loadDirectories to refresh dirs and the path label, and then notifies DirAdapter, which reads
 * dirs directly. Confirming a choice writes the path to the settings file, points
 * StatusSettings.saveFolder at it, refills the saved-status list from that folder and closes the
 * screen.
 */
package com.welmedor.status_downloader.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.Utils;

import app.status.storage.StatusSettings;

import com.welmedor.status_downloader.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ActivityChoseDir extends AppCompatActivity{

    /**
     * Visible subdirectories of the current directory, in sorted order. After loadDirectories this
     * is never null, so the adapter and view holders can index it by position.
     */
    public File[] dirs;
    public DirAdapter adapter;
    public TextView dirPathText;
    public TextView instructionText;
    /**
     * Navigation history. The first entry is the starting root and the last is the directory on
     * screen. Neither back nor the up button removes the root entry, so the stack always holds at
     * least one path.
     */
    public List<String> pathStack = new ArrayList<>();

    @Override
    public void onBackPressed() {

        // With only the root on the stack, back leaves the activity. Otherwise one level is
        // popped: for example, [root, root/DCIM] becomes [root], and root is listed again.
        int currentLayerIndex = pathStack.size();
        if (currentLayerIndex == 1)
            super.onBackPressed();
        else {
            pathStack.remove(currentLayerIndex - 1);
            loadDirectories();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the layout inflates with it.
        setTheme(StatusSettings.getInstance(this).getAppTheme());
        setContentView(R.layout.activity_chose_dir);
        // root of the shared external storage, three levels above the app's files dir
        String startingPath = Objects.requireNonNull(Objects.requireNonNull(Objects.requireNonNull(Objects.requireNonNull(getExternalFilesDir(null))
                .getParentFile()).getParentFile()).getParentFile()).getParent();

        dirPathText = findViewById(R.id.chose_dir_dir_path_txt);
        instructionText = findViewById(R.id.chose_dir_ins_textView);
        // The root must be pushed before the first loadDirectories, which reads the last stack
        // entry. dirs must also be filled before the adapter exists, because getItemCount
        // dereferences it.
        pathStack.add(startingPath);
        loadDirectories();
        RecyclerView folList = findViewById(R.id.chose_dir_recycler);
        folList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,  false));
        adapter = new DirAdapter();
        folList.setAdapter(adapter);

        findViewById(R.id.chose_dir_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    finishAfterTransition();
                else
                    finish();
            }
        });
        findViewById(R.id.chose_dir_select_dir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog message shows the full path of the current directory. Nothing is
                // saved unless OK is pressed.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityChoseDir.this)
                        .setTitle(R.string.new_sts_saveLocation)
                        .setMessage(pathStack.get(pathStack.size()-1))
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The toast names only the last path segment of the chosen folder.
                                showToast(getString(R.string.sts_save_location_change_to,
                                        new File(pathStack.get(pathStack.size()-1)).getName()));

                                StatusSettings settings = StatusSettings.getInstance(ActivityChoseDir.this);
                                final String currentDirPath = pathStack.get(pathStack.size()-1);

                                // persist the chosen save folder
                                File configFile = new File(StatusSettings.saveLocationPath);
                                // The settings file is overwritten with the path encoded as bytes
                                // in the platform default charset.
                                try (FileOutputStream stream = new FileOutputStream(configFile)) {
                                    stream.write(currentDirPath.getBytes());
                                    stream.flush();
                                    stream.close();
                                } catch (IOException e) {}

                                // The saved-status list is emptied and refilled in place rather
                                // than replaced. Any code holding this same list object therefore
                                // sees the media of the new folder.
                                StatusSettings.saveFolder = currentDirPath;
                                StatusSettings.instance.savedStatuses.removeAll(new ArrayList<>(StatusSettings.instance.savedStatuses));
                                StatusSettings.instance.savedStatuses.addAll(Utils.listMedia(StatusSettings.saveFolder));
                                settings.saveFolderChanged = true;

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    finishAfterTransition();
                                else
                                    finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.exit_cancel), null)
                        .setCancelable(true)
                        ;

                alertDialog.create().show();
            }
        });
        findViewById(R.id.chose_dir_create_fol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final EditText folName = new EditText(ActivityChoseDir.this);
                folName.setGravity(Gravity.CENTER);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityChoseDir.this)
                        .setView(folName)
                        .setTitle(R.string.Input_new_folder_na)
                        .setPositiveButton(R.string.choser_create, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // The name is resolved against the current directory. mkdirs also
                                // creates any missing parents, so a name with separators makes
                                // nested folders. If the target already exists, nothing happens
                                // and no toast is shown.
                                File newFol = new File(pathStack.get(pathStack.size()-1), folName.getText().toString());

                                if(!newFol.exists()) {
                                    if (newFol.mkdirs()) {
                                        loadDirectories();
                                        adapter.notifyDataSetChanged();
                                        showToast( "\"" + folName.getText() + getString(R.string.folder_created));
                                    } else {
                                        showToast( getString(R.string.failed_to_create_folder));
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.exit_cancel), null)
                        .setCancelable(true);

                alertDialog.create().show();
            }
        });
        findViewById(R.id.chose_dir_dir_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike back, the up button never leaves the activity. At the root it only shows
                // a toast.
                int currentLayerIndex = pathStack.size();
                if (currentLayerIndex <= 1) {
                    showToast( getString(R.string.cant_up_from_here));
                } else {
                    pathStack.remove(currentLayerIndex - 1);
                    loadDirectories();
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * Builds a short toast from a custom layout instead of the default toast view.
     */
    public void showToast( String message){

        LayoutInflater inflater = getLayoutInflater();
        View toastLayout = inflater.inflate(R.layout.toast_custom_lay_default, findViewById(R.id.toast_Layout));
        TextView textView = toastLayout.findViewById(R.id.toast_text);
        textView.setText(message);

        Toast toast = new Toast( this );
        toast.setView(toastLayout );
        toast.setDuration( Toast.LENGTH_SHORT );
        toast.show();
    }

    /**
     * Refreshes only the path label and dirs from the top of pathStack. Every caller must call
     * notifyDataSetChanged afterwards for the list to update.
     */
    public final void loadDirectories(){

        String path = pathStack.get(pathStack.size()-1);
        dirPathText.setText(path);

        File dir = new File(path);
        dirs = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
               // Plain files and hidden directories are left out.
               return file.isDirectory() && !file.isHidden();
            }
        } );

        // listFiles returns null when the path is not a readable directory. The empty array stands
        // in so the adapter shows the instruction text instead of failing.
        if(dirs == null){ dirs = new File[0]; }
        // File.compareTo orders by path string, so rows appear in lexicographic name order.
        Arrays.sort(dirs);
    }

    public class DirViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleText;

        public DirViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.chose_dir_name_txt);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Takes the array current at click time before indexing it by adapter position.
            final File[] folders = dirs;

            // position of this holder in the adapter it is bound to, -1 if there is none
            int adapterPosition = getAdapterPosition();
            // A holder that is no longer bound reports NO_POSITION, for example when it is tapped
            // during a refresh. The tap is then ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            // Descends one level: tapping "DCIM" at the root pushes root/DCIM, lists its
            // subfolders and redraws.
            String newPath = folders[adapterPosition].getAbsolutePath();
            pathStack.add(newPath);
            loadDirectories();
            adapter.notifyDataSetChanged();

        }
    }

    public class DirAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            // Reporting the count also shows the instruction text when the directory has no
            // subfolders and hides it otherwise. The side effect runs each time the RecyclerView
            // asks for the count.
            int size = dirs.length;
            if (size == 0) {
                instructionText.setVisibility(View.VISIBLE);
            } else {
                instructionText.setVisibility(View.GONE);
            }

            return size;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            DirViewHolder holder = ( DirViewHolder ) viewHolder;

            File currentDir = dirs[position];

            holder.titleText.setText( currentDir.getName());

            // The current save folder is highlighted by exact absolute-path match. Both branches
            // set a color, so a recycled row never keeps an earlier highlight.
            if (currentDir.getAbsolutePath().equals(StatusSettings.saveFolder)){
                holder.titleText.setTextColor(ContextCompat.getColor(ActivityChoseDir.this, R.color.darkFloatColor));
            }else {
                holder.titleText.setTextColor(Color.rgb(200, 220, 220));
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

                // attachToRoot is false because the RecyclerView attaches the row itself.
                return new DirViewHolder(LayoutInflater.from(ActivityChoseDir.this)
                        .inflate(R.layout.chose_dir_item, viewGroup, false));
        }
    }

}
