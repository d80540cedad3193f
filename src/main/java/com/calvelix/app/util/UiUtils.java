/*
 * Static UI helpers that share process-wide state: one reused Toast, a log4j logger configured by
 * initLogger, timestamps for tap debouncing, and flags for a user lock and the register page.
 * Bitmaps are saved by compressing in memory and writing to a file, and Bundle builders put
 * fragment arguments under fixed string keys. None of the static fields is guarded by
 * synchronization.
 */
package com.calvelix.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.calvelix.app.funtion.AppDirs;
import com.calvelix.app.http.WebConfig;

/**
 * The functionKit
 */
public class UiUtils 
{
    /**
     * Time of the last tap that was not judged rapid; it starts at 0, so the first tap never
     * counts as rapid.
     */
    private static long lastTapTime;

    private static boolean userLocked = false;
    private static SparseArray<Integer> intCache = new SparseArray<Integer>();
    
    
    public static void showToast(Context c, int id)
    {
    	showToast(c, c.getString(id));
    }
    
    /**
     * One Toast is kept for the process and reused, so a new message replaces the text of the one
     * showing; it keeps the Context of the first call that created it.
     */
    private static Toast toast = null;
    
    public static void showToast(Context c, String s)
    {
    	if (toast == null)
    	{
    		toast = Toast.makeText(c, s, Toast.LENGTH_LONG);
    	}
    	else
    	{
    		toast.setText(s);
    		toast.setDuration(Toast.LENGTH_LONG);
    	}
    	toast.show();
    }
    /**
     * Uses the same shared Toast and shows nothing unless WebConfig.isDebugMode() is true.
     */
    public static void showToastIfDebug(Context c, String s)
    {
    	if(WebConfig.isDebugMode())
    	{
    		if (toast == null)
    		{
    			toast = Toast.makeText(c, s, Toast.LENGTH_LONG);
    		}
    		else
    		{
    			toast.setText(s);
    			toast.setDuration(Toast.LENGTH_LONG);
    		}
    		toast.show();
    	}
    }


    private static Logger logger;
    /**
     * logError, logInfo and setUserLock throw NullPointerException until this has run. Output goes
     * to log.txt under AppDirs.getFilesDir() and to logcat, as "[date] message". Loggers under
     * org.apache are limited to ERROR.
     */
    public static void initLogger(Context c){
        LogConfigurator logConfigurator = new LogConfigurator();
        String log = AppDirs.getFilesDir()+"/log.txt";
        logConfigurator.setFileName(log);
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setLevel("org.apache", Level.ERROR);
        logConfigurator.setUseFileAppender(true);
        logConfigurator.setFilePattern("[%d] %m %n");
        logConfigurator.setLogCatPattern("[%d] %m %n");
        logConfigurator.setUseLogCatAppender(true);
        logConfigurator.configure();
        logger = Logger.getLogger("log4j");
    }
    public static void logError(String log) {logger.error(log); }
    public static void logInfo(String log) {logger.info(log); }
    /**
     * Whitespace and the literal word null in any case count as blank: " nULL " trims to "nULL"
     * and returns true.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().equals("") || text.trim().equalsIgnoreCase("null");
    }
    public static boolean saveJpeg(Bitmap bitmap, String outSaveFilePath){
        return saveBitmap(bitmap, outSaveFilePath, Bitmap.CompressFormat.JPEG);
    }
    public static boolean savePng(Bitmap bitmap, String outSaveFilePath){
        return saveBitmap(bitmap, outSaveFilePath, Bitmap.CompressFormat.PNG);
    }
    /**
     * Returns true only once the compressed bytes have been written; a null argument or any
     * exception gives false. The parent directory is not created, so a missing one makes
     * createNewFile throw and the method return false.
     */
    private static boolean saveBitmap(Bitmap bitmap, String outSaveFilePath, Bitmap.CompressFormat format){
        boolean flag = false;
        if(bitmap!=null && outSaveFilePath!=null){
            FileOutputStream fileOutputStream = null;
            try{
                File file = new File(outSaveFilePath);
                if(!file.exists()){
                    file.createNewFile();
                }
                fileOutputStream = new FileOutputStream(file);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Quality 100 is the highest for JPEG and is ignored for the lossless PNG format;
                // the whole image is compressed into memory before one write to the file.
                bitmap.compress(format, 100, outputStream);
                fileOutputStream.write(outputStream.toByteArray());
                outputStream.flush();
                fileOutputStream.flush();
                outputStream.close();
                flag = true;
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if(fileOutputStream!=null){
                    try{
                        fileOutputStream.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return  flag;
    }
    private static long lastRepeatTime;
    
    /** 
     * isRapidTap is a method to check if the last two tap time are in the 400ms
     * 
     * @return true if the tap time is in 400ms
     */
    public static boolean isRapidTap()     
    {     	
        long curTime = System.currentTimeMillis();     
        long intervalTime = curTime - lastTapTime;
        boolean isRapidTap = false;
     
        // lastTapTime moves only on a tap that is not rapid, so the 400 ms window runs from the
        // last accepted tap: taps at 1000, 1300 and 1500 ms give false, true, false. An interval
        // of 0, two taps in the same millisecond, also counts as not rapid.
        if (0 < intervalTime && intervalTime < 400)      
            isRapidTap = true;     
       
        else      
            lastTapTime = curTime;     
       
        return isRapidTap;     
    }   
    
    /**
     * Same rule as isRapidTap with a 1000 ms window and its own timestamp, so the two checks do
     * not affect each other.
     */
    public static boolean isRapidRepeat(){
        long curTime = System.currentTimeMillis();
        long intervalTime = curTime - lastRepeatTime;
        boolean isRapidRepeat = false;

        if (0 < intervalTime && intervalTime < 1000)
            isRapidRepeat = true;

        else
            lastRepeatTime = curTime;

        return isRapidRepeat;
    }
    /**
     * The Bundle builders share fixed keys: href under Fragment_Html_Key, the first text under
     * Fragment_Text1_Key and the second under Fragment_Text2_Key; whatever reads the arguments
     * must use the same strings.
     */
    public final static Bundle newTextBundle(String text)
    {
    	Bundle args = new Bundle();
        args.putString("Fragment_Text2_Key", text);
        return args;
    }
    public final static Bundle newFinishBundle(String text, boolean is_finish)
    {
    	Bundle args = new Bundle();
        args.putString("Fragment_Text2_Key", text);
        args.putBoolean("is_Finish", is_finish);
        return args;
    }
    /**
     * Both ids are resolved through the Context's Resources, which throws
     * Resources.NotFoundException for an unknown id.
     */
    public final static Bundle newBundle(Context c, String href, int text1id, int text2id)
    {
    	Resources res = c.getResources();
    	String text1 = res.getString(text1id);
    	Bundle args = new Bundle();
        args.putString("Fragment_Html_Key", href);
        args.putString("Fragment_Text1_Key", text1);
        args.putString("Fragment_Text2_Key", res.getString(text2id));
        return args;
    }
    public final static Bundle newBundle(Context c, String href, int text1id)
    {
    	Resources res = c.getResources();
    	String text1 = res.getString(text1id);
    	Bundle args = new Bundle();
        args.putString("Fragment_Html_Key", href);
        args.putString("Fragment_Text1_Key", text1);
        return args;
    }
    public final static Bundle newBundle(Context c, String href,int text1id,boolean flag)
    {
    	Resources res = c.getResources();
    	String text1 = res.getString(text1id);
    	Bundle args = new Bundle();
        args.putString("Fragment_Html_Key", href);
        args.putString("Fragment_Text1_Key", text1);
        args.putBoolean("Fragment_Multiple_Key", flag);
        return args;
    }
    
    /**
     * loadingTextId is a string resource id, resolved to the loading text. loadingTip goes under the Text2
     * key.
     */
    public final static Bundle newBundle(Context c, String 
    			href, int text1id, String loadingTip, int loadingTextId,boolean flag)
    {
    	Resources res = c.getResources();
    	String text1 = res.getString(text1id);
    	String loadingText = res.getString(loadingTextId);
    	Bundle args = new Bundle();
        args.putString("Fragment_Html_Key", href);
        args.putString("Fragment_Text1_Key", text1);
        args.putBoolean("Fragment_Multiple_Key", flag);
        // Only this builder adds the resolved loading text, and under a package-qualified key
        // rather than a Fragment_ one.
        args.putString("com.calvelix.app.core.LoadingText",loadingText);
        args.putString("Fragment_Text2_Key", loadingTip);
        return args;
    }
    public final static Bundle newBundle(Context c, String href, String text)
    {
       	Bundle args = new Bundle();
        args.putString("Fragment_Html_Key", href);
        args.putString("Fragment_Text1_Key", text);
        return args;
    }
    
	/**
	 * An integer id goes under Fragment_User_Key; the overload with a flag adds is_Finish, the
	 * same key newFinishBundle uses.
	 */
	public final static Bundle newBundle(int id)
	{
		Bundle args = new Bundle();
		args.putInt("Fragment_User_Key", id);
		return args;
	}
	
	public final static Bundle newBundle(int id,boolean flag)
	{
		Bundle args = new Bundle();
		args.putInt("Fragment_User_Key", id);
		args.putBoolean("is_Finish", flag);
		
		return args;
	}
	
	/**
	 * The lock is a plain static field, not persisted, so it is false again after the process
	 * restarts.
	 */
	public static void setUserLock(boolean lock)
	{
		userLocked = lock;
		logInfo("setUserLock : " + lock);
	}
	
	public static boolean isUserLocked()
	{
		return userLocked;
	}
	
    /**
     * True while RegisterWebViewFragment is open, from its onCreate to its onDestroy.
     */
    static boolean registerPageOpen = false;
     
	/** 
	 * Returns the flag set by setRegisterPageOpen.
	 */
	public static boolean isRegisterPageOpen()     
	{     	
		return UiUtils.registerPageOpen;     
 
	}   
	
	/**
	 * The field is package-private, so code in this package may also change it without this
	 * setter.
	 */
	public static void setRegisterPageOpen(boolean e)
	{
		UiUtils.registerPageOpen = e;
	}
}
