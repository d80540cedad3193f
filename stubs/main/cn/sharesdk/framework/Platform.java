// Stand-in for a ShareSDK platform (QQ, WeChat): signs in with the account ShareSDK.setAccount gave it.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    Map<String, String> account;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public boolean isValid() {
        return isAuthValid();
    }

    public void removeAccount() {
        db.values.clear();
    }

    public void removeAccount(boolean removeCookie) {
        removeAccount();
    }

    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Signs in with the given account (any user name asked for gets it) and reports the result to
     * the listener on the main thread: complete with the user's data, or cancel when no account.
     */
    public void showUser(String user) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                    return;
                }
                db.values.putAll(account);
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("nickname", db.get("nickname"));
                res.put("figureurl", db.getUserIcon());
                listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }
}
