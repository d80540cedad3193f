/*
 * Opens the raw-data debug page from the settings tab, has the band send a tap, and checks that
 * exactly one line, "02", is listed. It then unbinds the band through the ring screen and checks
 * that the home tab's no-band page shows an add button. That button must start the bind screen.
 */
package com.calvelix.app;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvelix.app.ui.activity.ConnectActivity;
import com.calvelix.app.ui.activity.DeviceActivity;
import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.calvelix.app.ui.fragment.MotionFragment;
import com.calvelix.app.ui.fragment.ScanViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static com.calvelix.app.Person.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The raw-data debug page lists the band's packets; without a band the home tab's add button opens binding. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NoBandAndRawDataTest {
    /** The add button in the no-band page's action bar. */
    public static View addButton(FenraVelMainActivity main) {
        // Stays null when no ScanViewFragment is among the home page's child fragments.
        View button = null;
        // The activity's first fragment holds the home pages as its children, and the no-band page
        // is found by its type.
        for (Fragment page : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments())
            if (page instanceof ScanViewFragment)
                button = page.getView().findViewById(R.id.app_action_bar_btn1);
        return button;
    }

    @Test
    public void rawDataPageShowsPacketsAndNoBandPageOpensBinding() throws Exception {
        AppHost host = AppHost.start();
        FenraVelMainActivity main = host.launchReady("13800000019");
        main.findViewById(R.id.id_tab_my).performClick();
        AppHost.idle(300);
        main.findViewById(R.id.setting_debug4).performClick();
        AppHost.idle(500);
        // The debug entry opens the raw page as the topmost fragment.
        MotionFragment raw = (MotionFragment) top(main);
        ListView lines = (ListView) raw.getView().findViewById(R.id.lvMotion);
        // The person taps the band: it sends its tap event [0x02].
        host.band.tap();
        // Waits until a row is laid out. getCount then checks that the adapter holds just one
        // packet.
        AppHost.idleUntil("the packet shown", () -> lines.getChildCount() > 0, 30000);
        assertEquals(1, lines.getCount());
        // The packet's single byte is shown as two hex digits.
        assertEquals("02", ((TextView) lines.getChildAt(0)).getText().toString());

        raw.getView().findViewById(R.id.app_action_bar5_btn1).performClick();
        AppHost.idle(500);
        DeviceActivity device = (DeviceActivity) BindBandTest.open(main, R.id.device_layout, DeviceActivity.class);
        device.findViewById(R.id.unbond_device_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        AppHost.idle(500);
        // After the unbind, the home tab is opened to reach the no-band page and its add button.
        main.findViewById(R.id.id_tab_home).performClick();
        AppHost.idle(500);
        View add = addButton(main);
        assertTrue(add.isShown());
        // open asserts that the add button starts ConnectActivity.
        BindBandTest.open(main, add, ConnectActivity.class);
    }
}
