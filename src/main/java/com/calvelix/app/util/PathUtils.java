package com.calvelix.app.util;

public class PathUtils
{
	/**
	 * Concatenate two paths with a '/' path-separator.
	 * @param basePath the base path which *preceeds* the relPath.
	 * @param relPath the relative path that *follows* the basePpath.
	 * @return a path concatenation of relPath and basePath.  If either value
	 *  is null, the other value is returned.  If both values are null,
	 *  null is also returned.
	 */
	public static String joinPath(String basePath, String relPath)
	{
		// joinPath("a/", "/b") and joinPath("a", "b") both give "a/b". Only one leading separator
		// of relPath is removed.
		String path = relPath;
		
		if  (basePath != null)
		{
			path = relPath == null ? basePath : 
				((basePath.endsWith("/")) 
				? basePath : basePath + "/") +
					trimLeadingSeparator(relPath);
		}
		
		return path;
	}
	
	/**
	 * Removes the leading '/' (slash) or '../' (relative path) from the path.
	 * @param path the operand which may contain a leading '/' path. This variable
	 *  may be null.
	 * @return returns the path if it is null, (or a trimmed variant if necessary) 
	 */
	public static String trimLeadingSeparator(String path)
	{
		String result = path;
		
		if (result != null)
		{
			// Only one prefix is removed: "//x" becomes "/x" and "../../x" becomes "../x".
			if (result.startsWith("/"))
			{
				result = result.substring("/".length());
			}
			else if (result.startsWith("../"))
			{
				result = result.substring(
					"../".length());
			}
		}
		
		return result;
	}
}
