/*
 * Sends the user's sex, birth year, height and weight, which are built into the request URL at
 * construction. uploadUserInfo either cancels the task, or clears the user-upload setting and
 * calls request. The reply goes through ResponseParser, and handleResult broadcasts logout or
 * no-user-info, or on success sets user-upload and broadcasts a home refresh. Unlike the other
 * upload tasks here, handleResponse returns the server's success value itself.
 */
package com.calvelix.app.profile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calvelix.app.application.AppUrls;
import com.calvelix.app.funtion.AppDirs;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.http.HttpRequest;
import com.calvelix.app.http.RequestTask;
import com.calvelix.app.http.ResponseParser;
import com.calvelix.app.util.GatedTask;
import com.calvelix.app.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the user's profile fields.
 */
public class UserInfoUploadTask extends RequestTask
{
    private static final String cacheFile = AppDirs.getUploadUserInfoPath();
    private Context context;

    public UserInfoUploadTask(Context context, String sex, String birthYear, String height, String weight)
    {
        // The URL carries all four profile fields. cacheFile and "upload_userinfo.dat" are
        // passed on to RequestTask.
        super(context, AppUrls.buildUserProfilesUrl(sex, birthYear, height, weight), cacheFile, "upload_userinfo.dat", false, null);
        this.context = context;
    }

    @Override
    protected boolean handleResponse(HttpRequest request, final String response, boolean isCached)
    {
        boolean isParsed = false;
        try
        {
            new Handler(Looper.getMainLooper()).post(new GatedTask()
            {
                @Override
                public void execute()
                {
                    UiUtils.showToastIfDebug(context, response);
                }
            });
            // ResponseParser turns failure replies into flag objects, so code "1025" reaches the
            // logout branch; unknown codes and "1037" carry no handled key and give false with no
            // broadcast.
            JSONObject object = ResponseParser.parse(response, getClass().getName());
            if (object != null)
                isParsed = handleResult(object);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isParsed;
    }

    private boolean handleResult(JSONObject object) throws JSONException
    {
        boolean isParsed = false;
        if (object.has("InvalidToken"))
        {
            if (object.getBoolean("InvalidToken"))
            {
                SystemHelper.sendBroadcast(context, "com.calvelix.app.ACTION_LOGOUT");
            }
        }
        else if (object.has("NoUinfos"))
        {
            if (object.getBoolean("NoUinfos"))
            {
                SystemHelper.sendBroadcast(context, "com.calvelix.app.ACTION_NOUSERINFO");
            }
        }
        else if (object.has("success"))
        {
            // A reply with success false returns false and leaves the user-upload setting
            // unchanged.
            isParsed = object.getBoolean("success");
            if (isParsed)
            {
                SettingsManager.getInstance().setUserUpload(true);
                SystemHelper.sendBroadcast(context, "com.calvelix.app.HomeFragment.ACTION_REFRESH_HOME");
            }
        }
        return isParsed;
    }

    public void resetUserInfo()
    {
        // Cleared before sending, so it becomes true again only after a reply with success true.
        SettingsManager.getInstance().setUserUpload(false);
        request("", false, null);
    }

    public void uploadUserInfo(boolean stopUpload)
    {
        if (stopUpload)
        {
            // Calls RequestTask's cancel; the user-upload setting is not changed on this path.
            this.cancel();
        }
        else
        {
            resetUserInfo();
        }
    }

    @Override
    protected void cacheData(HttpRequest request, byte[] data)
    {
        super.cacheData(request, data);
    }
}
