// Stand-in for the Fyber offer wall SDK (string helpers, shrunk names): b(s) tells whether s
// has text, c(s) trims it.
package com.fyber.utils;

public class b {
    public static boolean b(String s) {
        return s != null && s.trim().length() > 0;
    }

    public static String c(String s) {
        return s == null ? null : s.trim();
    }
}
