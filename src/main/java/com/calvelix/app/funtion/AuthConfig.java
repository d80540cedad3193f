package com.calvelix.app.funtion;

import com.calvelix.app.funtion.base.AppContextHolder;
import com.calvelix.app.http.AuthManager;

public class AuthConfig extends AppContextHolder {

    /**
     * The transform returns its input unchanged, and the auth parameter is a fixed string.
     */
    public static AuthManager.AuthProvider createAuthProvider() {
        return new AuthManager.AuthProvider() {

            @Override
            public String transform(String s) {
                return passThrough(s);
            }

            @Override
            public String getAuthParam() {
                return "gauth=example";
            }
        };
    }

    public static String passThrough(String s) {
        return s;
    }
}
