/*
 * Signs in without a bound band, binds one from the settings tab's device row, then unbinds it on
 * the ring screen. At each stage it checks the row's text, the CHECK_DEVICE flag and the saved
 * address. The open helpers stand in for the platform starting an activity: Robolectric only
 * records the intent, so each opened screen is built from that intent and run here.
 */
package com.calvelix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calvelix.app.ble.BandManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.ui.activity.ConnectActivity;
import com.calvelix.app.ui.activity.DeviceActivity;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binds an opal band from the settings tab, then unbinds it on the ring settings screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BindBandTest {
    @Test
    public void bindsTheNearestOpalBandOnTapAndUnbindsIt() throws Exception {
        AppHost host = AppHost.start();
        // The account is signed in but not bound, so the device row offers to add a device.
        host.signedIn("13800000010");
        FenraVelMainActivity main = host.launch().get();
        main.findViewById(R.id.id_tab_my).performClick();
        AppHost.idle(300);
        TextView deviceRow = (TextView) main.findViewById(R.id.tv_device_name);
        assertEquals(main.getString(R.string.add_new_device), deviceRow.getText().toString());

        ConnectActivity connect = (ConnectActivity) open(main, R.id.device_layout, ConnectActivity.class);
        connect.findViewById(R.id.opal_btn).performClick();
        // The bind screen connects the nearest band after ten seconds of scanning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppHost.idleUntil("band ready", () -> BandManager.getInstance().isReady(), 30000);
        assertTrue(host.band.isConnected());
        assertEquals(View.VISIBLE, connect.findViewById(R.id.connected_layout).getVisibility());
        // The band is connected but not bound yet, so the bind screen stays open until the band is
        // tapped.
        assertFalse(connect.isFinishing());

        host.band.tap();
        // Waits, for up to 30 s, until the bind screen is finishing and the row shows the band's
        // name.
        AppHost.idleUntil("the band bound", () -> connect.isFinishing() && host.band.name.equals(deviceRow.getText().toString()), 30000);
        assertTrue(connect.isFinishing());
        assertTrue(prefs(main).getBoolean("CHECK_DEVICE", false));
        assertEquals(host.band.device.getAddress(), SettingsManager.getInstance().getBtAddress());
        assertEquals(host.band.name, deviceRow.getText().toString());

        DeviceActivity device = (DeviceActivity) open(main, R.id.device_layout, DeviceActivity.class);
        device.findViewById(R.id.unbond_device_btn).performClick();
        // The unbind is confirmed in the dialog it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        AppHost.idle(300);
        assertTrue(device.isFinishing());
        // A default of true makes this check fail if the key is missing, so it proves the flag was
        // written as false.
        assertFalse(prefs(main).getBoolean("CHECK_DEVICE", true));
        // An empty address is what the settings hold once the band is unbound.
        assertEquals("", SettingsManager.getInstance().getBtAddress());
        assertEquals(main.getString(R.string.add_new_device), deviceRow.getText().toString());
    }

    /**
     * Looks up the clicked view by its id and hands it to the overload below.
     */
    static Activity open(Activity from, int clicked, Class<? extends Activity> expected) {
        return open(from, from.findViewById(clicked), expected);
    }

    static Activity open(Activity from, View clicked, Class<? extends Activity> expected) {
        clicked.performClick();
        // The click only records the intent. The intent is taken from the shadow and must name the
        // expected class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume with that intent. The looper
        // then idles 300 ms for the activity's first work.
        Activity opened = Robolectric.buildActivity(expected, intent).setup().get();
        AppHost.idle(300);
        return opened;
    }

    /**
     * This is the same preference file that AppHost writes the debug server setting and
     * CHECK_DEVICE into.
     */
    static android.content.SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("XINMOBSETTINGS", Context.MODE_PRIVATE);
    }
}
