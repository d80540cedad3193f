/*
 * Checks that binding a band carries on when a Bluetooth LE sighting comes with a null scan
 * record. The test signs in, opens the add-band screen from the home page and starts the scan with
 * the band's button. It then hands every registered LE scan callback a sighting from an address
 * with no record, and lets app time run until the host's band connects and is the manager's
 * current device.
 */
package com.calvelix.app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.calvelix.app.AppHost;
import com.calvelix.app.NoBandAndRawDataTest;
import com.calvelix.app.R;
import com.calvelix.app.ui.activity.ConnectActivity;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BleManagerScanTest {
    /** A sighting without a scan record is passed over, and binding goes on with the band. */
    @Test
    public void advertisementWithoutScanRecordDoesNotStopBinding() throws Exception {
        AppHost host = AppHost.start();
        host.signedIn("13800000022");
        FenraVelMainActivity main = host.launch().get();
        NoBandAndRawDataTest.addButton(main).performClick();
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        connect.findViewById(R.id.opal_btn).performClick();
        // Lets the scan start, so its callbacks are registered on the shadow adapter before the
        // loop below reads them.
        AppHost.idle(300);

        BluetoothAdapter adapter = ((BluetoothManager) host.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Every registered callback gets the same sighting, signal -30 and a null record, so
        // whichever one the scan uses sees it.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks())
            callback.onLeScan(adapter.getRemoteDevice("C0:FF:EE:00:00:09"), -30, null);
        // Moves the main looper's clock ten seconds ahead, so delayed steps posted by the scan and
        // by binding get their turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppHost.idleUntil("band connected", host.band::isConnected, 30000);
        assertTrue(host.band.isConnected());
        assertEquals(host.band.device.getAddress(), BleManager.getInstance().getCurrentDevice().getAddress());
    }
}
