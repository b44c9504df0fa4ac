/*
 * Reports network state from the system ConnectivityManager's active network. Both checks answer
 * false for a null context, for no active network, or when the lookup throws.
 */
package com.ads.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils {
    /***
     * 描述：是否有网络连接
     *
     * @param context Context
     * @return true 可用 false 不可用
     */


    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                try {
                    // 获取网络连接管理的对象
                    NetworkInfo info = connectivity.getActiveNetworkInfo();
                    // isAvailable only means a connection could be made, so this can be true
                    // before one is actually up. A thrown exception falls through to false.
                    if ((info != null) && info.isAvailable()) {
                        // 判断当前网络是否可用
                        return true;
                    }
                } catch (Exception e) {

                }
            }
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the check above, this needs an established connection, so a network that is still
        // connecting counts as false.
        return networkInfo != null && networkInfo.isConnected();
    }

}
