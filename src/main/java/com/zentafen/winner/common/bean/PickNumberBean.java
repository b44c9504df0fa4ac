/*
 * Maps Integer keys to NumberBean values. The map starts null, and the setter stores the caller's
 * map without copying.
 */
package com.zentafen.winner.common.bean;

import java.util.Map;

public class PickNumberBean {

    Map<Integer, NumberBean> hashMap;

    public Map<Integer, NumberBean> getHashMap() {
        return hashMap;
    }

    public void setHashMap(Map<Integer, NumberBean> hashMap) {
        this.hashMap = hashMap;
    }
}
