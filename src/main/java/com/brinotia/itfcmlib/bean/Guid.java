package com.brinotia.itfcmlib.bean;

import java.io.Serializable;

/**
 * The device id the push gateway assigns in answer to updateuserinfo.
 */
public class Guid implements Serializable {
    public String guid;

    public String getGuid() {
        return guid;
    }
}
