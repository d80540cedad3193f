package com.calvelix.app.ble;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * Helper class for building strings for scan records.
 */
public class ScanRecordFormatter {

  /**
   * Returns "null" for null and "{}" for empty. Each byte[] value is printed element by element
   * with Arrays.toString.
   */
  static String sparseArrayToString(SparseArray<byte[]> sparseArray) {
    if (sparseArray == null) return "null";
    if (sparseArray.size() == 0) return "{}";
    StringBuilder buffer = new StringBuilder();
    buffer.append('{');
    for (int i = 0; i < sparseArray.size(); ++i) {
      buffer.append(sparseArray.keyAt(i)).append("=").append(Arrays.toString(sparseArray.valueAt(i)));
    }
    buffer.append('}');
    return buffer.toString();
  }

  /**
   * Entries are separated by ", ", and each byte[] value is printed element by element with
   * Arrays.toString.
   */
  static <T> String mapToString(Map<T, byte[]> map) {
    if (map == null) return "null";
    if (map.isEmpty()) return "{}";
    StringBuilder buffer = new StringBuilder();
    buffer.append('{');
    Iterator<Map.Entry<T, byte[]>> it = map.entrySet().iterator();
    while (it.hasNext()) {
      T key = it.next().getKey();
      buffer.append(key).append("=").append(Arrays.toString(map.get(key)));
      if (it.hasNext()) {
        buffer.append(", ");
      }
    }
    buffer.append('}');
    return buffer.toString();
  }
}
