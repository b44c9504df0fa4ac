/*
 * Carries a list of recent winners, each with an avatar, nick name, amount, time and a sign count,
 * exposed through plain getters and setters.
 */
package com.zentafen.winner.common.bean;

import java.util.List;

public class RecentWinnerBean {

    /**
     * Not initialised, so getList returns null until setList is called; callers must check for
     * null before iterating.
     */
    private List<RecentWinner> list;

    public List<RecentWinner> getList() {
        return list;
    }

    public void setList(List<RecentWinner> list) {
        this.list = list;
    }

    /**
     * Accessor names keep the underscore form of each field, e.g. getCash_num for cash_num and
     * getGet_time for get_time; each winner is a plain holder with no checks on its values.
     */
    public static class RecentWinner {

        private String avatar_url;//头像
        private int cash_num;//额度
        private long get_time;//时间
        private String nick_name;
        private int sign_num;

        public int getSign_num() {
            return sign_num;
        }

        public void setSign_num(int sign_num) {
            this.sign_num = sign_num;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }


        public int getCash_num() {
            return cash_num;
        }

        public void setCash_num(int cash_num) {
            this.cash_num = cash_num;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public long getGet_time() {
            return get_time;
        }

        public void setGet_time(long get_time) {
            this.get_time = get_time;
        }
    }
}
