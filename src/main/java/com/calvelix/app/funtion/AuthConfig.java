/*
 * Supplies HttpTask with an auth provider whose transform returns its input unchanged and whose
 * auth parameter is a fixed string.
 */
package com.calvelix.app.funtion;

import com.calvelix.app.funtion.base.AppContextHolder;
import com.calvelix.app.http.HttpTask;

public class AuthConfig extends AppContextHolder {

    public static HttpTask.AuthProvider createAuthProvider() {
        return new HttpTask.AuthProvider() {

            @Override
            public String transform(String s) {
                return passThrough(s);
            }

            @Override
            public String getAuthParam() {
                // The same literal is returned on every call.
                return "gauth=example";
            }
        };
    }

    public static String passThrough(String s) {
        return s;
    }
}
