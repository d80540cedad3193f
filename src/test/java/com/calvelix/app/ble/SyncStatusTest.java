package com.calvelix.app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.calvelix.app.AppHost;
import com.calvelix.app.R;
import com.calvelix.app.SyncBandTest;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SyncStatusTest {
    /**
     * A sync that stops mid-way fails (status 6: the home page drops its progress bar) and frees the
     * next one: after 30 s without progress when the band stops answering, at once when the link drops.
     */
    @Test
    public void syncStoppedMidWayFailsAndFreesTheNext() throws Exception {
        AppHost host = AppHost.start();
        FenraVelMainActivity main = host.launchReady("13800000023");
        // A sync request is taken 600 ms (app time) after the band's services are found.
        AppHost.idle(1000);
        ProgressBar progress = (ProgressBar) main.findViewById(R.id.sync_progress);
        List<BluetoothGatt> links = shadowOf(host.band.device).getBluetoothGatts();
        BluetoothGatt link = links.get(links.size() - 1);

        syncUntilFirstPacket(main, progress);
        // The phone's writes no longer reach the band, so it waits for the first packet's ack.
        shadowOf(link).setWriteCharacteristicResult(1);
        AppHost.idle(1000);
        assertEquals(10, progress.getProgress());
        assertTrue(BandManager.getInstance().isBusy());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppHost.idle(500);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertFalse(BandManager.getInstance().isBusy());

        shadowOf(link).setWriteCharacteristicResult(0);
        syncUntilFirstPacket(main, progress);
        AppHost.idleUntil("the sync done", () -> progress.getProgress() == 100, 30000);
        assertEquals(2, host.band.syncs);
        assertEquals(100, progress.getProgress());

        host.band.records = new byte[150];
        syncUntilFirstPacket(main, progress);
        shadowOf(host.band.device).simulateGattConnectionChange(0, BluetoothProfile.STATE_DISCONNECTED);
        AppHost.idle(600);
        assertEquals(10, progress.getProgress());
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertFalse(BandManager.getInstance().isBusy());
    }

    /** Opens the side menu, taps its sync button and lets the app run until the first packet is in. */
    private static void syncUntilFirstPacket(FenraVelMainActivity main, ProgressBar progress) {
        // A person's pace: the app ignores a tap within 400 ms of the last one.
        AppHost.idle(500);
        SyncBandTest.openMenu(main);
        main.findViewById(R.id.bt_sync).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && (progress.getVisibility() != View.VISIBLE || progress.getProgress() == 0 || progress.getProgress() == 100); i++)
            looper.runOneTask();
        assertEquals(10, progress.getProgress());
    }
}
