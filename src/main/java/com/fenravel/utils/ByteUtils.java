package com.fenravel.utils;

public class ByteUtils {

    /**
     * True for a non-empty run of decimal digits.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }

    /**
     * Hex dump of a packet, e.g. {0x01, (byte) 0xAB} gives "01 AB".
     */
    public static String bytesToString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(String.format("%02X", data[i] & 0xFF));
            }
        }
        return sb.toString();
    }

    /**
     * Nickname length rule: at most 30 bytes, counting a non-ASCII character as 2, so 15 Chinese
     * characters or 30 Latin ones.
     */
    public static boolean isWithinByteLimit(String text) {
        int bytes = 0;
        for (int i = 0; i < text.length(); i++) {
            bytes += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return bytes <= 30;
    }
}
