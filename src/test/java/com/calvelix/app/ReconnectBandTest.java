package com.calvelix.app;

import android.bluetooth.BluetoothProfile;
import android.widget.TextView;

import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved band connects at start, and again after the link drops, in the foreground and in the background. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReconnectBandTest {
    @Test
    public void savedBandConnectsAtStartAndAgainAfterEachDrop() throws Exception {
        AppHost host = AppHost.start();
        host.signedIn("13800000011");
        host.bound();
        ActivityController<FenraVelMainActivity> controller = host.launch();
        FenraVelMainActivity main = controller.get();
        TextView status = (TextView) main.findViewById(R.id.tv_status);
        String connected = main.getString(R.string.menu_device_connected);
        AppHost.idleUntil("band connected", () -> host.band.isConnected() && connected.equals(status.getText().toString()), 30000);

        // A drop in the foreground: two connect requests come, the link's own and the main screen's
        // timer's; the band is connected again.
        shadowOf(host.band.device).simulateGattConnectionChange(0, BluetoothProfile.STATE_DISCONNECTED);
        AppHost.idle(300);
        assertFalse(host.band.isConnected());
        AppHost.idleUntil("band reconnected", () -> host.band.isConnected() && connected.equals(status.getText().toString()), 30000);

        // A drop while the app is in the background is reconnected there too.
        controller.pause().stop();
        shadowOf(host.band.device).simulateGattConnectionChange(0, BluetoothProfile.STATE_DISCONNECTED);
        AppHost.idle(300);
        assertFalse(host.band.isConnected());
        assertEquals(main.getString(R.string.device_disconnected), status.getText().toString());
        AppHost.idleUntil("band reconnected in the background", () -> host.band.isConnected(), 30000);

        controller.restart().resume();
        AppHost.idleUntil("the connected band shown", () -> connected.equals(status.getText().toString()), 30000);
        assertTrue(host.band.isConnected());
    }
}
