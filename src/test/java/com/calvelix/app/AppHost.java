package com.calvelix.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calvelix.app.ble.BandManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.TimeZone;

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
    /** The last launch, as the host drives it. */
    public ActivityController<FenraVelMainActivity> launched;

    public static AppHost start() throws IOException {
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

    /**
     * A previous session's state: the phone account's login page was passed on the server, and the
     * app stored what it returned, as MobileFragment does. Call before launch().
     */
    public VendorServer.Account signedIn(String phone) throws IOException {
        http(host + "/checkLoginMobile?cellPhone=" + phone);
        HttpURLConnection c = http(host + "/verifyCode?mode=login&cellPhone=" + phone + "&code=" + server.smsCode(phone));
        if (!c.getHeaderField("Location").startsWith("tome://userAccount?user=")) {
            throw new IOException("login page refused");
        }
        VendorServer.Account a = server.account(phone);
        SettingsManager s = SettingsManager.getInstance();
        s.setUserId(a.uid);
        s.setTel(a.phone);
        s.setToken(a.token);
        s.setPlatform("mobile");
        s.setLoggedIn(true);
        return a;
    }

    /** A previous session's state: this band was bound (BindPresenter's CHECK_DEVICE flag and the saved device). */
    public void bound() {
        SettingsManager.getInstance().saveBtDevice(band.device.getAddress(), band.name);
        app.getSharedPreferences("XINMOBSETTINGS", Context.MODE_PRIVATE).edit().putBoolean("CHECK_DEVICE", true).commit();
    }

    public static HttpURLConnection http(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.getResponseCode();
        return c;
    }

    /** Starts the app signed in with the band bound, and runs it until the band is connected and ready. */
    public FenraVelMainActivity launchReady(String phone) throws IOException {
        signedIn(phone);
        bound();
        FenraVelMainActivity activity = launch().get();
        idleUntil("band ready", () -> BandManager.getInstance().isReady(), 30000);
        return activity;
    }

    /** Sets the local time zone so that it is about noon: the app takes no sync in some night hours. */
    public static void daytime() {
        long utcHour = System.currentTimeMillis() / 3600000 % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (12 - utcHour + 36) % 24 - 12)));
    }

    public ActivityController<FenraVelMainActivity> launch() {
        launched = Robolectric.buildActivity(FenraVelMainActivity.class).setup();
        idle(500);
        return launched;
    }

    /**
     * Lets the main looper run, in step with real time, until the condition holds; fails after
     * maxMillis (generous: worker threads are slow on a loaded machine).
     */
    public static void idleUntil(String what, java.util.function.BooleanSupplier condition, long maxMillis) {
        for (long t = 0; !condition.getAsBoolean(); t += 100) {
            if (t > maxMillis) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(100);
        }
    }

    /** Lets the main looper run for a while, in step with real time, which worker threads (HTTP, BLE tasks) take. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
