/*
 * Fetches the user's profile from the getUserProfiles URL through the RequestTask base class and
 * copies the returned fields into SettingsManager and AccountManager. refresh stores a
 * ProfileCallback and starts either a reload or a normal request. The base class then hands the
 * body to handleResponse, which records the reply time and passes the parsed JSON to
 * dispatchServerResult. That method either reacts to an errorCode with a broadcast or the
 * callback, or reads the obj payload, applying the head URL and phone at once and posting the
 * other fields to the main thread. The returned boolean tells the base class whether the profile
 * came back complete.
 */
package com.calvelix.app.profile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calvelix.app.application.AppUrls;
import com.calvelix.app.application.DebugConfig;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.AppDirs;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.util.GatedTask;
import com.calvelix.app.util.UiUtils;
import com.calvelix.app.http.HttpRequest;
import com.calvelix.app.http.RequestTask;
import com.calvelix.app.http.ResponseParser;
import com.fenravel.utils.SettingsStore;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfilesTask extends RequestTask implements RequestTask.RequestCallback {
    /**
     * Gates the 1030 error callback; when false, that error code is ignored.
     */
    public boolean loginRetryEnabled = true;
    /**
     * Resolved once when the class loads and shared by every instance.
     */
    private static final String CACHE_FILE = AppDirs.getUploadUserInfoPath();
    private Context context;
    ProfileCallback listener;

    /**
     * Implemented by callers of refresh; onUpdated fires only for error code 1030.
     */
    public interface ProfileCallback {
        void onUpdated();
    }

    public UserProfilesTask(Context context) {
        // The URL, including the account query string, is fixed here, so a host or account change
        // needs a new task.
        super(context, AppUrls.buildGetUserProfilesUrl(), CACHE_FILE, "upload_userinfo.dat", false, null);
        AppUrls.buildGetUserProfilesUrl();
        this.context = context;
        setCallback(this);
        // Responses are not cached; the cacheData override only delegates to the base class.
        setCacheResponse(false);
    }

    @Override
    protected void cacheData(HttpRequest httpRequest, byte[] bArr) {
        super.cacheData(httpRequest, bArr);
    }

    @Override
    public void onLocalLoaded() {
    }

    @Override
    public void onLocalFailed() {
    }

    @Override
    public void onSuccess(HttpRequest httpRequest) {
        if (DebugConfig.isDebug()) {
            UiUtils.logInfo("UserProfilesHttpTask onReqeustSuccess");
        }
    }

    @Override
    public void onError(HttpRequest httpRequest) {
        if (DebugConfig.isDebug()) {
            UiUtils.logInfo("UserProfilesHttpTask onRequestFail");
        }
    }

    /**
     * Returns true only when dispatchServerResult finds a complete profile; fromCache is not
     * consulted.
     */
    @Override
    protected boolean handleResponse(HttpRequest httpRequest, String response, boolean fromCache) {

        boolean result = false;

        try {
            JSONObject reply = ResponseParser.parse(response, getClass().getName());

            // Written for every reply that parses without throwing, including error-code replies
            // and a null parse result.
            SettingsStore.putLong("backTimeer", System.currentTimeMillis()); // 数据回来就记录时间

            result = dispatchServerResult(reply);

            // dispatchServerResult already returns false for null; this keeps that rule explicit
            // at this level.
            if (reply == null) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    // 解析服务器返回的结果
    private boolean dispatchServerResult(JSONObject json) throws JSONException {
        // The result stays false for error-code replies, null input and replies without a success
        // key.
        boolean result = false;

        if (json != null) {

            // An errorCode key takes precedence: when it is present, obj is never read even if
            // success is also there.
            if (json.has("errorCode")) {
                int errorCode = json.getInt("errorCode");

                Log.i("parseFromServer: asdf", "parseFromServer: asdf" + errorCode);
                // Codes other than 1025, 1030 and 1037 are ignored, and every branch of this
                // switch returns false.
                switch (errorCode) {
                    case 1025:
                        SystemHelper.sendBroadcast(context, "com.calvelix.app.ACTION_LOGOUT");
                        break;
                    case 1030:
                        Log.i("parseFromServer: asdf", "parseFromServer: asdf" + loginRetryEnabled);
                        // The listener is whatever the last refresh stored, so loadProfiles or
                        // requestProfiles called alone either reuse it or find null.
                        if (loginRetryEnabled && listener != null) {
                            listener.onUpdated();
                            Log.i("parseFromServer: asdf", "parseFromServer: asdf" + loginRetryEnabled);

                        }
                        break;
                    case 1037:
                        SystemHelper.sendBroadcast(context, "action_RegisterWebView");
                        break;
                }
            } else if (json.has("success")) {


                String message = "";
                if (json.has("message")) {
                    message = json.getString("message");
                }
                message += ",success:false";

                if (json.has("obj")) {
                    // obj is read as text and parsed as its own JSON object; a blank value leaves
                    // the result false.
                    String obj = json.getString("obj");

                    if (!UiUtils.isBlank(obj)) {
                        JSONObject objData = new JSONObject(obj);

                        if (objData != null) {

                            Iterator<String> keys = objData.keys();


                            int hasAge = 0;
                            int hasHeight = 0;
                            int hasSex = 0;
                            int hasWeight = 0;

                            // Field order in the payload does not matter, since each key is
                            // compared case-insensitively.
                            while (keys.hasNext()) {
                                String key = String.valueOf(keys.next());

                                if (key != null) {
                                    // A non-empty head URL sets hasAge, the same flag the age key
                                    // sets, and is stored synchronously on this thread.
                                    if (key.equalsIgnoreCase("headurl")) {
                                        final String headUrl = objData.getString(key);
                                        Log.i(getClass().getSimpleName(), "HeadUrlparseFromServer: " + headUrl);
                                        if (!headUrl.isEmpty()) {
                                            // Set before the callbacks run: LoginPresenter's onSuccess loads this URL.
                                            SettingsManager.getInstance().setHeadUrl(headUrl);
                                            AccountManager.getInstance().setHeadPhotoUrl(headUrl);
                                            hasAge = 1;
                                        }
                                    }
                                    if (key.equalsIgnoreCase("age")) {
                                        String ageString = objData.getString(key);
                                        if (!ageString.isEmpty()) {
                                            // A non-numeric value throws out of this method.
                                            final int age = Integer.parseInt(ageString);
                                            // The setter is posted to the main thread, so it runs
                                            // after the current main-thread work and possibly
                                            // after this method has returned.
                                            Handler mainHandler = new Handler(Looper.getMainLooper());
                                            mainHandler.post(new GatedTask() {
                                                @Override
                                                public void execute() {
                                                    SettingsManager.getInstance().setBirthYear(age);
                                                }
                                            });
                                            hasAge = 1;
                                        }


                                    } else if (key.equalsIgnoreCase("height")) {
                                        String heightString = objData.getString(key);
                                        if (!heightString.isEmpty()) {
                                            final int height = Integer.parseInt(heightString);
                                            Handler mainHandler = new Handler(Looper.getMainLooper());
                                            mainHandler.post(new GatedTask() {
                                                @Override
                                                public void execute() {
                                                    SettingsManager.getInstance().setHeight(height);
                                                }
                                            });
                                            hasHeight = 1;
                                        }
                                    } else if (key.equalsIgnoreCase("sex")) {
                                        String sexString = objData.getString(key);
                                        if (!sexString.isEmpty()) {
                                            final int sex = Integer.parseInt(sexString);
                                            Handler mainHandler = new Handler(Looper.getMainLooper());
                                            mainHandler.post(new GatedTask() {
                                                @Override
                                                public void execute() {
                                                    // 0 maps to male; any other number, such as 1,
                                                    // stores false.
                                                    SettingsManager.getInstance().setMale((sex == 0) ? true : false);
                                                }
                                            });
                                            hasSex = 1;
                                        }
                                    } else if (key.equalsIgnoreCase("phoneNumber")) {
                                        // Phone number and username set no flag, so their absence
                                        // does not affect the result; the phone is stored at once
                                        // on this thread.
                                        String phoneString = objData.getString(key);
                                        if (!phoneString.isEmpty()) {
                                            AccountManager.getInstance().setTel(phoneString);
                                        }
                                    } else if (key.equalsIgnoreCase("weight")) {
                                        String weightString = objData.getString(key);
                                        if (!weightString.isEmpty()) {
                                            final int weight = Integer.parseInt(weightString);
                                            Handler mainHandler = new Handler(Looper.getMainLooper());
                                            mainHandler.post(new GatedTask() {
                                                @Override
                                                public void execute() {
                                                    SettingsManager.getInstance().setWeight(weight);
                                                }
                                            });
                                            hasWeight = 1;
                                        }
                                    } else if (key.equalsIgnoreCase("username")) {
                                        final String userName = objData.getString(key);
                                        if (!userName.isEmpty()) {
                                            Handler mainHandler = new Handler(Looper.getMainLooper());
                                            mainHandler.post(new GatedTask() {
                                                @Override
                                                public void execute() {
                                                    SettingsManager.getInstance().setUserName(userName);
                                                }
                                            });
                                        }

                                    }
                                }
                            }

                            // 体重、性别、身高、头像或年龄都已返回时才算成功
                            if (hasWeight != 0 && hasSex != 0 && hasHeight != 0 && hasAge != 0) {
                                // Example: headurl, sex, height and weight without age gives true;
                                // age, sex and height without weight gives false.
                                result = true;
                            }

                        }
                    }
                }
            }
        }

        return result;
    }


    /**
     * Leaves the stored listener unchanged.
     */
    public void requestProfiles() {
        request("", false, null);

    }

    /**
     * The listener is stored before loading, so a 1030 reply to this request can reach it; it
     * stays in place for later loads.
     */
    public void refresh(boolean forceReload, ProfileCallback listener) {
        this.listener = listener;
        loadProfiles(forceReload);
    }


    public void loadProfiles(boolean forceReload) {
        // true goes through the base class reload path, false through requestProfiles.
        if (forceReload) {
            reload();
        } else {
            requestProfiles();
        }
    }
}
