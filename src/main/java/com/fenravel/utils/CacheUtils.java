/*
 * put serializes one object into a file named by the key inside the app cache folder, replacing
 * any earlier file, and get reads it back. Errors in either direction are logged, never thrown, so
 * callers only see a missing value. Each instance holds nothing but the folder path, so with() can
 * be called freely.
 */
package com.fenravel.utils;

import android.content.Context;

import com.calvelix.app.util.AppLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serialized objects in files under the app's cache folder, one file per key, so they
 * outlive the process.
 */
public class CacheUtils {
    private final File dir;

    private CacheUtils(Context context) {
        dir = new File(context.getCacheDir(), "CacheUtils");
    }

    public static CacheUtils with(Context context) {
        return new CacheUtils(context);
    }

    public void put(String key, Serializable value) {
        // The folder is created on every write because the cache folder can be cleared between
        // runs.
        dir.mkdirs();
        ObjectOutputStream out = null;
        try {
            // The key is used directly as the file name.
            out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)));
            out.writeObject(value);
        } catch (Exception e) {
            AppLog.error("cache write failed: " + e);
        } finally {
            close(out);
        }
    }

    /**
     * Null when nothing is stored under the key or it cannot be read back.
     */
    public Object get(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            AppLog.error("cache read failed: " + e);
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
