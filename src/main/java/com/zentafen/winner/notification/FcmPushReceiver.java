/*
 * Handles callbacks from a push library: binding the device to the saved user, routing clicked
 * messages, and recording arrivals. When the library reports a device id, the stored user id is
 * registered as the alias, but only once a login token exists. A click while the app is in the
 * background restarts the app at its splash screen with the message payload. In the foreground,
 * the payload is posted on EventBus instead.
 */
package com.zentafen.winner.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.brinotia.itfcmlib.ITApi;
import com.brinotia.itfcmlib.bean.ITMessage;
import com.brinotia.itfcmlib.receiver.PushReceiver;
import com.brinotia.itfcmlib.receiver.RequestCallback;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.utils.Foreground;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.ui.SplashActivity;
import com.ads.adapter.Analytics;

import org.greenrobot.eventbus.EventBus;

import java.util.WeakHashMap;

public class FcmPushReceiver extends PushReceiver {
    @Override
    public void onReceiveGuid(Context context, String s) {
        Logger.debug("it_push", "onReceiveGuid", s);

        TokenBean tokenBean = PrefsStore.getInstance().getToken();
        // With no saved token there is no user id to bind, so aliasing is skipped for this
        // callback.
        if (tokenBean == null) {
            return;
        }
        ITApi.setAlias(context, tokenBean.getUser_id(), new RequestCallback() {
            @Override
            public void onSuccess(String msg) {
                Logger.info("ITApi.setAlias success");
            }

            @Override
            public void onFail(String msg) {
                Logger.info("ITApi.setAlias failed: " + msg);
            }
        });
    }

    @Override
    public void onMessageClicked(Context context, ITMessage msg) {
        if (Foreground.getInstance().isBackground()) {
            // Records in preferences that the app is being opened from a push before the activity
            // starts.
            PrefsStore.getInstance().setPushOpen(true);
            Intent intent = new Intent(context, SplashActivity.class);
            intent.putExtra("extra", msg.extra);
            // The target tab travels as the enum's ordinal, so its meaning depends on the
            // declaration order of NotificationType.
            intent.putExtra("FromNotification", NotificationTrigger.NotificationType.MainTab.ordinal());
            intent.putExtra("clickAction", "ga_fcm_push_click");
            intent.putExtra("notificationText", msg.body);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK drops any
            // existing task so the app starts fresh from the splash screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(context, intent);
        } else {
            Message message = new Message();
            // Foreground subscribers receive what 0 with the raw extra payload in place of a new
            // activity.
            message.what = 0;
            message.obj = msg.extra;

            EventBus.getDefault().post(message);
        }
    }

    @Override
    public void onMessageReceived(Context context, ITMessage msg) {
        WeakHashMap<String, String> analyticMapData = new WeakHashMap<>();
        analyticMapData.put("way", msg.getBody());
        Analytics.logEvent("ga_fcm_push_received", analyticMapData);
        // Stores the time of the latest received push in milliseconds since the epoch, overwriting
        // the previous value.
        PrefsStore.getInstance().setLong("FCM_RECEIVE_TIME", System.currentTimeMillis());
    }

    public static void startActivity(Context context, Intent intent) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored rather than passed to startActivity.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
