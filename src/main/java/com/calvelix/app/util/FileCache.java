package com.calvelix.app.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * FileCache is used to read files from the cache path; whenever the file does
 * not exist there or is empty, the file is read from the assets directory.
 * 
 * Since we don't know if the file is a binary file and don't want to deal with 
 * all the common binary file types, such as .png,.gif,.jpg etc, we are storing 
 * all the files as strings, if they need to be binary, you might need to 
 * write another API for this, 
 *
 */
public class FileCache 
{
	protected String filePath;
	protected String assetName;	
	private	 Context context;
	protected boolean loaded;
	
    private     DataOutputStream              writer;
    private     ByteArrayOutputStream   buffer;
	
	/**
	 * A file cache directs the load mechanism to the appropriate resource. 
	 * The order of sources: local file, assets.  
	 * 
	 * @param c
	 * @param filePath The file to load resources from. When available.
	 * @param assetName Alternate resource in the assets, used when the
	 *  local file is missing or empty.
	 */
	public FileCache(Context c, String filePath, String assetName) 
	{
		context = c;
		this.filePath = filePath;
		this.assetName = assetName;
		
        buffer = new ByteArrayOutputStream();
        writer = new DataOutputStream(buffer);
		loaded = false;
	}

	/**
	 * Load resource content asynchronously delegating to onEmpty() 
	 * if no content value is retrieved.
	 */
	public void load() 
	{
		// onLoaded and onEmpty are called from inside the Initializer callback.
		Initializer.start(new Initializer.Callback()
		{
			@Override
			public void execute()
			{
				loadFromSource();
			}			
		});
	}
	
	/**
	 * Loads content from the local file system or, failing that, the assets.
	 */
	private void loadFromSource()
	{
		android.content.res.AssetManager assets = null;
		InputStream is = null;
		// A second load starts afresh, from an empty buffer.
		buffer.reset();
		loaded = false;
		
		try 
		{
			File file = new File(filePath);
			
			// A zero-length local file counts as missing, so the asset is used instead.
			if(file.exists() && file.length() > 0)
			{
				is = new FileInputStream(filePath); 
			}
			else 
			{
				// With no usable local file and no asset name, is stays null and only onEmpty is
				// called.
				if (assetName != null)
				{
					assets = context.getAssets();
				 	is = assets.open(assetName);
				}
			}
			
			if (is != null)
			{
				int len;
				// Copies in 1024-byte blocks until read returns -1 at end of stream.
				byte[] block = new byte[1024];
				
				while ((len = is.read(block)) != -1) {						
					writer.write(block, 0, len);	
				}
		
				// loaded is set before onLoaded. An exception thrown by onLoaded is therefore
				// caught below without also calling onEmpty.
				loaded = true;
				// Content is always decoded as UTF-8, so binary files do not round-trip through
				// this text form.
				String s =  new String(buffer.toByteArray(), "utf-8"); 
				onLoaded(s);
			}
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// onEmpty runs for any failure before loaded was set, including missing sources and
			// open or read errors. It runs before the stream is closed.
			if (!loaded) {
				onEmpty();
			}
			
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}	
	
	/**
	 * This is invoked when the resource is loaded from a source.
	 * @param data
	 */
	protected void onLoaded(String data){};
	
	/**
	 * This is invoked when the implementation could not retrieve the data.
	 */
	protected void onEmpty(){}

	/**
	 * Write the encoded text to the file system.
	 * @param data
	 */
	public void writeText(String data)
	{
		if (data != null)
		{
			// getBytes uses the platform default charset, which is UTF-8 on Android and matches
			// the decoding in loadFromSource.
			byte[] bytes = data.getBytes();
			writeBytes(bytes);
		}
	}
	
	/**
	 * Write the given byte array to the file system.
	 * @param data
	 */
	public void writeBytes(byte[] data)
	{
		writeBytes(data, false);
	}
	
	/**
	 * Writes a subset of the given byte array to the filesystem.
	 * @param data
	 * @param len the length of the data to write
	 */
	public void writeBytes(byte[] data, int len)
	{
		writeBytes(data, len, false);
	}
	/**
	 * Writes the byte array to the file system.
	 * @param data
	 * @param append true of the file should be appended.  false if it should
	 *  be overwritten.
	 */
	public void writeBytes(byte[] data, boolean append)
	{
		writeBytes(data, data.length, append);
	}
	
	/**
	 * Writes the byte array to the file system.
	 * @param data
	 * @param len the length of the data to write
	 * @param append true of the file should be appended.  false if it should
	 *  be overwritten.
	 */
	public void writeBytes(byte[] data, int len, boolean append)
	{
		// Parent directories are created first, because FileOutputStream does not create them.
		// Write errors are only passed to AppLog, which is silent unless enabled.
		ensureParentDir(filePath);
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(filePath, append);
			// len must lie within 0..data.length. Otherwise write throws
			// IndexOutOfBoundsException, which is not caught here.
			fos.write(data, 0, len);
		}
		catch (FileNotFoundException fnfe)
		{
			AppLog.error(fnfe.toString());
		} 
		catch (IOException e) 
		{
			AppLog.error(e.toString());
		}
		finally
		{
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					AppLog.error(e.toString());
				}
			}
		}
	}
	
	/**
	 * Create the parent directory of the given path if it does not exist.
	 * @param filePath
	 * @return true if the directory was created successfully.
	 */
	
	private boolean ensureParentDir(String filePath) {
		
		// Unlike FileUtils.ensureDir, this does not reject an existing regular file at the parent
		// path. The later write then fails with FileNotFoundException and is only logged.
		boolean created = false;
        if(filePath != null) {
            int slashIndex = filePath.lastIndexOf(File.separator);
            if(slashIndex != -1) {
                String dir = filePath.substring(0, slashIndex);   
                File dirFile = new File(dir);
                if(!dirFile.exists()) {
                    created = dirFile.mkdirs();
                }
            }  
        }
        return created;
	}
}
