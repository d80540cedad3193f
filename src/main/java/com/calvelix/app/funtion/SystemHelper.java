/*
 * Static helpers that check whether the running app is debuggable, send broadcasts with optional
 * integer extras, and clear WebView cookies.
 */
package com.calvelix.app.funtion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.calvelix.app.funtion.base.AppContextHolder;

public class SystemHelper extends AppContextHolder {
    private static WebView webView = null;

    /**
     * Reads the debuggable flag from this package's ApplicationInfo; a NameNotFoundException is
     * reported as false.
     */
    public static boolean isDebuggable(Activity aty) {
        try {
            return 0 != (aty.getPackageManager().getApplicationInfo(aty.getPackageName(), 0).flags & ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A null context sends nothing and raises no error; the two variants below behave the same
     * way.
     */
    public static void sendBroadcast(Context c, String action) {
        if (c != null)
            c.sendBroadcast(new Intent(action));
    }

    public static void sendBroadcastWithStatus(Context c, String action, int status) {
        if (c != null) {
            Intent intent = new Intent(action);
            intent.putExtra("com.calvelix.app.EXTRA_STATUS", status);
            c.sendBroadcast(intent);
        }
    }

    /**
     * Receivers must read both values with the same extra keys as int extras.
     */
    public static void sendBroadcastWithValues( Context c, String action, int value1, int value2 ) {
        if( c != null ) {
            Intent intent = new Intent(action);
            intent.putExtra("com.calvelix.app.EXTRA_VALUE1", value1);
            intent.putExtra("com.calvelix.app.EXTRA_VALUE2", value2);
            c.sendBroadcast(intent);
        }
    }

    public static void clearCookies(Context context) {
        // One WebView is built on the first call and kept, on the application context so that no
        // activity is held; WebView must be built on the main thread.
        if(webView == null) {
            webView = new WebView(context.getApplicationContext());
        }
        // Clears every cookie in the app's WebView cookie store, whichever site set it.
        CookieManager.getInstance().removeAllCookie();
    }
}
