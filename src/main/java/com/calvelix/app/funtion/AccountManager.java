/*
 * Keeps the signed-in user's state as a lazily created singleton. Login flags, token, platform,
 * user name, phone and MAC address are read from and written to SettingsManager, while the head
 * photo, ROM and hardware versions, location and expiry date live only in memory. login and
 * switchAccount either reuse a saved photo or start a BitmapLoader download. That loader's
 * callbacks (onCached, onDecoded, onError) scale the bitmap, save it and report to the single
 * ResultCallback. Registered StateListeners hear of user-name and photo changes, and the query
 * builders join token, platform, ids, location, user agent and the connected Bluetooth address for
 * server requests.
 */
package com.calvelix.app.funtion;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.calvelix.app.R;
import com.calvelix.app.ble.BleManager;
import com.calvelix.app.ble.BluetoothLeDevice;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.application.FenraVelApplication;
import com.calvelix.app.funtion.base.AppContextHolder;
import com.calvelix.app.funtion.location.LocationInfo;
import com.calvelix.app.http.BitmapLoader;
import com.calvelix.app.util.DeviceInfo;
import com.fenravel.utils.BitmapUtils;
import com.fenravel.utils.DensityUtils;
import com.fenravel.utils.SettingsStore;
import com.fenravel.utils.StringConverter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

/**
 * 用户信息管理类
 *
 */
public class AccountManager extends AppContextHolder implements BitmapLoader.LoadListener {
    /**
     * Created on the first getInstance call; the constructor reads appContext, so
     * AppContextHolder.setup must run before that.
     */
    private static AccountManager instance;

    private boolean loggedIn = false;
    protected Bitmap headPhoto = null;
    protected String headPhotoUrl = null;
    public String getHeadPhotoUrl() {
        return headPhotoUrl;
    }

    public void setHeadPhotoUrl(String headPhotoUrl) {
        this.headPhotoUrl = headPhotoUrl;
    }

    private String headPhotoName ;
    private BitmapLoader loginClient ;
    private int romVersion = -1;
    private String hardwareType = "";
    private String hardwareVersion = "";
    /**
     * Edge in pixels of the square head photo, 58dp converted once at construction.
     */
    private int imageSize = 0;
    /**
     * The one callback for login results. login replaces it, and it stays set afterwards, so later
     * downloads and errors also report to it, and refreshHeadPhoto saves only while it is
     * non-null.
     */
    ResultCallback listener;
    /**
     * Null while nobody listens; addListener creates it and removeListener drops it again once it
     * is empty.
     */
    private ArrayList<StateListener> listeners = null;
    private Date expireDate = null;

    public LocationInfo location = null;

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public interface ResultCallback {
        void onSuccess();

        void onFailure();
    }

    public interface StateListener {
        void onAccountChanged();

        void onHeadPhotoChanged();
    }

    public AccountManager() {
        imageSize = DensityUtils.dpToPx(appContext,58);
    }

    /**
     * 恢复用户登录状态
     */
    public void restoreSession(){
        // Loaded from settings before startLogin, so isLoggedIn is correct even when no download
        // starts.
        loggedIn = SettingsManager.getInstance().isLoggedIn();
        startLogin();
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public String getRomVersion() {
        String s = "";
        // -1 means no version was set and gives an empty string; an empty saved device name also
        // gives an empty string.
        if (romVersion != -1) {
            String name = SettingsStore.getString("bt_device_name", "");
            if (name.length() > 0) {
                // A saved Bluetooth name beginning with lowercase "c" shows the version as a plain
                // decimal number.
                if (name.substring(0, 1).equals("c")) {
                    s += romVersion;
                } else {
                    s += ((romVersion >> 24) & 255) + "." + ((romVersion >> 16) & 255) + "." + ((romVersion >> 8) & 255)
                            + "." + (romVersion & 255);
                }
            }
        }
        return s;
    }

    public void setRomVersion(int romVersion) {
        this.romVersion = romVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion != null ? hardwareVersion : "";
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getHardwareType() {
        return hardwareType != null ? hardwareType : "";
    }

    public void setHardwareType(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Automatic connects to the band wait while a ROM update holds NOTCONNCT_ROM.
     */
    public boolean isConnectEnabled() {
        return !SettingsStore.getBoolean(AppUrls.notConnectedRomAction, false);
    }

    /**
     * 清空登录信息
     */
    private void releaseResources(){
        // Cancels any pending download and recycles the current photo. State listeners then
        // receive onHeadPhotoChanged.
        if (loginClient != null) {
            loginClient.cancel();
            loginClient = null;
        }

        if (headPhoto != null && !headPhoto.isRecycled()) {
            headPhoto.recycle();
            headPhoto = null;
        }

        notifyHeadPhotoChanged();
    }

    /**
     * 开始登录
     */
    private void startLogin() {
        // Both a stored head URL and a platform are required; without either, no loader is created
        // and no callback ever fires.
        String headUrl = SettingsManager.getInstance().getHeadUrl();
        if (headUrl == null || headUrl.isEmpty())
            return;

        String platform = SettingsManager.getInstance().getPlatform();
        if (platform == null || platform.isEmpty())
            return;

        // The file name is the MD5 of the stored head URL, so the URL must be saved before this
        // call, as switchAccount does. AppDirs.init must have run for the images directory to be
        // set. Results come back through onCached, onDecoded and onError on this object.
        loginClient = new BitmapLoader(appContext, AppDirs.getImagesDir(), getInstance().getHeadPhotoName(), headUrl, false);
        loginClient.setListener(this);
        loginClient.load();

        // The share SDK is initialised here only for the QQ platform.
        if (platform.equalsIgnoreCase(QQ.NAME))
            ShareSDK.initSDK(appContext);
    }

    /**
     * Runs when decoding finishes. It replaces the photo with a scaled copy and reports to the
     * login callback; a null result counts as failure. State listeners receive onHeadPhotoChanged
     * in both cases.
     */
    private void loadHeadPhotoAndNotify(){
        // The old bitmap is recycled before it is replaced so its memory is freed; until the new
        // one is set, getHeadPhoto shows the default image.
        if (headPhoto != null && !headPhoto.isRecycled()) {
            headPhoto.recycle();
            headPhoto = null;
        }

        // scaleBitmap produces the imageSize square that the rest of the class uses.
        headPhoto = BitmapUtils.scaleBitmap(loginClient.getBitmap(), imageSize, imageSize);
        if (this.listener != null) {
            //如果图片加载成功 保存到本地
            if (this.headPhoto != null) {
                BitmapUtils.saveBitmap(this.headPhoto);
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
        notifyHeadPhotoChanged();
    }

    /**
     * Same swap as loadHeadPhotoAndNotify, but it never reports success or failure to the
     * callback; the scaled photo is saved only while a callback is registered.
     */
    private void refreshHeadPhoto(){
        if (headPhoto != null && !headPhoto.isRecycled()) {
            headPhoto.recycle();
            headPhoto = null;
        }

        headPhoto = BitmapUtils.scaleBitmap(loginClient.getBitmap(), imageSize, imageSize);
        //如果图片加载成功 保存到本地
        if (this.listener != null && this.headPhoto != null) {
            BitmapUtils.saveBitmap(this.headPhoto);
        }
        notifyHeadPhotoChanged();
    }

    /**
     * 设置登录成功回调函数
     */
    public void login(String headUrl, ResultCallback callback) {
        // The callback is stored before switchAccount because the cached-photo path calls
        // onSuccess at once, before this method returns.
        listener = callback;
        switchAccount(headUrl);
    }

    /**
     * 根据登录的第三方ID设置用户标识Token
     */
    public void setAuthToken(String token) {
        SettingsManager.getInstance().setToken(token);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        SettingsManager.getInstance().setLoggedIn(isLoggedIn);
        // Persisted first, then cached for isLoggedIn.
        loggedIn = isLoggedIn;
    }

    /**
     * 获取用户标识
     */
    public String getAuthToken() {
        return SettingsManager.getInstance().getToken();
    }

    public void updateAccount(String account) {
        // TextUtils.equals accepts nulls. Listeners are told only when the name really changes, so
        // setting the same name twice notifies once.
        if (!TextUtils.equals(SettingsManager.getInstance().getUserName(), account)) {
            SettingsManager.getInstance().setUserName(account);
            notifyAccountChanged();
        }
    }

    /**
     * 获取用户名
     */
    public String getAccount() {
        return SettingsManager.getInstance().getUserName();
    }

    /**
     * 根据默认平台登录用户
     */
    public void switchAccount(String headUrl) {
        // When the URL is unchanged and BitmapUtils still has a saved bitmap, that bitmap is
        // reused without a download and success is reported straight away. Otherwise the new URL
        // is stored, the old loader and photo are released and a fresh download starts.
        String oldHeadUrl = SettingsManager.getInstance().getHeadUrl();
        if (oldHeadUrl.equals(headUrl) && BitmapUtils.loadBitmap() != null) {
            getInstance().setHeadPhoto(BitmapUtils.loadBitmap());
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            SettingsManager.getInstance().setHeadUrl(headUrl);
            releaseResources();
            startLogin();
        }
    }

    public void setHeadPhoto(Bitmap bitmap) {
        this.headPhoto = bitmap;
    }

    /**
     * 获取用户头像
     */
    public Bitmap getHeadPhoto() {
        // A null photo makes this convert the default drawable into a new bitmap on every call.
        return headPhoto == null ? BitmapUtils.drawableToBitmap(appContext.getResources().getDrawable(R.drawable.headdefault)) : headPhoto;
    }

    /**
     * 记录用户登录所使用的第三方平台
     */
    public void setSocialType(String type) {
        if (SettingsManager.getInstance().getPlatform() != type) {
            SettingsManager.getInstance().setPlatform(type);
        }
    }

    /**
     * 获取用户选择的登录方式
     */
    public String getSocialType() {
        return SettingsManager.getInstance().getPlatform();
    }

    public String getSocialId() {
        return SettingsManager.getInstance().getUserId();
    }

    /**
     * 设置用户ID
     */
    public void setSocialId(String id) {
        if (SettingsManager.getInstance().getUserId() != id) {
            SettingsManager.getInstance().setUserId(id);
        }
    }

    public String getTel() {
        return SettingsManager.getInstance().getTel();
    }

    /**
     * 设置用户电话
     */
    public void setTel(String tel) {
        if (SettingsManager.getInstance().getTel() != tel) {
            SettingsManager.getInstance().setTel(tel);
        }
    }

    /**
     * 获取用户头像名称
     */
    public String getHeadPhotoName() {
        // Recomputed from the stored head URL on each call, so it matches the URL saved last.
        headPhotoName = StringConverter.md5(SettingsManager.getInstance().getHeadUrl());
        Log.i("TAG", "getmHeadPhotoName: " + headPhotoName);
        return headPhotoName;
    }

    public boolean hasQuery(String url) {
        // True when the URL contains a '?' anywhere; an empty URL gives false.
        return !url.isEmpty() && -1 != url.lastIndexOf('?');
    }

    public String buildQueryString(String url) {
        boolean hasQuery = hasQuery(url);

        String params = "";
        if (hasQuery) {
            params += "&appType=0&android=1&authToken=";
        } else {
            params += "?appType=0&android=1&authToken=";
        }
        params += getAuthToken();
        params += "&socialType=";
        params += SettingsManager.getInstance().getPlatform();
        // 存在MAC地址时附加MAC参数
        if (!TextUtils.isEmpty( SettingsManager.getInstance().getMacAddress()))
        {
            // A saved MAC address follows the token and platform; for example,
            // "AA:BB:CC:DD:EE:FF" adds "&macAddress=AABBCCDDEEFF".
            params += "&macAddress=" + SettingsManager.getInstance().getMacAddress().replace(":","");
        }
        // The "weixin" platform sends the stored user id as weixin_openid; every other platform
        // sends it as socialId.
        if (SettingsManager.getInstance().getPlatform().equalsIgnoreCase("weixin")) {
            params += "&weixin_openid=";
            params += getSocialId();
        } else {
            params += "&socialId=";
            params += getSocialId();
        }
        params += "&channel=";
        params += FenraVelApplication.channel;
        // Coordinates are added only once setLocation has supplied a location.
        if (location != null) {
            params += "&longitude=";
            params += location.getLongitude();
            params += "&latitude=";
            params += location.getLatitude();
        }
        params += buildPhoneTypeParam(true);
        params += buildDeviceTypeParam(true);
        return params;
    }

    public String buildPhoneTypeParam(boolean withKey) {
        String s = "";

        // 设备类型
        String name = SettingsStore.getString("bt_device_name", "");
        String device = "CARE";
        // The first letter of the saved Bluetooth name picks the label: "o" gives OPAL, "m" gives
        // MINI, and anything else or an empty name keeps CARE.
        if (name != null && name.length() > 0) {
            String str = name.substring(0, 1);
            if (str.equals("o")) {
                device = "OPAL";
            } else if (str.equals("m")) {
                device = "MINI";
            }
        }

        if (withKey) {
            s += "&phoneType=";
        }

        // The user agent and label are joined with ';' and URL-encoded so the value can sit inside
        // a query string.
        final String agent = DeviceInfo.buildUserAgent(appContext, FenraVelApplication.appName) + ";" + device;
        return s + URLEncoder.encode(agent);
    }

    /**
     * Returns the connected device's address with the colons removed. It is empty when nothing is
     * connected, but the key is still added when withKey is true.
     */
    public String buildDeviceTypeParam(boolean withKey) {
        String s = "";
        BluetoothLeDevice device = BleManager.getInstance().getCurrentDevice();
        if (device != null) {
            String address = device.getAddress();
            for (int i = 0; i < address.length(); ++i) {
                if (address.charAt(i) != ':') {
                    s += address.charAt(i);
                }
            }
        }
        return withKey ? "&deviceType=" + s : s;
    }

    /**
     * 注销用户
     */
    public void logout() {

        // 保存用户登录的第三方平台
        String socialType = SettingsManager.getInstance().getPlatform();

        // 制空用户身份标识
        setSocialId("");

        // 清空用户名
        updateAccount("");

        // 清空用户登录的第三方平台
        setSocialType("");

        // 制空用户授权码
        setAuthToken("");

        // 清空用户头像
        switchAccount("");

        // 清空用户电话
        setTel("");

        // 重置第三方登录
        if (socialType != null && !socialType.isEmpty()) {
            // The platform was read before the fields were cleared, since setSocialType("") has
            // already overwritten it. When a URL was stored, switchAccount("") above releases the
            // photo and stores an empty URL, and startLogin then stops at the empty-URL check.
            if (socialType.equalsIgnoreCase(QQ.NAME)) {
                Platform platform = ShareSDK.getPlatform(appContext, QQ.NAME);
                if (platform == null) {
                    return;
                }
                // A valid QQ or WeChat session is removed from the SDK and the method returns
                // here; it also returns when the SDK has no platform object.
                if (platform.isValid()) {
                    platform.removeAccount();
                    return;
                }
            } else if (socialType.equalsIgnoreCase("weixin")) {
                Platform platform = ShareSDK.getPlatform(appContext, Wechat.NAME);
                if (platform == null) {
                    return;
                }
                if (platform.isValid()) {
                    platform.removeAccount();
                    return;
                }
            }
            // Reached only for other platforms or when the SDK session is no longer valid, so the
            // expiry date is cleared only in those cases.
            setExpireDate(null);
        }
    }

    public void setLocation(LocationInfo location) {
        this.location = location;
    }

    public void setExpireDate(Date d) {
        expireDate = d;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void addListener(StateListener listener) {
        // Duplicates are not filtered, so a listener added twice is notified twice.
        if (listeners == null) {
            listeners = new ArrayList<StateListener>();
        }
        listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
            // Dropping the empty list lets the notify methods skip iteration.
            if (listeners.size() == 0) {
                listeners = null;
            }
        }
    }

    public void setMacAddress(String macAddress) {
        String oldAddress = SettingsManager.getInstance().getMacAddress();
        // Writes only when the address differs; the stored value feeds the macAddress query
        // parameter.
        if (!oldAddress.equals(macAddress)) {
            SettingsManager.getInstance().setMacAddress(macAddress);
        }
    }

    /**
     * 发送用户名已更新的通知
     */
    private void notifyAccountChanged(){
        if (listeners != null){
            for (StateListener stateListener : listeners)
                stateListener.onAccountChanged();
        }
    }

    /**
     * 发送用户头像已更新的通知
     */
    private void notifyHeadPhotoChanged(){
        if (listeners != null){
            for (StateListener stateListener : listeners)
                stateListener.onHeadPhotoChanged();
        }
    }

    @Override
    public void onCached() {
        // Cached image: swap the photo without reporting to the callback.
        refreshHeadPhoto();
    }

    @Override
    public void onDecoded() {
        // Decoded image: swap the photo and report success or failure.
        loadHeadPhotoAndNotify();
    }

    @Override
    public void onError(byte b) {
        // The error code is ignored; only the callback hears of the error, and state listeners get
        // no photo notification.
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onSaved(String filename) {
    }

}
