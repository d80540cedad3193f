package com.calvelix.app.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.calvelix.app.application.base.BaseApplication;

/**
 * The debug flag is the manifest's android:debuggable flag of this app.
 */
public class DebugConfig {

    public static boolean isDebug() {
        Context context = BaseApplication.getInstance();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The version that BaseApplication read at start. */
    public static String getVersionName(Context context) {
        return BaseApplication.versionName;
    }

    public static int getVersionCode(Context context) {
        return BaseApplication.versionCode;
    }
}
