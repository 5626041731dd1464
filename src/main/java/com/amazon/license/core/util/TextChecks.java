/*
 * Static check for whether a string is null or has length zero.
 */
package com.amazon.license.core.util;

public final class TextChecks {
  private TextChecks() {
  }

  public static boolean isNullOrEmpty(String value) {
    return (value == null) || (value.length() == 0);
  }
}
