package com.fenravel.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class xzip {

	/**
	 * Entries are stored under the bare file name, so same-named files from different directories
	 * get duplicate entry names (the second one then throws ZipException).
	 */
	public static void zipFiles(Collection<File> files, File zipFile) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			byte[] block = new byte[8192];
			for(File file : files) {
				zip.putNextEntry(new ZipEntry(file.getName()));
				FileInputStream in = new FileInputStream(file);
				try {
					int len;
					while ((len = in.read(block)) != -1) {
						zip.write(block, 0, len);
					}
				} finally {
					in.close();
				}
				zip.closeEntry();
			}
		} finally {
			zip.close();
		}
	}
}
