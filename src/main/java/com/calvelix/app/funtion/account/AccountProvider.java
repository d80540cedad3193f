package com.calvelix.app.funtion.account;

import android.content.Context;

import com.calvelix.app.funtion.SettingsManager;

/**
 * Reports the login state that SettingsManager keeps.
 */
public class AccountProvider {
    private static AccountProvider instance;

    public static void init(Context context) {
        if (instance == null) {
            instance = new AccountProvider();
        }
    }

    /**
     * Null until init has run.
     */
    public static AccountProvider getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return SettingsManager.getInstance().isLoggedIn();
    }
}
