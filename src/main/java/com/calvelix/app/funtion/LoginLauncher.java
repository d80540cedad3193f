/*
 * Prepares the app for the login screen in one call. It stores the key and activity, runs
 * initialization, and installs the preference provider, auth provider and debug flag. It then
 * restores the saved session and sets WebConfig's host and debug mode from saved settings.
 */
package com.calvelix.app.funtion;

import android.app.Activity;

import com.calvelix.app.funtion.base.AppContextHolder;
import com.calvelix.app.http.WebConfig;
import com.calvelix.app.http.HttpTask;
import com.calvelix.app.util.DebugSwitch;
import com.calvelix.app.util.Initializer;
import com.calvelix.app.util.PreferenceProvider;
import com.calvelix.app.util.Setting;

/**
 * 登录页面初始化辅助类
 *
 */
public class LoginLauncher {

    public static void launch(String appKey, Activity context, PreferenceProvider preferenceProvider,
                              HttpTask.AuthProvider authProvider, boolean isDebugSwitch) {
        // Runs first because AccountManager's constructor, reached through restoreSession, reads
        // the context stored here.
        AppContextHolder.setup(appKey, context);
        Initializer.init();
        Setting.setProvider(preferenceProvider);
        HttpTask.setAuthProvider(authProvider);
        DebugSwitch.setDebugEnabled(isDebugSwitch);
        AccountManager.getInstance().restoreSession();
        WebConfig.resetHost(!SettingsManager.getInstance().isDebugSetting(0));
        WebConfig.setDebugMode(SettingsManager.getInstance().isDebugSetting(2));
    }
}
