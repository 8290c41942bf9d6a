package common;

import android.content.Context;
import android.util.TypedValue;

import app.status.storage.MediaExtensionFilter;

import com.welmedor.status_downloader.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File, settings, time-format and theme helpers shared by the screens.
 */
public final class Utils {
    public static final int SETTINGS_SIZE = 8;

    private Utils() {
    }

    /**
     * 0 for an image (.jpg .jpeg .png .gif), 1 for a video (.mp4 .3gp .avi .mkv), 2 otherwise.
     */
    public static int getMediaType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")) {
            return 0;
        }
        if (lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".avi") || lower.endsWith(".mkv")) {
            return 1;
        }
        return 2;
    }

    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * The lines of a text file; an unreadable file gives the lines read so far.
     */
    public static List<String> readLines(File file) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            // the lines read so far are returned
        }
        return lines;
    }

    /**
     * The settings slots kept one per line in the file. A missing or short file gives zeros,
     * except slot 5, which holds the default theme.
     */
    public static int[] readSettings(File file) {
        int[] settings = new int[SETTINGS_SIZE];
        settings[5] = R.style.AppTheme_default;
        if (file.exists()) {
            List<String> lines = readLines(file);
            for (int i = 0; i < SETTINGS_SIZE && i < lines.size(); i++) {
                try {
                    settings[i] = Integer.parseInt(lines.get(i).trim());
                } catch (NumberFormatException e) {
                    // the default stays in this slot
                }
            }
        }
        return settings;
    }

    public static boolean writeSettings(File file, int[] settings) {
        StringBuilder sb = new StringBuilder();
        for (int value : settings) {
            sb.append(value).append('\n');
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(sb.toString().getBytes());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The media file names of a folder, empty when the folder is missing.
     */
    public static List<String> listMedia(String folder) {
        String[] names = folder == null ? null : new File(folder).list(new MediaExtensionFilter());
        return names == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(names));
    }

    /**
     * Seconds as two digits, "SS".
     */
    public static String formatSeconds(long seconds) {
        return String.format("%02d", seconds);
    }

    /**
     * Seconds as "MM:SS".
     */
    public static String formatMinutes(long seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Milliseconds as whole {days, hours}.
     */
    public static int[] toDaysHours(long millis) {
        long hours = millis / 3600000L;
        return new int[]{(int) (hours / 24), (int) (hours % 24)};
    }

    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }

    public static int resolveColor(Context context, int attr, int defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value.resourceId != 0 ? context.getResources().getColor(value.resourceId, context.getTheme()) : value.data;
        }
        return defaultValue;
    }
}
