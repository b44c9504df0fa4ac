/*
 * Receives FCM data messages and turns each into server reports and a callback to the app. Every
 * data message is first reported with code 2001. The pass_through flag then picks one of two
 * paths. Pass-through messages are reported with 2002 and forwarded to ITPushClient.pushReciver.
 * Notification messages are shown through PushHelper, reported with 2002 when notifications are
 * enabled, and forwarded as well. The service also saves refreshed FCM tokens and sends them on
 * through ITApi.updateUserInfo.
 */
package com.brinotia.itfcmlib.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.brinotia.itfcmlib.ITApi;
import com.brinotia.itfcmlib.ITPushClient;
import com.brinotia.itfcmlib.bean.ClientMsgNotifyBean;
import com.brinotia.itfcmlib.bean.ITMessage;
import com.brinotia.itfcmlib.bean.IdTypesBean;
import com.brinotia.itfcmlib.bean.NotifyDataBean;
import com.brinotia.itfcmlib.bean.UnfoldBean;
import com.brinotia.itfcmlib.utils.Utils;
import com.ads.adapter.ImageLoadTask;
import com.ads.adapter.PushHelper;
import com.ads.adapter.StyleTaskListener;
import com.ads.adapter.UnfoldTaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        PushHelper.log("FCM onMessageReceived");

        // A message with an empty data map is ignored entirely: it gets no report, no notification
        // and no callback.
        if (message.getData().size() > 0) {//有数据负荷
            PushHelper.log("Message data payload: " + message.getData());

            Map<String, String> data = message.getData();
            String title = data.get("title");
            String body = data.get("body");
            String msg_id = data.get("msg_id");
            String extra = data.get("extra");
            String unfold = data.get("unfold");
            String style = data.get("style");
            int style1 = 0;
            if (style != null) {
                try {
                    style1 = Integer.parseInt(style);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // Code 2001 with this message's msg_id is reported for every data message, before
            // deciding how it is shown. A missing msg_id is sent as a null array element.
            IdTypesBean idTypesBean = new IdTypesBean();
            idTypesBean.setMsg_ids(new String[]{msg_id});
            idTypesBean.setType(2001);

            List<IdTypesBean> idTypesBeans = new ArrayList<>();
            idTypesBeans.add(idTypesBean);

            // Constructing NotifyDataBean reads ITPushClient.context for guid, IMEI and app id, so
            // that context must already be set when a message arrives.
            NotifyDataBean notifyDataBean = new NotifyDataBean();
            notifyDataBean.setId_types(idTypesBeans);

            ClientMsgNotifyBean clientMsgNotifyBean = new ClientMsgNotifyBean();
            clientMsgNotifyBean.setNotify_data(notifyDataBean);

            ITApi.clientMsgNotify(clientMsgNotifyBean);


            // Only the exact string "1" counts as pass-through. A missing key or any other value,
            // such as "true", takes the notification path.
            boolean isPassThrough = false;
            try {
                //判断是透传消息还是通知
                isPassThrough = "1".equals(message.getData().get("pass_through"));

            } catch (Exception e) {
                PushHelper.log(e.toString());
            }

            if (isPassThrough) {//透传
                Map<String, String> data1 = message.getData();
                String title1 = data1.get("title");
                String body1 = data1.get("body");
                String msg_id1 = data1.get("msg_id");
                String extra1 = data1.get("extra");
                String unfold1 = data1.get("unfold");
                String style2 = data1.get("style");
                int style3 = 0;
                if (style2 != null) {
                    try {
                        style3 = Integer.parseInt(style2);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                IdTypesBean idTypesBean1 = new IdTypesBean();
                idTypesBean1.setMsg_ids(new String[]{msg_id1});
                // Pass-through messages report 2002 as soon as they arrive, whether or not a
                // listener is registered or notifications are enabled.
                idTypesBean1.setType(2002);

                List<IdTypesBean> idTypesBeans1 = new ArrayList<>();
                idTypesBeans1.add(idTypesBean1);

                NotifyDataBean passThroughDataBean = new NotifyDataBean();
                passThroughDataBean.setId_types(idTypesBeans1);

                ClientMsgNotifyBean passThroughNotifyBean = new ClientMsgNotifyBean();
                passThroughNotifyBean.setNotify_data(passThroughDataBean);

                ITApi.clientMsgNotify(passThroughNotifyBean);
                // With a listener registered the method returns here; otherwise it falls through
                // to the final log line.
                if (ITPushClient.pushReciver != null) {
                    ITPushClient.pushReciver.onReceivePassThroughMessage(ITPushClient.context, new ITMessage(message.getData()));
                    return;
                }
            } else {//通知消息

                // The notification is built only when the static context is set. The 2002 report
                // and the listener callback below run either way.
                Context context = ITPushClient.context;
                ITMessage message1 = new ITMessage(message.getData());
                if (context != null) {

                    // Android 8.0 and later need the channel before a notification can be posted.
                    // Running this on every message reuses the same channel id rather than adding
                    // channels.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Create the NotificationChannel
                        NotificationChannel importance = new NotificationChannel("channel_brinotia", "Import Notifications", NotificationManager.IMPORTANCE_HIGH);
                        importance.setShowBadge(true); // set if badge should be show, or not

                        NotificationManager notificationManager =
                                context.getSystemService(NotificationManager.class);
                        notificationManager.createNotificationChannel(importance);
                    }

                    // Any style other than 2 takes the else branch, including the 0 left by a
                    // missing or unparsable style.
                    if (message1.getStyle() == 2) {
                        // style 2: the body is handed to ImageLoadTask before notifying
                        new ImageLoadTask(new StyleTaskListener(context, message1)).execute(message1.getBody());
                    } else {
                        // unfold is consulted only for messages whose style is not 2. A malformed
                        // or blank unfold string falls back to the plain notification.
                        if (!TextUtils.isEmpty(message1.getUnfold())) {
                            UnfoldBean unfoldBean = null;
                            try {
                                unfoldBean = new Gson().fromJson(message1.getUnfold(), UnfoldBean.class);
                            } catch (Exception e) {
                                PushHelper.log(e.toString());
                            }
                            // A parse failure or JSON null leaves unfoldBean null, which maps to
                            // type 0 and the plain notification. An unfold such as {"type":3} also
                            // lands in the final else.
                            int unfoldType = unfoldBean != null ? unfoldBean.getType() : 0;
                            String content = unfoldBean != null ? unfoldBean.getContent() : null;
                            if (unfoldType == 1) {
                                // unfold type 1: show the content as text
                                PushHelper.showNotification(context, message1, content, null);
                            } else if (unfoldType == 2) {
                                // unfold type 2: the content is handed to ImageLoadTask
                                new ImageLoadTask(new UnfoldTaskListener(context, message1)).execute(content);
                            } else {
                                PushHelper.showNotification(context, message1);
                            }
                        } else {
                            PushHelper.showNotification(context, message1);
                        }
                    }
                }
                // On this path, 2002 is reported only when Utils.isNotificationEnabled allows it,
                // whereas pass-through messages report it unconditionally.
                if (Utils.isNotificationEnabled(ITPushClient.context)) {
                    Map<String, String> data1 = message.getData();
                    String title1 = data1.get("title");
                    String body1 = data1.get("body");
                    String msg_id1 = data1.get("msg_id");
                    String extra1 = data1.get("extra");
                    String unfold1 = data1.get("unfold");
                    String style2 = data1.get("style");
                    int style3 = 0;
                    if (style2 != null) {
                        try {
                            style3 = Integer.parseInt(style2);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    IdTypesBean idTypesBean1 = new IdTypesBean();
                    idTypesBean1.setMsg_ids(new String[]{msg_id1});
                    idTypesBean1.setType(2002);

                    List<IdTypesBean> idTypesBeans1 = new ArrayList<>();
                    idTypesBeans1.add(idTypesBean1);

                    NotifyDataBean receivedDataBean = new NotifyDataBean();
                    receivedDataBean.setId_types(idTypesBeans1);

                    ClientMsgNotifyBean receivedNotifyBean = new ClientMsgNotifyBean();
                    receivedNotifyBean.setNotify_data(receivedDataBean);

                    ITApi.clientMsgNotify(receivedNotifyBean);
                }
                // The listener gets a new ITMessage built from the same data, not the message1
                // instance handed to PushHelper.
                if (ITPushClient.pushReciver != null) {
                    ITPushClient.pushReciver.onMessageReceived(ITPushClient.context, new ITMessage(message.getData()));
                    return;
                }
            }

            // Reached from either path when no listener is registered.
            PushHelper.log("该应用未注册推送监听");
        }

    }

    @Override
    public void onNewToken(String token) {
        // A token is saved and sent only when it differs from the stored one and
        // ITPushClient.context is set. A token skipped because the context was unset is not
        // stored, so the same token is handled on a later call.
        String oldToken = PushHelper.getString(getApplicationContext(), "token", "");
        if (ITPushClient.context != null&&!oldToken.equals(token)){
            // The token is saved first, so a repeat delivery of the same token is skipped next
            // time.
            PushHelper.putString(getApplicationContext(), "token",token);
            ITApi.updateUserInfo(getApplicationContext());
        }

    }

}
