package com.web.game.util;

import java.io.File;

public class Util {
    /**
     * Deletes a file, or a folder with everything in it; false when there was nothing to delete.
     */
    public static boolean deleteFile(File file) {
        // listFiles is null for a plain or missing file, which ends the recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
