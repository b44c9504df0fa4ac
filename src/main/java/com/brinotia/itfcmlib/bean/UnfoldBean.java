package com.brinotia.itfcmlib.bean;

import java.io.Serializable;

/**
 * The "unfold" part of a push message, the content shown when the notification is expanded. type
 * 1: content is text, type 2: content is an image URL.
 */
public class UnfoldBean implements Serializable {
    public int type;
    public String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
