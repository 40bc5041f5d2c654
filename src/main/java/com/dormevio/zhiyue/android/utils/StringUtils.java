/*
 * Null-tolerant string tests: null and whitespace-only text count as blank, and equals treats two
 * nulls as equal.
 */
package com.dormevio.zhiyue.android.utils;

/**
 * Null-safe string checks used across the app.
 */
public class StringUtils {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
