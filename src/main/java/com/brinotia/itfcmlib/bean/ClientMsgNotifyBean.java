/*
 * Serializable wrapper whose notify_data field carries the NotifyDataBean that the receivers pass
 * to ITApi.clientMsgNotify as a message-event report.
 */
package com.brinotia.itfcmlib.bean;

import java.io.Serializable;

public class ClientMsgNotifyBean implements Serializable {

    public NotifyDataBean notify_data;

    public NotifyDataBean getNotify_data() {
        return notify_data;
    }

    public void setNotify_data(NotifyDataBean notify_data) {
        this.notify_data = notify_data;
    }
}
