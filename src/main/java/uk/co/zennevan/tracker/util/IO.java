package uk.co.zennevan.tracker.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Whole-file and whole-URL reads and writes that log a failure instead of throwing.
 */
public final class IO {
    private static final String TAG = "IO";

    private IO() {
    }

    /** The file's bytes, or null when it can't be read. */
    public static byte[] readContentsOfFile(File file) {
        try {
            // Reads the whole file into memory, and an IOException becomes null after logging.
            return FileUtils.readFileToByteArray(file);
        } catch (IOException e) {
            Log.e(TAG, "Unable to read " + file, e);
            return null;
        }
    }

    /** The body at the URL, or null when it can't be fetched. */
    public static byte[] readContentsOfUrl(String url) {
        // try-with-resources closes the stream whether the read succeeds or fails.
        try (InputStream in = new URL(url).openStream()) {
            return IOUtils.toByteArray(in);
        } catch (IOException e) {
            Log.e(TAG, "Unable to fetch " + url, e);
            return null;
        }
    }

    /**
     * Commons IO creates missing parent directories and overwrites an existing file, and a failed
     * write shows only in the log.
     */
    public static void writeContentsOfFile(byte[] data, File file) {
        try {
            FileUtils.writeByteArrayToFile(file, data);
        } catch (IOException e) {
            Log.e(TAG, "Unable to write " + file, e);
        }
    }
}
