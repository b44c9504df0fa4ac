/*
 * Holds a withdrawal reply: a code, error text, and Data with a success flag and a record id.
 */
package com.zentafen.winner.common.bean;

public class WithDrawSuccessBean {
    public int code;
    public String error;
    public Data data;

    public class Data {
        public int success;
        public int record_id;
    }
}
