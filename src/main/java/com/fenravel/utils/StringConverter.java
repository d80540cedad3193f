/*
 * Converts strings to an int and to an MD5 hex digest.
 */
package com.fenravel.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringConverter {

	public static int toInt(String str) {
		str = str.trim();
		// Trims first, so padded numbers pass; a failed ByteUtils.isNumeric check throws
		// RuntimeException.
		if (ByteUtils.isNumeric(str))
			return Integer.parseInt(str);
		else
			throw new RuntimeException("字符串不能转换为数字");
	}
	
	/**
	 * 计算字符串的md5值
	 *
	 */
	public static String md5(String plainText) {
	    String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes("UTF-8"));
			byte b[] = md.digest();
			
			int i;
			
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Maps each signed byte to 0-255 and pads it to two hex digits, so -1 becomes ff
				// and 10 becomes 0a, giving 32 characters.
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {}
		return result;
	}
}
