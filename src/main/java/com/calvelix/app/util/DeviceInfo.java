/*
 * Reports the SDK level and builds a user-agent string from a given href, the screen size in
 * pixels and the device maker, model and OS release.
 */
package com.calvelix.app.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.calvelix.app.funtion.base.AppContextHolder;

public class DeviceInfo extends AppContextHolder
{
	private static int count = 0;
	
	public static int sdkVersion()
	{
		return Build.VERSION.SDK_INT;
	}
	
	public static String buildUserAgent(Context context, String href)
	{
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
	    int width = metric.widthPixels;  // screen width in pixels
	    int height = metric.heightPixels;  // screen height in pixels
	    String vendor = Build.MANUFACTURER;
	    String model = Build.MODEL.replace(" ", "-");
	    String firmware = Build.VERSION.RELEASE;
	    	   
		// Underscores, and in the model also spaces, become hyphens; href "h", a 1080 by 1920
		// screen, maker "A_B", model "C D" and release "11" give the fixed prefix plus
		// "h;1080*1920;A-B-C-D;Android-11".
		vendor = vendor.replace("_", "-");
		model = model.replace("_", "-");
	    
		String manufacture = vendor + "-" + model + ";Android-" + firmware;
		StringBuffer userAgent = new StringBuffer();
		userAgent.append("vantor_");
		userAgent.append(href);
		userAgent.append(";");
		userAgent.append(width);
		userAgent.append("*");
		userAgent.append(height);
		userAgent.append(";");
		userAgent.append(manufacture);
		return userAgent.toString();
	}
}
