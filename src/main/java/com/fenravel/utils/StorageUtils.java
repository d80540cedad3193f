package com.fenravel.utils;

import com.calvelix.app.funtion.AppDirs;

import java.io.File;

/**
 * Where downloaded updates are kept: the app's "opal" folder on external storage.
 */
public class StorageUtils {

    public static final String separator = File.separator;

    public static String getRootDir() {
        return AppDirs.getOpalDir();
    }
}
