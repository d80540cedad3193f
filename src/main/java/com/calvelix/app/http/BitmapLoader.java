/*
 * Fetches one bitmap, first from a file in a cache directory and otherwise from a URL, and writes
 * a downloaded image back to that file. load starts a BaseTask whose runInBackground does the
 * cache lookup and the download, then calls saveToDisk; each step is reported through the
 * LoadListener given to setListener. The result sits in the bitmap field for getBitmap, and the
 * task is kept so cancel can stop it. load, saveToDisk and deleteFile all build the path as
 * cacheDir + "/" + fileName and skip file work when cacheDir is null.
 */
package com.calvelix.app.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.calvelix.app.util.AppLog;
import com.calvelix.app.util.BaseTask;
import com.calvelix.app.util.FileUtils;
import com.calvelix.app.util.PathUtils;
import com.calvelix.app.util.UiUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapLoader {

    /**
     * Written by the background task and read by getBitmap; it is assigned from loadBitmap, so a
     * cache miss overwrites it with null.
     */
    private Bitmap bitmap;
    private LoadListener listener;
    private String cacheDir;
    private String fileName;
    private String url;
    private Context context;

    /**
     * When true, a cache miss downloads only while NetworkState.isMobileAvailable() returns false.
     */
    private boolean preferCache;
    /**
     * Holds only the most recent load's task, so cancel reaches that one alone.
     */
    private AsyncTask task;


    public BitmapLoader(Context context, String cacheDir, String fileName, String url, boolean preferCache) {
        this.context = context;
        this.cacheDir = cacheDir;
        this.fileName = fileName;
        this.url = url;
        this.preferCache = preferCache;
        if (this.cacheDir !=null){
            FileUtils.ensureDir(PathUtils.joinPath(this.cacheDir, this.fileName));
        }

    }

    public void load() {
        load(false);
    }

    /**
     * With stopIfExists true, a cache miss ends the task with no network access and no callback;
     * load() passes false.
     */
    public void load(final boolean stopIfExists) {
        task = new BaseTask(context) {
            @Override
            protected String runInBackground(String... params) {
                InputStream is = null;
                try {
                    String localPath = null;
                    if (cacheDir != null) {
                        localPath = cacheDir + "/" + fileName;
                        // A readable cached file wins: onCached fires and nothing is downloaded or
                        // rewritten.
                        bitmap = FileUtils.loadBitmap(localPath);
                        if (bitmap != null) {
                            AppLog.info("already has cache");
                            if (listener != null) {
                                listener.onCached();
                            }
                            return null;
                        } else if(stopIfExists){
                            return null;
                        }
                    }

                    // Example: preferCache true with mobile data available skips the download,
                    // leaving bitmap null with no callback; preferCache false always downloads
                    // after a cache miss.
                    if (!preferCache || !NetworkState.isMobileAvailable()) {
                        try {
                            AppLog.info("user remote url:" + url);
                            is = new URL(url).openStream();
                            bitmap = BitmapFactory.decodeStream(is);
                            // Data that is no image is an error: the cached file stays.
                            if (bitmap == null) {
                                throw new IOException("not an image: " + url);
                            }
                            if (listener != null) {
                                listener.onDecoded();
                            }
                            saveToDisk();
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.onError((byte) 1);
                            }
                            AppLog.error(e.getMessage());
                        } catch (Error e) {

                            if (listener != null) {
                                listener.onError((byte) 1);
                            }
                            AppLog.error(e.getMessage());
                        }
                    }
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

        }.execute(new String[0]);
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Stops the running load; the listener hears nothing more from it.
     */
    public void cancel() {
        listener = null;
        if (task != null) {
            task.cancel(true);
        }
    }


    private void saveToDisk() {
        String localPath = null;
        if (cacheDir != null) {
            localPath = cacheDir + "/" + fileName;
            // The old file is removed before writing, so the earlier image is gone even if the new
            // write fails.
            FileUtils.deleteRecursively(new File(localPath));
            // The check ignores case: "a.PNG" is written as PNG, while "a.jpg" or "a.webp" become
            // JPEG.
            if (localPath.toLowerCase().endsWith(".png")) {
                UiUtils.savePng(bitmap, localPath);
            } else {
                UiUtils.saveJpeg(bitmap, localPath);
            }
        }
        if (listener != null) {
            // onSaved receives null as the path when no cache directory is set.
            listener.onSaved(localPath);
        }
    }

    public void deleteFile() {
        if (cacheDir != null) {
            String localPath = cacheDir + "/" + fileName;
            FileUtils.deleteRecursively(new File(localPath));
        }
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public interface LoadListener {

        public void onError(byte code);

        public void onCached();

        public void onSaved(String path);

        public void onDecoded();
    }
}
