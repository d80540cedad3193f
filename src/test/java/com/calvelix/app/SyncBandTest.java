package com.calvelix.app;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvelix.app.ble.BandManager;
import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.calvelix.app.ui.widget.slidingmenu.view.DragLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import standin.server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu shows the band's signal and battery; its sync reads the band's records and uploads them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SyncBandTest {
    @Test
    public void menuShowsSignalAndBatteryAndItsSyncUploadsTheBandsRecords() throws Exception {
        AppHost host = AppHost.start();
        VendorServer.Account account = host.signedIn("13800000012");
        host.bound();
        FenraVelMainActivity main = host.launch().get();
        AppHost.idleUntil("band ready", () -> BandManager.getInstance().isReady(), 30000);
        // The home page reads signal and battery every ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppHost.idle(500);
        assertTrue(host.band.isConnected());

        DragLayout menu = openMenu(main);
        assertEquals("强", shownValue(menu, 0));
        assertEquals("80%", shownValue(menu, 1));
        Person.tap(main.findViewById(R.id.bt_sync));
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
    }

    /** Opens the side menu as a person does, with the home title bar. */
    public static DragLayout openMenu(FenraVelMainActivity main) {
        DragLayout menu = (DragLayout) main.findViewById(R.id.dl);
        Person.tap(main.findViewById(R.id.app_action_bar2_ll));
        assertEquals(DragLayout.DragStatus.Open, menu.getStatus());
        return menu;
    }

    /** A menu row's value, which shows in the part of the menu that the slid content leaves uncovered. */
    private static String shownValue(DragLayout menu, int row) {
        TextView value = (TextView) ((ListView) menu.findViewById(R.id.lv)).getChildAt(row).findViewById(R.id.tv_value);
        int[] at = new int[2], content = new int[2];
        value.getLocationInWindow(at);
        menu.getChildAt(1).getLocationInWindow(content);
        assertTrue(value.isShown() && value.getWidth() > 0 && at[0] + value.getWidth() <= content[0]);
        return value.getText().toString();
    }
}
