/*
 * Carries a lotto update as two values, a long open_time and an int lottery_code, and is
 * Serializable so it can be stored or passed as one object.
 */
package com.zentafen.winner.common.bean;

import java.io.Serializable;

public class LottoUpdateBean implements Serializable {

    private long open_time;
    private int lottery_code;

    public long getOpen_time() {
        return open_time;
    }

    public void setOpen_time(long open_time) {
        this.open_time = open_time;
    }

    public int getLottery_code() {
        return lottery_code;
    }
}
