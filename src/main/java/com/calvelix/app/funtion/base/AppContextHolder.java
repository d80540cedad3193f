/*
 * Holds the application context, current activity and app key as static fields shared by every
 * subclass. setup stores the activity as both the activity and the context, and initDirectories
 * passes a context to AppDirs.init.
 */
package com.calvelix.app.funtion.base;

import android.app.Activity;
import android.content.Context;

import com.calvelix.app.funtion.AppDirs;

public abstract class AppContextHolder {

    protected static Context appContext;
    protected static Activity currentActivity;
    protected static String appKey;

    public static void initDirectories(Context context) {
        AppDirs.init(context);
    }

    public static void setup(String appkey, Activity activity) {
        appKey = appkey;
        currentActivity = activity;
        appContext = activity;
    }
}
