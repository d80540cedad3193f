/*
 * Starts the main activity on a plain Robolectric application that has a band saved but no LE
 * setup. It then checks that the home fragment comes first and that its device label says no
 * device is connected. It does not use AppHost.start. Instead it starts a server itself and writes
 * the server's host and the CHECK_DEVICE flag straight into the app's settings preferences.
 */
package com.calvelix.app.ble;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.calvelix.app.R;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.calvelix.app.ui.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BleManagerWithoutLeTest {
    /** A phone without Bluetooth LE (no adapter), holding a saved band: the app starts and shows no band. */
    @Test
    public void appStartsWithoutLeAndShowsNoBand() throws Exception {
        // The host of AppHost.start without its LE feature and band.
        String host = new VendorServer().start();
        Application app = RuntimeEnvironment.getApplication();
        // commit, unlike apply, writes before returning, so the activity built below reads these
        // values.
        app.getSharedPreferences("XINMOBSETTINGS", Context.MODE_PRIVATE).edit().putString("HOST_SP", host)
                .putBoolean("CHECK_DEVICE", true).commit();
        // The saved band is what the label could show, yet it must still read as no device
        // connected.
        SettingsManager.getInstance().saveBtDevice("C0:FF:EE:00:00:01", "opal-0001");

        FenraVelMainActivity main = Robolectric.buildActivity(FenraVelMainActivity.class).setup().get();
        // The first fragment must be the home fragment, which shows that startup stayed on the
        // home screen.
        Fragment first = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(first instanceof MainFragment);
        assertEquals(main.getString(R.string.settings_no_device_connected), ((TextView) main.findViewById(R.id.tv_device)).getText().toString());
    }
}
