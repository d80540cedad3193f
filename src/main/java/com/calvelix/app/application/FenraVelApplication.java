/*
 * Application class whose initSdks, called by BaseApplication.onCreate, stores the app label and
 * sets up directories, logging, BLE, account, settings and band managers in that order, then
 * chooses the server host.
 */
package com.calvelix.app.application;

import com.calvelix.app.R;
import com.calvelix.app.ble.BleConnectionManager;
import com.calvelix.app.ble.BleManager;
import com.calvelix.app.ble.BandManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.funtion.base.AppContextHolder;
import com.calvelix.app.funtion.account.AccountProvider;
import com.calvelix.app.application.base.BaseApplication;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.SettingsStore;

public class FenraVelApplication extends BaseApplication {
    /**
     * Set only by enableDebugMode; the host choice in initSdks consults DebugConfig.isDebug()
     * instead.
     */
    public static boolean debugMode = false;
    /** The app's label, part of the user agent sent to the server. */
    public static String appName;

    public static void enableDebugMode() {
        debugMode = true;
    }

    @Override
    public void initSdks() {
        appName = getString(R.string.app_name);
        AppContextHolder.initDirectories(this);
        UiUtils.initLogger(this);
        BleConnectionManager.init(this);
        AccountProvider.init(this);
        SettingsManager.initialize(this);
        BleManager.init(this);
        BandManager.init(this);
        // Debug builds re-store the saved host, writing the default when none was saved; release
        // builds store the HTTPS host on every start, replacing any earlier choice.
        if (DebugConfig.isDebug()) {
            AppUrls.setHost(SettingsStore.getString("HOST_SP", "http://j2.vendor.example"));
        } else {
            AppUrls.setHost("https://a2.vendor.example");
        }
    }

    @Override
    public void initExtras() {
    }
}
