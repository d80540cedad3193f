package com.fenravel.utils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

public class xzip {

	// Load the library
	static {
		// Runs on first use of the class; without the native library for the device ABI it throws
		// UnsatisfiedLinkError.
		System.loadLibrary("xzip");
	}

	/**
	 * Entries are stored under the bare file name, so same-named files from different directories
	 * get duplicate entry names.
	 */
	public static void zipFiles(Collection<File> files, File zipFile) throws IOException {
		int zip = createzip(zipFile.getCanonicalPath(), 2);
		for(File file : files) {
			String filename = file.getCanonicalPath();
			zipadd(zip, file.getName(), filename, 2);
		}
		closezip(zip);
	}


	// Native methods
	private native static int createzip(String filename, int startAddr);
	private native static int zipadd(int zipId, String fileName, String filePath, int startAddr);
	private native static int closezip(int zipId);
}
