/*
 * Serializable record of one lotto pick, holding the picked numbers string and two int time
 * values, open_time and system_time.
 */
package com.zentafen.winner.common.bean;

import java.io.Serializable;

public class LottoRecordBean implements Serializable {
    private String picked_num;
    private int open_time;
    private int system_time;

    public String getPicked_num() {
        return picked_num;
    }

    public void setPicked_num(String picked_num) {
        this.picked_num = picked_num;
    }

    public int getOpen_time() {
        return open_time;
    }

    public void setOpen_time(int open_time) {
        this.open_time = open_time;
    }

    public int getSystem_time() {
        return system_time;
    }

    public void setSystem_time(int system_time) {
        this.system_time = system_time;
    }

    /**
     * Prints only picked_num; open_time and system_time are left out of the string.
     */
    @Override
    public String toString() {
        return "LottoRecordBean{" +
                "picked_num='" + picked_num + "'" +
                '}';
    }

}
