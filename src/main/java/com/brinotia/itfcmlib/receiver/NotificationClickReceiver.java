/*
 * Handles the broadcast sent when a shown notification is clicked. It reads the ITMessage from the
 * Intent extra named ITMessage and reports code 2003. It then hands the message to the registered
 * listener, if any, and reports code 2004. Each report builds a NotifyDataBean, so
 * ITPushClient.context must be set when a click arrives.
 */
package com.brinotia.itfcmlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinotia.itfcmlib.ITApi;
import com.brinotia.itfcmlib.ITPushClient;
import com.brinotia.itfcmlib.bean.ClientMsgNotifyBean;
import com.brinotia.itfcmlib.bean.ITMessage;
import com.brinotia.itfcmlib.bean.IdTypesBean;
import com.brinotia.itfcmlib.bean.NotifyDataBean;
import com.ads.adapter.PushHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushHelper.log("通知被点击");
        ITMessage itMessage = (ITMessage) intent.getSerializableExtra("ITMessage");
        // An Intent without the extra is dropped before any report is sent.
        if (itMessage == null) return;
        reportMessageEvent(itMessage, 2003);
        if (ITPushClient.pushReciver != null)
            ITPushClient.pushReciver.onMessageClicked(context, itMessage);
        else {
            PushHelper.log("该应用未注册推送监听");
        }
        // Code 2004 goes out after the callback returns, even when no listener was registered. If
        // the callback throws, 2004 is not sent.
        reportMessageEvent(itMessage, 2004);
    }

    /**
     * Wraps the message's msg_id and the given code in the same nested IdTypesBean, NotifyDataBean
     * and ClientMsgNotifyBean report that the messaging service builds, then sends it through
     * ITApi.clientMsgNotify.
     */
    public final void reportMessageEvent(ITMessage itMessage, int type) {


        IdTypesBean idTypesBean = new IdTypesBean();
        idTypesBean.setMsg_ids(new String[]{itMessage.getMsg_id()});
        idTypesBean.setType(type);

        List<IdTypesBean> idTypesBeans = new ArrayList<>();
        idTypesBeans.add(idTypesBean);

        NotifyDataBean notifyDataBean = new NotifyDataBean();
        notifyDataBean.setId_types(idTypesBeans);

        ClientMsgNotifyBean clientMsgNotifyBean = new ClientMsgNotifyBean();
        clientMsgNotifyBean.setNotify_data(notifyDataBean);

        ITApi.clientMsgNotify(clientMsgNotifyBean);
    }
}
