package com.calvelix.app;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvelix.app.ble.BleManager2;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import standin.server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the side menu's sync reads the band's records and uploads them; the menu shows signal and battery. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SyncBandTest {
    @Test
    public void syncUploadsTheBandsRecordsAndTheMenuShowsSignalAndBattery() throws Exception {
        AppHost host = AppHost.start();
        VendorServer.Account account = host.signedIn("13800000012");
        host.bound();
        FenraVelMainActivity main = host.launch().get();
        AppHost.idleUntil("band ready", () -> BleManager2.getInstance().isReady(), 30000);
        // A sync request is taken 600 ms (app time) after the band's services are found.
        AppHost.idle(1000);
        assertTrue(host.band.isConnected());

        main.findViewById(R.id.app_action_bar2_btn2).performClick();
        AppHost.idle(500);
        main.findViewById(R.id.bt_sync).performClick();
        AppHost.idleUntil("the upload shown", () -> !account.files.isEmpty()
                && "0分钟前".equals(((TextView) main.findViewById(R.id.app_action_bar2_info)).getText().toString()), 30000);
        assertEquals(1, host.band.syncs);
        assertEquals(0, host.band.records.length);
        ProgressBar progress = (ProgressBar) main.findViewById(R.id.sync_progress);
        assertEquals(100, progress.getProgress());
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(host.band.device.getAddress().replace(":", "") + ".dat", account.files.get(0).getKey());
        // The home page reloads with the server's time of the upload.
        assertEquals("0分钟前", ((TextView) main.findViewById(R.id.app_action_bar2_info)).getText().toString());

        // The home page refreshes signal and battery every ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppHost.idle(500);
        ListView menu = (ListView) main.findViewById(R.id.lv);
        assertEquals("强", value(menu, 0));
        assertEquals("80%", value(menu, 1));
    }

    private static String value(ListView menu, int row) {
        return ((TextView) menu.getChildAt(row).findViewById(R.id.tv_value)).getText().toString();
    }
}
