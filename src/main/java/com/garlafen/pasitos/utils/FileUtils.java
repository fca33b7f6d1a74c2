/*
 * Reads a whole file into memory and overwrites a file with a byte array, logging I/O failures
 * instead of throwing them.
 */
package com.garlafen.pasitos.utils;

import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * The whole file, or an empty array when it cannot be read.
     */
    public static byte[] readFile(String path) {
        File file = new File(path);
        // Sized from file.length(); a missing file has length 0 and then fails to open. It
        // therefore also yields an empty array, as an empty file does, so callers cannot tell the
        // two apart.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            return data;
        } catch (IOException e) {
            Log.e(TAG, "readFile: " + e.getMessage());
            return new byte[0];
        }
    }

    /**
     * Replaces the file's content with data.
     */
    public static void saveFile(byte[] data, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // FileOutputStream truncates the file first; on failure the caller is not told.
            out.write(data);
        } catch (IOException e) {
            Log.e(TAG, "saveFile: " + e.getMessage());
        }
    }
}
