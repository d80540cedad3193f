package com.calvelix.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import standin.band.Band;
import standin.server.VendorServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as a phone and a developer's settings give it: a Bluetooth LE phone with a band in
 * range, and the debug server setting (XINMOBSETTINGS/HOST_SP) pointing at the vendor-server
 * stand-in. Test classes run with a lazy application, so the LE feature is there before
 * Robolectric creates FenraVelApplication from the manifest.
 */
public final class AppHost {
    public static VendorServer server;
    public static String host;
    public Application app;
    public Band band;

    public static AppHost start() throws java.io.IOException {
        new ShadowPackageManager().setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        if (server == null) {
            server = new VendorServer();
            host = server.start();
        }
        AppHost h = new AppHost();
        h.app = RuntimeEnvironment.getApplication();
        h.app.getSharedPreferences("XINMOBSETTINGS", Context.MODE_PRIVATE).edit().putString("HOST_SP", host).commit();
        h.band = Band.install(h.app);
        return h;
    }

    public ActivityController<FenraVelMainActivity> launch() {
        ActivityController<FenraVelMainActivity> c = Robolectric.buildActivity(FenraVelMainActivity.class).setup();
        idle(500);
        return c;
    }

    /** Lets the main looper run for a while, giving worker threads (HTTP, BLE tasks) time too. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
