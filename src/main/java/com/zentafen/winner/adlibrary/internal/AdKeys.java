/*
 * Holds a token and two app ids as mutable static strings for other ad code to read.
 */
package com.zentafen.winner.adlibrary.internal;

public class AdKeys {
    public static String encodedToken = "YOUR_SECURITY_TOKEN";

    public static String appIdPrimary = "YOUR_APP_ID_PRIMARY";
    public static String appIdSecondary = "YOUR_APP_ID_SECONDARY";
}
