/*
 * Answers connectivity questions from the application's ConnectivityManager, obtained through
 * AppGlobals, and treats a missing manager or no active network as offline.
 */
package com.zentafen.winner.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zentafen.winner.common.AppGlobals;

public final class NetworkUtils {

  public enum NetworkType {
    NETWORK_ETHERNET,
    NETWORK_WIFI,
    NETWORK_4G,
    NETWORK_3G,
    NETWORK_2G,
    NETWORK_UNKNOWN,
    NETWORK_NO
  }

  public static boolean isConnected() {
    NetworkInfo info = getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  /**
   * True only when the active network's type is Wi-Fi; a null manager or no active network gives
   * false.
   */
  public static boolean isWifi() {
    ConnectivityManager cm = (ConnectivityManager) AppGlobals.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    NetworkInfo ni = cm.getActiveNetworkInfo();
    return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
  }

  /**
   * Returns null when the manager is unavailable, which isConnected treats as not connected.
   */
  private static NetworkInfo getActiveNetworkInfo() {
    ConnectivityManager cm = (ConnectivityManager) AppGlobals.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return null;
    }
    return cm.getActiveNetworkInfo();
  }
}
