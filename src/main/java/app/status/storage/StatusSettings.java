/*
 * Holds the app's settings and storage locations and loads them from disk when first built from a
 * Context. The constructor walks up from the app's external files directory to the storage root.
 * It then reads or creates a file holding the save folder, reads a timestamp file, loads the
 * integer settings array and picks the status folder. Finally it fills the lists of saved and
 * available status media. Most paths are static, so the last constructed instance sets them for
 * everyone, and the setters write the shared instance's array back to disk.
 */
package app.status.storage;

import android.content.Context;

import common.Utils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StatusSettings {
// settings[6] selects the app whose statuses are read:
//  type = 1 for WhatsApp Business
//  type = 2 for GBWhatsApp
//  type = 3 for parallel_intl
//  anything else for WhatsApp

    public static final String[] languageNames = {"English","हिंदी (Hindi)","বাংলা (Bengali)"};
    /**
     * This list and the name and id lists are parallel: entry i of each describes the same
     * language, for example code "hi" with id 2.
     */
    public static final String[] languageCodes = {"en","hi","bn"};
    public static final int[] languageIds = {1,2,3};
    /**
     * These static paths are set only by the Context constructor, so they stay null until
     * getInstance has run once.
     */
    public static String statusFolderPath,appDataPath, saveFolder;
       public static String wasInfoPath;
    public String rootPath;
    public List<String> statuses, savedStatuses;
    /**
     * Index 0 is grid columns, 1 the monitor flag, 2 move-on-save, 3 delete-without-asking, 4
     * rated, 5 theme, 6 app variant and 7 shared transitions.
     */
    public int[] settings;
    public long nextAdTime = 0;
    public long wasInfoTimestamp;
    public long nextBannerAdTime = 0;
    public int pendingAdAction = -1;
    public int pageIndex = 0;
    public boolean saveFolderChanged = false;
    public boolean showAdBlockDialog = false;
    public List<String> pendingStatuses = new ArrayList<>();
    public static StatusSettings instance;
    public static StatusSettings defaultInstance;
    public static String saveLocationPath;

    /**
     * Built lazily on first call, so the Context from that first call fixes every path for the
     * life of the process.
     */
    public static StatusSettings getInstance(Context context) {
        if (instance == null) {
            instance = new StatusSettings(context);
        }
        return instance;
    }

    public StatusSettings() {}
    /**
     * This instance skips the Context constructor, so its settings and lists stay null.
     */
    public static StatusSettings getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new StatusSettings();
        }
        return defaultInstance;
    }
    public StatusSettings(Context context) {


        // external files dir ends with .../Android/data/<package>/files; walk up to the storage root
        rootPath =  Objects.requireNonNull(Objects.requireNonNull(Objects.requireNonNull(Objects.requireNonNull(context.getExternalFilesDir(null)).getParentFile()).getParentFile()).getParentFile()).getParent();

        wasInfoPath=rootPath+"/.wasInfo";
        saveFolder =  rootPath+"/Pictures/WaStsStructure";
        // The save folder path is kept as the first line of this private file.
        File saveLocation = new File(context.getFilesDir(),".saveLocation");
		saveLocationPath = saveLocation.getAbsolutePath();
        if(saveLocation.exists()) {
            String newPath = null;
            try {

                FileInputStream fis = new FileInputStream(saveLocation);
                DataInputStream in = new DataInputStream(fis);
                InputStreamReader isr = new InputStreamReader(in);
                BufferedReader br =
                        new BufferedReader(isr);
                newPath = br.readLine();
                fis.close();
                in.close();
                isr.close();
                br.close();
            } catch (IOException io) {
                // whatever was read so far is used as the save folder
            }
            // The first line read from the file replaces the default folder computed above.
            saveFolder = newPath;
        }
        else{
            // On first run, the default folder is created and written so later launches read it back.
            String newPath = saveFolder;
            new File(newPath).mkdirs();
            try {
                FileOutputStream fos = new FileOutputStream(saveLocation);
                fos.write(newPath.getBytes());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                // default save folder is kept in memory only
            }
        }



        File wasInfo = new File(wasInfoPath);
        // The timestamp is taken from the second line of the file, parsed as a long, and falls
        // back to 101 when the file is absent.
        wasInfoTimestamp = wasInfo.exists() ? Long.parseLong((String) ((ArrayList) Utils.readLines(wasInfo)).get(1)) : 101L ;


        File appData = new File(context.getFilesDir(),".appData");
		appDataPath = appData.getAbsolutePath();

			settings= Utils.readSettings(new File(appDataPath));
            // Index 6 is reset to 0 just before the chain below, so on construction the last
            // branch is the one taken and the plain WhatsApp folder is used.
            settings[6]=0;
            if(settings[6]==1){
               statusFolderPath = rootPath +"/WhatsApp Business/Media/.Statuses";
			}
			else if(settings[6]==2){
			 statusFolderPath = rootPath+"/GBWhatsApp/Media/.Statuses";
			}else if(settings[6]==3){
                statusFolderPath = rootPath+"/parallel_intl/0/WhatsApp/Media/.Statuses";
            }
			else {
			 statusFolderPath = rootPath+"/WhatsApp/Media/.Statuses";

			}
			// Both lists come from the folders chosen above, so they must be filled after
			// saveFolder and statusFolderPath are final.
			savedStatuses = Utils.listMedia(saveFolder);
        	statuses = Utils.listMedia(statusFolderPath);
		if(new File(rootPath+"/.wasInfoTrial").exists()) new File(rootPath+"/.wasInfoTrial").delete();

    }

    // Methods to access specific settings
    public int getGridColumns() { return settings[0]; }
    public boolean isMonitorEnabled() { return settings[1] == 1; }
    public boolean isMoveOnSave() { return settings[2] == 1; }
    public boolean isRated() { return settings[4] == 1; }
    public boolean isSharedTransitionEnabled() { return settings[7] == 1; }
    public int getAppTheme() { return settings[5]; }
    /**
     * When check is true, the second line of the info file is read again and replaces the cached
     * value before it is returned.
     */
    public long getTimestamp(boolean check){
        if(check)
            wasInfoTimestamp = Long.parseLong((String) ((ArrayList) Utils.readLines(new File(wasInfoPath))).get(1));
        return wasInfoTimestamp;
    }
    /**
     * Each of these setters writes the whole array to disk straight after changing one entry.
     */
    public void setDeleteWithoutAsking(boolean withoutAsking) {settings[3] = withoutAsking?1:0; saveSettings();}
    public void setAppTheme(int theme) {settings[5] = theme; saveSettings();}
    /**
     * Changes the variant in memory and points the status folder at that app, with any value other
     * than 1 to 3 selecting WhatsApp.
     */
    public void setAppVariant(int v) {

		settings[6]=v;
  if(v==1)
statusFolderPath = rootPath +"/WhatsApp Business/Media/.Statuses";
        else if(v==2)
        statusFolderPath = rootPath +"/GBWhatsApp/Media/.Statuses";
        else if(v==3)
            statusFolderPath =rootPath+"/parallel_intl/0/WhatsApp/Media/.Statuses";
        else
        statusFolderPath = rootPath +"/WhatsApp/Media/.Statuses";
        // Removing a copy of its own elements empties the list but keeps the same List object, so
        // code holding a reference sees the new contents.
        instance.statuses.removeAll(new ArrayList<>(instance.statuses));
        instance.statuses.addAll(Utils.listMedia(statusFolderPath));
            }
    // Method to save current settings
    public void saveSettings() {
        File  appData = new File(appDataPath);
        // The shared instance's array is written, not this object's, and a write reporting failure
        // is tried one more time.
        if (!Utils.writeSettings(appData, instance.settings)){
            Utils.writeSettings(appData, instance.settings);
        }
    }
}
