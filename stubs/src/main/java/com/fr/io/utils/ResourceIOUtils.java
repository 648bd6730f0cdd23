package com.fr.io.utils;

import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Stand-in for the platform's resource files, which live under the workspace folder.
 */
public class ResourceIOUtils {

    private static File resolve(String path) {
        return new File(WorkContext.getCurrent().getPath(), path);
    }

    public static boolean exist(String path) {
        return resolve(path).exists();
    }

    /**
     * Deletes the file, or the folder with all it holds; true when nothing is left.
     */
    public static boolean delete(String path) {
        return delete(resolve(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Opens the file for reading; null when there is no such file.
     */
    public static InputStream read(String path) {
        try {
            return new FileInputStream(resolve(path));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
