package com.calvelix.app.ble.task;

import com.calvelix.app.AppHost;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConnectTaskTest {
    /** A connect refused while logged out must not block the connects that follow the login. */
    @Test
    public void savedBandConnectsOnReturnAfterTheLogin() throws Exception {
        AppHost host = AppHost.start();
        host.bound();
        ActivityController<FenraVelMainActivity> controller = host.launch();
        // The connect at start begins; had it gone on, the band would be connected two seconds later.
        AppHost.idleUntil("the connect at start", () -> new ArrayList<>(shadowOf(host.app).getBroadcastIntents()).stream()
                .anyMatch(i -> "com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECTING".equals(i.getAction())), 30000);
        AppHost.idle(4000);
        assertFalse(host.band.isConnected());

        host.signedIn("13800000021");
        AccountManager.getInstance().setLoggedIn(true);
        controller.pause().stop();
        controller.restart().resume();
        AppHost.idleUntil("band connected", host.band::isConnected, 30000);
        assertTrue(host.band.isConnected());
    }
}
