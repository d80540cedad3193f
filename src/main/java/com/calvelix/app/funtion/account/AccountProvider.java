package com.calvelix.app.funtion.account;

import android.content.Context;

/**
 * Reports the login state stored in XINMOBSETTINGS. It is set up before SettingsManager, so it
 * reads the preference file itself.
 */
public class AccountProvider {
    private static AccountProvider instance;

    private final Context context;

    private AccountProvider(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new AccountProvider(context);
        }
    }

    /**
     * Null until init has run.
     */
    public static AccountProvider getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return context.getSharedPreferences("XINMOBSETTINGS", Context.MODE_PRIVATE)
                .getBoolean("islogin_boolean", false);
    }
}
