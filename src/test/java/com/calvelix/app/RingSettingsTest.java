/*
 * Opens the ring settings screen with a ready band and waits for the band's settings to show on
 * the switches. It then turns on double-click and checks the byte the band receives. Finally it
 * sends restart and restore and checks that the band counts each one.
 */
package com.calvelix.app;

import android.widget.CompoundButton;

import com.calvelix.app.ui.activity.DeviceActivity;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ring settings screen shows the band's settings, writes a changed switch, and sends restart and restore. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RingSettingsTest {
    @Test
    public void switchesAreWrittenToTheBandAndRestartAndRestoreSent() throws Exception {
        AppHost host = AppHost.start();
        FenraVelMainActivity main = host.launchReady("13800000014");
        main.findViewById(R.id.id_tab_my).performClick();
        AppHost.idle(300);
        DeviceActivity device = (DeviceActivity) BindBandTest.open(main, R.id.device_layout, DeviceActivity.class);

        // The band holds touch and hand control (0x09).
        AppHost.idleUntil("the band's settings", () -> ((CompoundButton) device.findViewById(R.id.btn_ring_touch)).isChecked(), 30000);
        assertTrue(((CompoundButton) device.findViewById(R.id.btn_ring_touch)).isChecked());
        assertTrue(((CompoundButton) device.findViewById(R.id.hand_contril)).isChecked());
        CompoundButton doubleClick = (CompoundButton) device.findViewById(R.id.btn_ring_dbclick);
        assertFalse(doubleClick.isChecked());
        doubleClick.performClick();
        // Waits for the first settings byte to change from the band's starting 0x09.
        AppHost.idleUntil("the settings on the band", () -> host.band.settings[0] != 0x09, 30000);
        // 0x0D is 0x09 with 0x04 added, the bit the double-click switch sets; the other bits stay.
        assertEquals(0x0D, host.band.settings[0]);
        // The whole 20-byte settings block is written, not only the changed byte.
        assertEquals(20, host.band.settings.length);

        device.findViewById(R.id.btn_reset_device).performClick();
        AppHost.idle(500);
        // Restart shows its toast right away.
        assertEquals(device.getString(R.string.device_restarting), ShadowToast.getTextOfLatestToast());
        device.findViewById(R.id.btn_restore_device).performClick();
        AppHost.idleUntil("restart and restore on the band", () -> host.band.restarts > 0 && host.band.restores > 0, 30000);
        // Each command reaches the band exactly once.
        assertEquals(1, host.band.restarts);
        assertEquals(1, host.band.restores);
    }
}
