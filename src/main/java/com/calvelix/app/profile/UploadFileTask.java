/*
 * Zips one folder of collected data files and uploads it. startUpload removes any leftover
 * upload.zip in the data dir, and findFolder zips the plain files of the first subfolder that
 * produces a zip. That folder's name is kept in folderName before postFile sends to the upload
 * URL, and nameUploadFile names the request with AppDirs.getUploadZipPath(). On the reply,
 * handleResult deletes each file named as a key of "obj" inside that folder and, if success is
 * true, sets sync-upload and deletes the zip and the whole folder. folderName is shared state, so
 * a reply is matched to whatever folder the latest startUpload chose.
 */
package com.calvelix.app.profile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calvelix.app.application.AppUrls;
import com.calvelix.app.application.DebugConfig;
import com.calvelix.app.funtion.AppDirs;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.http.HttpRequest;
import com.calvelix.app.http.RequestTask;
import com.calvelix.app.util.FileUtils;
import com.calvelix.app.util.GatedTask;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.xzip;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileTask extends RequestTask
{
	private static final String serverUrl = AppDirs.getUploadDataPath();
	private String folderName;
	private final String uploadUrl = AppUrls.buildUploadUrl();
	private Context context;
	public UploadFileTask(Context context)
	{
		// Starts with an empty URL; the real upload URL is passed to postFile in startUpload.
		super(context, "", "", "", false, null);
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
					if (DebugConfig.isDebug())
					{
						UiUtils.logInfo(response);
					}
				}
			});
			JSONObject object = new JSONObject(response);
			if (object != null)
			{
				isParsed = handleResult(object);
			}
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
			}
			message += ",success:" + success;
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
			if(object.has("obj"))
			{
				JSONObject subObject = object.getJSONObject("obj");
				if(subObject != null)
				{
					Iterator<String> keys = subObject.keys();
					while(keys.hasNext())
					{
						String key = String.valueOf(keys.next());
						if(key != null)
						{
							subObject.getString(key);
							//delete folder
							File target = FileUtils.createFile(AppDirs.getDataDir() + "/" + folderName + "/", key);
							// Canonical paths keep deletion inside the folder: a key such as
							// "../x" resolves outside it and is skipped.
							if (isWithin(new File(AppDirs.getDataDir() + "/" + folderName), target))
							{
								FileUtils.deleteRecursively(target);
							}
						}
					}
					
				}
				
			}
			// With success false the files listed in "obj" are already deleted, but the zip and
			// the folder with its remaining files stay.
			if(success)
			{
				//All files are uploaded successfully
				SettingsManager.getInstance().setSyncUpload(true);
				
				//delete zip file 
				FileUtils.deleteRecursively(FileUtils.createFile(AppDirs.getDataDir() + "/", "upload.zip"));
				//delete folder
				FileUtils.deleteRecursively(FileUtils.createFile(AppDirs.getDataDir() + "/", folderName));
			}
					
			isParsed = true;
		}
		return isParsed;
	}
	private static boolean isWithin(File dir, File file)
	{
		try
		{
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The separator is appended so a sibling such as "data2" does not match "data", and
			// the folder does not count as inside itself.
			return filePath.startsWith(dirPath + File.separator);
		}
		catch (IOException e)
		{
			// A path that cannot be resolved counts as outside, so nothing is deleted for it.
			return false;
		}
	}

	@Override
	protected boolean nameUploadFile(HttpRequest request)
	{
		request.markStopped();
        request.setName(AppDirs.getUploadZipPath());
		return true;
	}
	
	/**
	 * Folders are tried in listFiles order, which is not guaranteed; empty folders and folders
	 * holding only subfolders are passed over, and null input gives null.
	 */
	private String findFolder(File[] files)
	{
		if (files == null)
		{
			return null;
		}
		for (File folderFile : files)
		{
			if(folderFile.isDirectory())
			{
				File[] fileList =  folderFile.listFiles();
				if(zipFiles(fileList))
				{
					return folderFile.getName();
				}
			}
				
		}
		return null;
	}
	/**
	 * Zips only the non-directory entries at the top level into upload.zip in the data dir;
	 * returns true only if there was at least one and xzip.zipFiles threw no IOException.
	 */
	private static boolean zipFiles(File[] fileList)
	{
		List<File> files = new ArrayList<File>();
		boolean success = false;
		if(fileList != null)
		{
			for(int i = 0; i< fileList.length;i++)
			{
				if (!fileList[i].isDirectory())
				{
					
					files.add(fileList[i]);
				}
			}
		
		if(!files.isEmpty())
		{
			try
			{
				xzip.zipFiles(files, FileUtils.createFile(AppDirs.getDataDir() + "/", "upload.zip"));
				success = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		}
		return success;
	}
	
	public boolean startUpload()
	{
		boolean success = false;
		folderName = "";
		//uploadfile not delete,find new one
		FileUtils.deleteRecursively(FileUtils.createFile(AppDirs.getDataDir() + "/", "upload.zip"));		
		String dataDir = AppDirs.getDataDir();
		File dataDirFile = new File(dataDir);
		
		File[] fileList = dataDirFile.listFiles();		
		String folder = findFolder(fileList);
		String url = uploadUrl;
		if(folder != null)
		{
			if(!folder.isEmpty())
			{
				//there are files to upload, so don't sync.
				folderName = folder;
				SettingsManager.getInstance().setSyncUpload(false);
				postFile(url, "", false, null);
				if (DebugConfig.isDebug())
				{
					UiUtils.logInfo("upload " + folder + " to " + url);
				}	
				success = true;
			}
		}
		// True only when a folder was found and postFile was called; with no folder, folderName
		// stays "".
		return success;

	}

	@Override
	protected void cacheData(HttpRequest request, byte[] data)
	{
		super.cacheData(request, data);
	}
}
