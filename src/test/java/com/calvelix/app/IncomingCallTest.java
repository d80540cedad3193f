package com.calvelix.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.calvelix.app.ble.BandManager;
import com.calvelix.app.ui.activity.DeviceActivity;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * An incoming call alerts the band while the ring screen's phone switch is on (also one turned on before the band's
 * settings came), and not once it is off.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class IncomingCallTest {
    @Test
    public void callAlertsTheBandOnlyWhilePhoneNotifyIsOn() throws Exception {
        AppHost host = AppHost.start();
        host.signedIn("13800000015");
        host.bound();
        FenraVelMainActivity main = host.launch().get();
        main.findViewById(R.id.id_tab_my).performClick();
        AppHost.idle(300);
        // The ring screen opens while the band is still being connected: its settings never come, and the
        // wait dialog closes after its 5 s.
        DeviceActivity device = (DeviceActivity) BindBandTest.open(main, R.id.device_layout, DeviceActivity.class);
        Dialog wait = ShadowDialog.getLatestDialog();
        AppHost.idleUntil("the band ready and the wait over", () -> BandManager.getInstance().isReady() && !wait.isShowing(), 30000);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE));

        device.findViewById(R.id.btn_phone_notify).performClick();
        ring(host, phone);
        AppHost.idleUntil("the band alerted", () -> host.band.incomingCalls > 0, 30000);
        assertEquals(1, host.band.incomingCalls);

        // The alert takes the main looper alone, so the ring's wait is long enough for one that should not come.
        device.findViewById(R.id.btn_phone_notify).performClick();
        ring(host, phone);
        assertEquals(1, host.band.incomingCalls);
    }

    /** The phone rings and the call is ended, with the broadcast the phone sends for each state. */
    private static void ring(AppHost host, ShadowTelephonyManager phone) {
        String[] states = {TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE};
        int[] calls = {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE};
        for (int i = 0; i < 2; i++) {
            phone.setCallState(calls[i], "10086");
            host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, states[i]).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "10086"));
            AppHost.idle(500);
        }
    }
}
