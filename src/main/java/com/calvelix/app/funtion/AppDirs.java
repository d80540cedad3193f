/*
 * Resolves the app's storage paths from a Context once and hands them out as strings. init records
 * the internal files, cache and external storage roots and creates the images, data and external
 * opal folders. Every getter builds on those stored roots, so init must run first.
 */
package com.calvelix.app.funtion;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 目录管理器
 *
 */
public class AppDirs {
    private static String filesDir;
    private static String externalDir;
    private static String cacheDir;

    public static void init(Context context) {
        filesDir = context.getFilesDir().getAbsolutePath();
        cacheDir = context.getCacheDir().getAbsolutePath();
        externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        // mkdir creates one level and its result is ignored, so an existing folder causes no
        // problem; the external opal path uses mkdirs so missing parents are created too.
        new File(filesDir + "/images").mkdir();
        new File(filesDir + "/data").mkdir();
        new File(externalDir + "/opal").mkdirs();
    }

    public static String getFilesDir() {
        return filesDir;
    }

    public static String getExternalDir() {
        return externalDir;
    }

    public static String getImagesDir() {
        return getFilesDir() + "/images";
    }

    public static String getDataDir() {
        return getFilesDir() + "/data";
    }

    public static String getOpalDir() {
        return getExternalDir() + "/opal";
    }

    /**
     * The account folder is not created here; ("42", "steps.dat") gives <files>/data/42/steps.dat.
     */
    public static String getUserDataPath(String accountId, String suffix) {
        return getDataDir() + "/" + accountId + "/" + suffix;
    }

    public static String getUploadZipPath() {
        return getDataDir() + "/upload.zip";
    }

    public static String getUploadDataPath() {
        return getDataDir() + "/upload.dat";
    }

    public static String getUploadUserInfoPath() {
        return getDataDir() + "/upload_userinfo.dat";
    }

    public static String getLocationDataPath() {
        return getDataDir() + "/location.dat";
    }
}
