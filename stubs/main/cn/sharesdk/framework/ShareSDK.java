// Stand-in for ShareSDK's entry point (a sign-in service): one platform per name, signing in with the account given by setAccount.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /**
     * Gives the platform the account that its next sign-in returns (userId null: the user cancels),
     * and ends any session it holds, as a person signing in to the platform's own app would.
     */
    public static void setAccount(String platformName, String userId, String userName, String token, String iconUrl) {
        Platform platform = getPlatform(null, platformName);
        platform.removeAccount();
        if (userId == null) {
            platform.account = null;
            return;
        }
        Map<String, String> account = new HashMap<String, String>();
        account.put("userID", userId);
        account.put("openid", userId);
        account.put("nickname", userName);
        account.put("token", token);
        account.put("icon", iconUrl);
        platform.account = account;
    }

    /** The user icon of the platform account holding this token, as the platform tells a server that asks; "" for none. */
    public static synchronized String userIcon(String token) {
        for (Platform platform : platforms.values())
            if (platform.account != null && token.equals(platform.account.get("token")) && platform.account.get("icon") != null)
                return platform.account.get("icon");
        return "";
    }
}
