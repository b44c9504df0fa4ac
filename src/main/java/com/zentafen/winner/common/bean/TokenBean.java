/*
 * Holds a login result: token, user id, guide switch, guide test group and a two_dollars value,
 * with a getter and setter for each.
 */
package com.zentafen.winner.common.bean;

public class TokenBean {

    /**
     * Fields have package access, so classes in this package can read and write them without the
     * accessors.
     */
    String token;
    String user_id;
    int new_guide_switch;
    int new_guide_ab_test; // 0 老玩家    1新玩家
    int two_dollars;


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getNew_guide_switch() {
        return new_guide_switch;
    }

    public void setNew_guide_switch(int new_guide_switch) {
        this.new_guide_switch = new_guide_switch;
    }

    public int getNew_guide_ab_test() {
        return new_guide_ab_test;
    }

    public void setNew_guide_ab_test(int new_guide_ab_test) {
        this.new_guide_ab_test = new_guide_ab_test;
    }

    public int getTwo_dollars() {
        return two_dollars;
    }

    public void setTwo_dollars(int two_dollars) {
        this.two_dollars = two_dollars;
    }

    /**
     * Shows token, user_id and new_guide_switch only; new_guide_ab_test and two_dollars are left
     * out of the text.
     */
    @Override
    public String toString() {
        return "TokenBean{" +
                "token='" + token + '\'' +
                ", user_id='" + user_id + '\'' +
                ", new_guide_switch=" + new_guide_switch +
                '}';
    }
}
