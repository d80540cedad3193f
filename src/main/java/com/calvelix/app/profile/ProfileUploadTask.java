/*
 * Edits the user's nickname and avatar through RequestTask. updateProfile encodes the nickname and
 * builds the edit URL with nickName and editType parameters. It then either sends a nickname-only
 * request with requestWithBody, or saves the image with BitmapUtils, clears the sync-upload
 * setting and calls postFile; nameUploadFile marks the request stopped and names it with the
 * avatar file path. On a reply, handleResult acts on the first key present among InvalidToken,
 * NoUinfos and success, sending a broadcast through SystemHelper or storing the new head URL and
 * setting sync-upload true after success.
 */
package com.calvelix.app.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calvelix.app.application.AppUrls;
import com.calvelix.app.application.DebugConfig;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.AppDirs;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.http.HttpRequest;
import com.calvelix.app.http.RequestTask;
import com.calvelix.app.util.FileUtils;
import com.calvelix.app.util.GatedTask;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.BitmapUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the user's avatar and/or nickname.
 */
public class ProfileUploadTask extends RequestTask
{
	private String uploadUrl = AppUrls.buildEditAvatarUrl();
	private String filePath;
	private static final String serverUrl = AppDirs.getUploadDataPath();
	private Context context;
	
	public ProfileUploadTask(Context context)
	{
		super(context, "", "", "", false, null);
		this.context = context;
	}

	@Override
	protected boolean handleResponse(HttpRequest request, final String response, boolean isCached)
	{
		boolean isParsed = false;
		try
		{
			// Posted to the main looper's Handler, so the debug toast and log happen before the
			// reply is even parsed.
			new Handler(Looper.getMainLooper()).post(new GatedTask()
			{
				@Override
				public void execute()
				{
					UiUtils.showToastIfDebug(context, response);
					if (DebugConfig.isDebug())
					{
						UiUtils.logInfo("uploadtask return data:"+response);
					}
				}
			});
			// Parsed directly, not through ResponseParser, so the InvalidToken and NoUinfos
			// branches fire only if the server sends those keys itself; any exception, including
			// non-JSON text, makes the result false.
			JSONObject object = new JSONObject(response);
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
			boolean success = object.getBoolean("success");
			String message = "";
			if(object.has("message"))
			{
				message = object.getString("message");
			    Log.i("", "parseFromServer: "+message);
			    // The message string must itself be JSON text; if not, the JSONException reaches
			    // handleResponse, which returns false without the refresh broadcast or the
			    // sync-upload change.
			    JSONObject data = new JSONObject(message);
			    if(data.has("headurl"))
			    {
			    	SettingsManager.getInstance().setHeadUrl(data.getString("headurl"));
			    	Log.i("getBitmapdev","bitmap"+AccountManager.getInstance().getHeadPhotoName());
			    }
			}
			
			// Example: message {"headurl":"h"} with success true gives
			// {"headurl":"h"},success:true for the toast and log.
			message += ",success:" + success ;
			final String msg = message;
			new Handler(Looper.getMainLooper()).post(new GatedTask()
			{
				@Override
				public void execute()
				{
					SystemHelper.sendBroadcast(context, "com.calvelix.app.HomeFragment.ACTION_REFRESH_HOME");
					UiUtils.showToastIfDebug(context, msg);
					if (DebugConfig.isDebug())
					{
						UiUtils.logInfo(msg);
					}
				}
			});
			if(success)
			{
				SettingsManager.getInstance().setSyncUpload(true);
			}
			
			// True whenever a success key was handled, even when the server reports failure.
			isParsed = true;
		}
		return isParsed;
	}

	@Override
	protected boolean nameUploadFile(HttpRequest request)
	{
		request.markStopped();
		String avatarPath = FileUtils.createFile(AppDirs.getImagesDir() + "/", AccountManager.getInstance().getHeadPhotoName()).getAbsolutePath();
		request.setName(avatarPath);
		return true;
	}

	/**
	 * editType is 1 for image only, 2 for nickname only and 0 for both. Nickname-only edits go
	 * through requestWithBody, while image edits are posted with postFile. Returns false only when
	 * both nickname and image are null.
	 */
	public boolean updateProfile(Bitmap image, String nickname)
	{
		filePath = "";
		boolean success = false;

		int editType = 0;
		if(!TextUtils.isEmpty(nickname))
		{
		// Encoded before it goes into the query, so a space becomes "+"; null and empty names are
		// left as they are.
		nickname = URLEncoder.encode(nickname);
		}

		String avatarPath = FileUtils.createFile(AppDirs.getImagesDir() + "/",
		AccountManager.getInstance().getHeadPhotoName()).getAbsolutePath();
		String url = avatarPath;

		StringBuffer fullUrl = new StringBuffer(uploadUrl);
		if(nickname==null||nickname.length() == 0)
		{
		 if(image != null)
		 {  
		    BitmapUtils.saveBitmap(image);
			editType = 1;
			
		 }
		 else if(nickname != null)
		 {
		   // empty nickname without image is still sent as a nickname edit
		   requestWithBody(fullUrl.append("&nickName="+nickname).append("&editType="+2).toString(), "", false, null);
		   return true;
		 }
		 else
		   return false;
		}
		else
		{
		 if(image == null)
		 {
		   requestWithBody(fullUrl.append("&nickName="+nickname).append("&editType="+2).toString(), "", false, null);
		   return true;
		 }
		 else
		 {
		   if(nickname!=null&&nickname.length()!=0)
		   {
		     fullUrl.append("&nickName="+nickname);
		   }
		   else
		     return false;
		   
		   BitmapUtils.saveBitmap(image);
		   editType = 0;
		   
		 }
		}

		// Example: an image with nickname "Ann Lee" gives base + "&nickName=Ann+Lee&editType=0",
		// while an image with no nickname gives base + "&editType=1".
		fullUrl.append("&editType="+editType);
		if (url != null && !url.isEmpty())
		{
		filePath = url;
		// Stays false until a reply with success true sets it back in handleResult.
		SettingsManager.getInstance().setSyncUpload(false);
		postFile(fullUrl.toString(),"", false, null);
		success = true;
		if (DebugConfig.isDebug())
		{
		UiUtils.logInfo("upload " + url + " to " + fullUrl);
		}
		}
		return success;

	}
	@Override
	protected void cacheData(HttpRequest request, byte[] data)
	{
		super.cacheData(request, data);
	}
}
