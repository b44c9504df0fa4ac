/*
 * Serializable wrapper holding one UserInfoModel in its info field, set by the constructor or the
 * setter.
 */
package com.brinotia.itfcmlib.bean;

import java.io.Serializable;

public class Info implements Serializable {
    public UserInfoModel info;

    public Info(UserInfoModel info){
        this.info = info;
    }

    public UserInfoModel getInfo() {
        return info;
    }

    public void setInfo(UserInfoModel info) {
        this.info = info;
    }
}
