/*
 * Holds a user status snapshot: coin and cash balances, creation time, feature switches, mission
 * counts, message count, offer wall rewards and a country rate block. Most fields are private with
 * plain getters and setters, but some have only a getter and a few are public with defaults. Two
 * getters change what they report: getMessage_count caps the stored count and getCreate_time
 * scales the stored time.
 */
package com.zentafen.winner.common.bean;

import java.util.List;

public class StatusBean {
    private long coin;
    private long create_time;
    private int cash;
    private int two_dollars;
    /**
     * Starts at 1 rather than 0, so a bean never given a value reports 1.
     */
    private int guide_status = 1;

    /**
     * Defaults to -1 and is read only through getBid, which has no matching setter.
     */
    private int bucket_num = -1;

    private int activity_invite_friend_entry;
    private int message_count;
    private int can_pop;
    private int play_one_dollars_is_corner;
    private String user_name;
    private List<OfferWallBean> fyber_offer_wall_reward;
    private long megam_balance;
    private int every_day_mission;
    private int every_day_mission_max;
    private int invite_friends_enable;
    private int is_prompt;
    private int activity_entrance;
    private int discount_gray;

    private int coin_rain_gray;

    public int getCoin_rain_gray() {
        return coin_rain_gray;
    }

    public long getDiscount_start_time() {
        return discount_start_time;
    }

    public void setDiscount_start_time(long discount_start_time) {
        this.discount_start_time = discount_start_time;
    }

    private long discount_start_time;
    /**
     * Public with defaults, so country_code is "US" and country_rate is a non-null CountryRate
     * until replaced.
     */
    public String country_code = "US";
    public CountryRate country_rate = new CountryRate();
    /**
     * A static nested class, so it can be built without a StatusBean; each new StatusBean gets its
     * own instance, not a shared one.
     */
    public static class CountryRate{
        public int rate = 1_000_000;
        public String unit = "$";
        public long total_cash = 555;
    }
    private String megam_mission_ab;//mega活动是否展示AB

    /**
     * Public int flags that default to 0 and have no accessors; callers read and write them
     * directly.
     */
    public int gift_cards_can_pop = 0;
    public int seven_day_mission_gray = 0;

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public int getGuide_status() {
        return guide_status;
    }

    public void setGuide_status(int guide_status) {
        this.guide_status = guide_status;
    }

    public int getActivity_invite_friend_entry() {
        return activity_invite_friend_entry;
    }

    public void setActivity_invite_friend_entry(int activity_invite_friend_entry) {
        this.activity_invite_friend_entry = activity_invite_friend_entry;
    }

    /**
     * Caps the count at 99 and writes the cap back into the field, e.g. a stored 150 returns 99
     * and stays 99 afterwards; values of 99 or less, including negatives, pass through unchanged.
     */
    public int getMessage_count() {
        if (message_count > 99) message_count = 99;
        return message_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }

    public int getPlay_one_dollars_is_corner() {
        return play_one_dollars_is_corner;
    }

    public void setPlay_one_dollars_is_corner(int play_one_dollars_is_corner) {
        this.play_one_dollars_is_corner = play_one_dollars_is_corner;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public List<OfferWallBean> getFyber_offer_wall_reward() {
        return fyber_offer_wall_reward;
    }

    public void setFyber_offer_wall_reward(List<OfferWallBean> fyber_offer_wall_reward) {
        this.fyber_offer_wall_reward = fyber_offer_wall_reward;
    }

    /**
     * Returns the stored value times 1000, e.g. 1500 gives 1500000, while the setter stores its
     * argument unscaled; passing a getter result back to setCreate_time multiplies it a second
     * time.
     */
    public long getCreate_time() {
        return create_time * 1000;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getCan_pop() {
        return can_pop;
    }

    public void setCan_pop(int can_pop) {
        this.can_pop = can_pop;
    }

    public int getTwo_dollars() {
        return two_dollars;
    }

    public void setTwo_dollars(int two_dollars) {
        this.two_dollars = two_dollars;
    }

    /**
     * Named differently from its field: it returns bucket_num, which is -1 when never set.
     */
    public int getBid() {
        return bucket_num;
    }

    public long getMegam_balance() {
        return megam_balance;
    }

    public void setMegam_balance(long megam_balance) {
        this.megam_balance = megam_balance;
    }

    public String getMegam_mission_ab() {
        return megam_mission_ab;
    }

    public void setMegam_mission_ab(String megam_mission_ab) {
        this.megam_mission_ab = megam_mission_ab;
    }

    public int getEvery_day_mission() {
        return every_day_mission;
    }

    public void setEvery_day_mission(int every_day_mission) {
        this.every_day_mission = every_day_mission;
    }

    public int getIs_prompt() {
        return is_prompt;
    }

    public void setIs_prompt(int is_prompt) {
        this.is_prompt = is_prompt;
    }

    public int getActivity_entrance() {
        return activity_entrance;
    }

    public void setActivity_entrance(int activity_entrance) {
        this.activity_entrance = activity_entrance;
    }

    public int getEvery_day_mission_max() {
        return every_day_mission_max;
    }

    public void setEvery_day_mission_max(int every_day_mission_max) {
        this.every_day_mission_max = every_day_mission_max;
    }

    public int getInvite_friends_enable() {
        return invite_friends_enable;
    }

    public void setInvite_friends_enable(int invite_friends_enable) {
        this.invite_friends_enable = invite_friends_enable;
    }

    public int getDiscount_gray() {
        return discount_gray;
    }
}
