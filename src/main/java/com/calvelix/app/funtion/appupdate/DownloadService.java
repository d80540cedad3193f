/*
 * IntentService hands intents to onHandleIntent one at a time on its worker thread, so two
 * downloads never overlap. Each intent leads to at most one download, and the firmware extra wins
 * when both are set. The file goes to a fixed name under the StorageUtils root, overwriting any
 * earlier copy. The follow-up step runs only if download returns normally; an IOException is just
 * logged.
 */
package com.calvelix.app.funtion.appupdate;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an update on its worker thread. Extra "url" is the app package, which is handed to the
 * installer through the app's FileProvider; extra "url_rom" is the band firmware, saved as
 * opal.zip, after which the ROM update screen is told to start the DFU.
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A restarted service can be handed a null intent, and then there is nothing to download.
        if (intent == null) {
            return;
        }
        String romUrl = intent.getStringExtra("url_rom");
        String apkUrl = intent.getStringExtra("url");
        try {
            if (romUrl != null) {
                download(romUrl, new File(StorageUtils.getRootDir() + StorageUtils.separator + "opal.zip"));
                // Sent only after the download completes, so the ROM screen is not told to start
                // DFU on a partial file.
                sendBroadcast(new Intent("com.calvelix.app.presenter.UpdateRomPresenter.ACTION_DFU"));
            } else if (apkUrl != null) {
                File apk = new File(StorageUtils.getRootDir() + StorageUtils.separator + "update.apk");
                download(apkUrl, apk);
                Intent install = new Intent(Intent.ACTION_VIEW);
                // The authority is the package name plus ".share"; the read grant added below lets
                // the installer open that content URI.
                install.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".share", apk),
                        "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(install);
            }
        } catch (IOException e) {
            UiUtils.logError("download failed: " + e);
        }
    }

    private static void download(String url, File target) throws IOException {
        target.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 throws before the target file is opened, so an earlier
            // copy on disk is kept.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] block = new byte[8192];
                int len;
                while ((len = in.read(block)) != -1) {
                    out.write(block, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            // Runs on every path, including the status error thrown above.
            connection.disconnect();
        }
    }
}
