package com.calvelix.app.util;

/**
 * An application-level exception class for use in cases that require
 * handling of IO exceptions due to cache dir (file) operations.
 */
public class CacheDirException extends RuntimeException
{
	/**
	 * Unchecked, so callers of FileUtils.ensureDir need not declare it.
	 */
	public CacheDirException(String s)
	{
		super(s);
	}
}
