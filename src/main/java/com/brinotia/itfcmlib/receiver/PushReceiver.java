package com.brinotia.itfcmlib.receiver;

import android.content.Context;

import com.brinotia.itfcmlib.bean.ITMessage;

/**
 * The app's push callbacks, registered with ITPushClient.registerPushReciver. Each callback does
 * nothing unless overridden.
 */
public abstract class PushReceiver {
    /**
     * The gateway's guid for this device, after updateuserinfo or from the cache.
     */
    public void onReceiveGuid(Context context, String guid) {
    }

    /**
     * A message with pass_through "1": not shown, handed to the app only.
     */
    public void onReceivePassThroughMessage(Context context, ITMessage message) {
    }

    /**
     * A message that was shown as a notification.
     */
    public void onMessageReceived(Context context, ITMessage message) {
    }

    /**
     * The notification of a message was tapped.
     */
    public void onMessageClicked(Context context, ITMessage message) {
    }
}
