package com.calvelix.app.http;

import com.fenravel.utils.SettingsStore;

public class WebConfig {

	private static String host=SettingsStore.getString("HOST_SP","http://j2.example");
    private static boolean debugMode = false;
    public static String invalidTokenUrl = "tome://InvalidToken";
    public static String goBackUrl = "tome://GoBack";
    public static String goBackReloadUrl = "tome://GoBackReload";
    public static String breathFeedbackUrl = "tome://BreathFeedback";
    public static String cellPhoneFormatErrorUrl = "tome://cellPhoneFormatError";

    //初始设置
    public static void resetHost(boolean mode){
        // Only a false mode replaces the host with application.AppUrls.defaultHost; a true mode keeps the
        // host already read from settings when the class loaded, including the fallback literal.
        if (!mode) {
            host = com.calvelix.app.application.AppUrls.defaultHost;
        }
    }

    public static String getHost() {
        return host;
    }

    public static void setDebugMode(boolean debugMode) {
        WebConfig.debugMode = debugMode;
    }
    public static boolean isDebugMode() {
        return debugMode;
    }
}
