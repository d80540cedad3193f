package com.calvelix.app.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.calvelix.app.AppHost;
import com.calvelix.app.funtion.appupdate.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.VendorServer;

import static com.calvelix.app.ui.activity.FirmwareUpdateTest.nextStarted;
import static com.calvelix.app.ui.activity.FirmwareUpdateTest.readAll;
import static com.calvelix.app.ui.activity.FirmwareUpdateTest.run;
import static com.calvelix.app.ui.activity.FirmwareUpdateTest.settings;
import static com.calvelix.app.ui.activity.FirmwareUpdateTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** On Wi-Fi the app asks for its latest version; a newer one is offered and downloaded. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppUpdateTest {

    @Test
    public void wifiCheckOffersNewerAppAndDownloadsIt() throws Exception {
        AppHost.server = new VendorServer(0, settings("apk.versionName=1.1.0\napk.versionCode=2\n"));
        AppHost.host = AppHost.server.start();
        AppHost host = AppHost.start();
        host.launch();

        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The "checking" progress dialog comes first.
        AppHost.idleUntil("the update offer", () -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog), 30000);

        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Bug fixes\nFaster sync", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(nextStarted(host.app, true, DownloadService.class), DownloadService.class);

        Intent install = started(host.app, false, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is handed a content Uri that it may read.
        assertEquals("content", install.getData().getScheme());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        byte[] served = readAll(AppHost.http(AppHost.host + "/files/app-1.1.0.apk").getInputStream());
        assertArrayEquals(served, readAll(host.app.getContentResolver().openInputStream(install.getData())));
    }
}
