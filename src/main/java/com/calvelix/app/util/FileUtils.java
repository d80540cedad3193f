/*
 * Static file helpers for creating a path's directory, recursive deletion, bitmap decoding,
 * whole-file reading and File construction. Failures become null or empty results with a log line,
 * except that ensureDir throws CacheDirException.
 */
package com.calvelix.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtils
{

	/**
	 * Treats everything before the last separator as the directory, so "/a/b/c.txt" ensures
	 * "/a/b"; returns true only when this call created it, false when it already existed, mkdirs
	 * failed or the path has no separator.
	 */
	public static boolean ensureDir(String filePath)
	{
		boolean created = false;

		if (filePath != null)
		{
			int slashIndex = filePath.lastIndexOf(File.separator);
			if (slashIndex != -1)
			{
				String dir = filePath.substring(0, slashIndex);
				File dirFile = new File(dir);
				if (!dirFile.exists())
				{
					created = dirFile.mkdirs();
				}
				else
				{
					/*
					 * If the cache path exists, we still need to make sure 
					 * that it's not a regular file.
					 */
					if (!dirFile.isDirectory())  
					{
						throw new CacheDirException(
						"Cache dir is a file not a dir, try change your path.");
					}
				}
			}
		}
		
		return created;
	}
	
	
	public static void deleteRecursively(File file)
    {
       if(file==null || !file.exists()) {
           return;
       } 
       // Children are emptied depth first and deleted before the folder itself, because
       // File.delete removes only empty directories; each result is logged at error level.
       if(file.isDirectory()) {
    		if (file.listFiles().length == 0) {
    			AppLog.error("folder = ="+file.toString()
 			           +"");
    			AppLog.error("folder del="+file.delete()
  			           +""); 
    			
    		}
    		else {
    			for (File child : file.listFiles()) {
    				if(child.isDirectory()) {
    					deleteRecursively(child);
    				}
    			
    			AppLog.error("child ="+child.toString()
 			           +"");
    			AppLog.error("child del="+child.delete()
 			           +""); 
    			
    			}
    			// The emptied folder itself goes last.
    			AppLog.error("folder del="+file.delete()
  			           +""); 
    		}
       } else 
  	  {
           file.delete();
       }
       } 
	 /**
	  * Returns null when the file is missing, when decoding runs out of memory, or when
	  * BitmapFactory cannot decode the data.
	  */
	 public static Bitmap loadBitmap(String url) {
	        Bitmap bitmap = null;
	        File imageFile = new File(url);
	        FileInputStream fis = null;
	        try {
	        	  fis = new FileInputStream(imageFile);
	              bitmap = BitmapFactory.decodeStream(fis);
	        } catch (FileNotFoundException e) {
	        	AppLog.error("FileNotFoundException");
	        } catch (OutOfMemoryError e) {
	        	AppLog.error("OutOfMemoryError");
	        } finally {
	        	if (fis != null) {
	        		try {
	        			fis.close();
	        		} catch (IOException e) {
	        			AppLog.error("IOException");
	        		}
	        	}
	       }    
	        return bitmap;
	    	
	    }
	 
	/**
	 * The file's content; empty when it cannot be read.
	 */
	public static byte[] readBytes(String path)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			FileInputStream in = new FileInputStream(path);
			byte[] block = new byte[4096];
			for (int len; (len = in.read(block)) != -1; )
				out.write(block, 0, len);
			in.close();
		}
		catch (IOException e)
		{
			AppLog.error("IOException");
		}
		// If a read fails after the file opened, the bytes read before the failure are still
		// returned.
		return out.toByteArray();
	}

	//
	// Create the file directories
	//
	public static File createFile(String filePath, String fileName)
	{
		File file = null;
		ensureDir(filePath);
		try
		{
			// Paths are joined without a separator, so filePath needs a trailing one: "/a/b/" and
			// "c.txt" give "/a/b/c.txt" after ensureDir creates "/a/b"; the file itself is not
			// created.
			file = new File(filePath + fileName);
			
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		return file;
	}
}
