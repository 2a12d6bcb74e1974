/* Stand-in for the mapping SDK's string helpers. */
package com.esri.core.internal.util;

public class StringUtils {

  public static String join(Object[] values, String separator) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < values.length; i++)
      b.append(i > 0 ? separator : "").append(values[i]);
    return b.toString();
  }

  public static String join(int[] values, String separator) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < values.length; i++)
      b.append(i > 0 ? separator : "").append(values[i]);
    return b.toString();
  }

  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isEmpty(Object[] values) {
    return values == null || values.length == 0;
  }

  public static boolean isEmpty(int[] values) {
    return values == null || values.length == 0;
  }
}
