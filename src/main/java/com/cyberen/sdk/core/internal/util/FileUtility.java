package com.cyberen.sdk.core.internal.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtility {

    private static final String TAG = "FileUtility";

    /**
     * Reads a whole file as UTF-8 text; null when it cannot be read.
     */
    public static String readFileAsString(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            Log.d(TAG, "Failed to read file: " + path, ex);
            return null;
        }
    }
}
