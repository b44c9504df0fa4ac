/*
 * Serializable push message built from a push data map. The messaging service creates it from the
 * FCM payload and hands it to PushHelper and the app's listener. NotificationClickReceiver reads
 * it back from an Intent extra named ITMessage.
 */
package com.brinotia.itfcmlib.bean;

import java.io.Serializable;
import java.util.Map;

public class ITMessage implements Serializable {
    public String title;
    public String body;
    public String extra;
    public String msg_id;
    public String unfold;
    public int style;

    /**
     * Copies title, body, msg_id, extra and unfold straight from the map, so any key that is
     * absent leaves that field null.
     */
    public ITMessage(Map<String, String> data) {
        this.title = data.get("title");
        this.body = data.get("body");
        this.msg_id = data.get("msg_id");
        this.extra = data.get("extra");
        this.unfold = data.get("unfold");
        String style = data.get("style");
        // A missing or non-numeric style leaves style at its default of 0. For example, "2" gives
        // 2, while "two" prints the stack trace and keeps 0.
        if (style != null) {
            try {
                this.style = Integer.parseInt(style);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public String getBody() {
        return body;
    }

    public String getExtra() {
        return extra;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public String getUnfold() {
        return unfold;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnfold(String unfold) {
        this.unfold = unfold;
    }
}
