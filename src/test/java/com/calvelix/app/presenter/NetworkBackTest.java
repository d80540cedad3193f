/*
 * Checks that a profile set locally before launch, and not yet uploaded, reaches the server once a
 * connectivity change is broadcast. The test signs in, sets sex, birth year, height and weight in
 * settings, launches and sends the broadcast. It then waits until the server account holds a
 * weight and the settings mark the profile as uploaded.
 */
package com.calvelix.app.presenter;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.calvelix.app.AppHost;
import com.calvelix.app.funtion.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NetworkBackTest {
    @Test
    public void profileNotYetUploadedGoesOutWhenTheNetworkIsBack() throws Exception {
        AppHost host = AppHost.start();
        VendorServer.Account account = host.signedIn("13200000001");
        SettingsManager s = SettingsManager.getInstance();
        s.setMale(false);
        s.setBirthYear(1988);
        s.setHeight(160);
        s.setWeight(50);
        host.launch();

        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waiting on both keeps the asserts below from running between the server storing the
        // profile and the app marking it uploaded.
        AppHost.idleUntil("the profile uploaded", () -> account.weight != null && s.isUserUpload(), 30000);

        // setMale(false) reaches the server as sex 1.
        assertEquals(Integer.valueOf(1), account.sex);
        assertEquals(Integer.valueOf(1988), account.birthYear);
        assertEquals(Integer.valueOf(160), account.height);
        assertEquals(Integer.valueOf(50), account.weight);
        assertTrue(s.isUserUpload());
    }
}
