/*
 * Pairs an event type code with the message ids it applies to. The receivers fill it with one
 * msg_id and a code such as 2001, 2002, 2003 or 2004.
 */
package com.brinotia.itfcmlib.bean;

import java.io.Serializable;

public class IdTypesBean implements Serializable {

    public String[] msg_ids;
    public int type;

    public String[] getMsg_ids() {
        return msg_ids;
    }

    public int getType() {
        return type;
    }

    public void setMsg_ids(String[] msg_ids) {
        this.msg_ids = msg_ids;
    }

    public void setType(int type) {
        this.type = type;
    }
}
