/*
 * Base Application that registers itself as the static instance in onCreate, runs the subclass
 * hooks initSdks then initExtras, and only afterwards loads the version code, version name and
 * distribution channel into static fields. Because of that order, code run from the hooks sees
 * versionCode 0 and a null versionName and channel on first start.
 */
package com.calvelix.app.application.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public abstract class BaseApplication extends Application {
    public static int versionCode;
    public static String versionName;
    public static String channel;

    public abstract void initSdks();
    public abstract void initExtras();

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    private static void setInstance(BaseApplication app) {
        instance = app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the hooks so that getInstance already returns this object while they run.
        setInstance(this);

        initSdks();
        initExtras();
        loadVersionInfo();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void loadVersionInfo() {
        try {
            int mask = PackageManager.GET_CONFIGURATIONS;
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), mask);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        channel = getChannel(this);
    }

    /**
     * Falls back to "10000" when the CHANNEL meta-data entry is missing or cannot be read.
     */
    public static String getChannel(Context context) {
        String channel = readMetaData(context, "CHANNEL");
        if (channel == null) {
            channel = "10000";
        }
        return channel;
    }

    private static String readMetaData(Context context, String name) {
        try {
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo info = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // Without meta-data in the manifest, data is null; the resulting exception is
            // swallowed and null is returned.
            Object value = data.get(name);
            if (value != null) {
                // Non-string values are turned into text, so an integer entry 20 becomes "20".
                return value.toString();
            }
        } catch (Exception e) {

        }
        return null;
    }
}
