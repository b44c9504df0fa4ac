/*
 * Keeps at most one registered instance of this receiver in static fields: register unregisters
 * the previous one, stores the context and registers a new receiver for Wi-Fi and connectivity
 * actions. onReceive looks only at connectivity changes and picks out connected, available
 * non-Wi-Fi networks.
 */
package com.sylelix.innocommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private static Context appContext;
    private static NetworkConnectChangedReceiver receiver;

    public static void register(Context context) {
        try {
            unregister();
            // The context stays referenced statically until a later register replaces it.
            appContext = context;
            receiver = new NetworkConnectChangedReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            mFilter.addAction("android.net.wifi.STATE_CHANGE");
            mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(receiver, mFilter);
        } catch (Throwable e) {
            AppUtils.handleException(e);
        }
    }

    public static void unregister() {
        try {
            if (appContext != null && receiver != null) {
                // receiver is cleared but appContext is kept, so a second unregister does nothing.
                appContext.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Throwable e) {
            AppUtils.handleException(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                // Reads the network described by the broadcast's EXTRA_NETWORK_INFO extra; nothing
                // happens when it is absent.
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null && NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()
                        && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    // the connection type is read but not acted on
                    networkInfo.getType();
                }
            }
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }
}
