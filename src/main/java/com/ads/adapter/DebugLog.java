/*
 * Static logging hook whose log method leaves each message unused.
 */
package com.ads.adapter;

public class DebugLog {
 public static String prefix = "";

 public DebugLog() {
 }

 public static final void log(String msg) {
 }
}
