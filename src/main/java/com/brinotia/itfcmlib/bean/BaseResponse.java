package com.brinotia.itfcmlib.bean;

import java.io.Serializable;

/**
 * Envelope of every push gateway answer: code 0 is success, msg explains a failure and data holds
 * the payload (a Guid for updateuserinfo).
 */
public class BaseResponse<T> implements Serializable {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
