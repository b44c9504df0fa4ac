/*
 * Turns connectivity broadcasts into EventBus string events. Only a change from disconnected to
 * connected posts net_connected, while every broadcast that is not both connected and available
 * posts net_disconnected. Wifi on/off broadcasts are only logged.
 */
package com.zentafen.winner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

public class NetWorkChangReceiver extends BroadcastReceiver {
    /**
     * Starts true, so a connected broadcast that arrives first posts nothing; only an earlier
     * disconnect arms the next net_connected.
     */
    private boolean connected = true;

    @Override
    public void onReceive(Context context, Intent intent) {

        // 这个监听wifi的打开与关闭，与wifi的连接无关
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Falls back to 0 when the extra is missing.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.e("TAG", "wifiState:" + wifiState);
        }
        // 这个监听网络连接的设置，包括wifi和移动数据的打开和关闭。.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            //获取联网状态的NetworkInfo对象
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                //如果当前的网络连接成功并且网络连接可用
                if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                    if (connected == false) {
                        EventBus.getDefault().post("net_connected");
                        connected = true;
                    }

                } else   {
                    // Not deduplicated: each repeated disconnected broadcast posts the event
                    // again.
                    EventBus.getDefault().post("net_disconnected");
                    connected = false;

                }
            }
        }

    }
}
