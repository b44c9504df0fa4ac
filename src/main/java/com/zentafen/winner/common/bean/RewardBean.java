/*
 * Describes one reward card result: amounts won and matched, refresh and expiry times, a unique
 * id, and image elements (cover, background, bonus area, paint coat and eight numbered slots),
 * each made of an id and a url. RewardBean, TreasureBox and ElementBean are Parcelable, so a card
 * can be written into a Parcel and rebuilt through each class's CREATOR, which calls its Parcel
 * constructor. The outer class writes ten numbers and then twelve elements, and its Parcel
 * constructor must read them back in exactly that order and type. obtainElements gathers the eight
 * numbered slots into a list in slot order.
 */
package com.zentafen.winner.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RewardBean implements Parcelable {

    private int event_id;
    private int card_id;
    private int won = 0;//赢了多少钱
    private int match_num;//匹配几个数
    private int reward_coin_num;//奖励金币数
    private int reward_cash_num;
    private int bouns = 0;//奖金区最后奖励的现金数
    /**
     * Starts empty and is not written by writeToParcel, so a bean rebuilt from a Parcel has a new
     * empty list whatever the source held.
     */
    public List<TreasureBox> treasure_box_list = new ArrayList<>();
    private int refresh_time;//刷卡时长多少秒
    private int expire_time;//过期时间
    /**
     * The eight numbered slots are read back by obtainElements in index order; any slot never set
     * stays null.
     */
    private ElementBean element_0;
    private ElementBean element_1;
    private ElementBean element_2;
    private ElementBean element_3;
    private ElementBean element_4;
    private ElementBean element_5;
    private ElementBean element_6;
    private ElementBean element_7;

    private long unique_id;
    private ElementBean cover;
    private ElementBean background;
    private ElementBean bouns_area;
    private ElementBean paintcoat;

    /**
     * Public and outside the Parcel form, like treasure_box_list; a bean rebuilt from a Parcel has
     * it at 0.
     */
    public int user_day_card_num;

    public long getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(long unique_id) {
        this.unique_id = unique_id;
    }

    public ElementBean getCover() {
        return cover;
    }

    public void setCover(ElementBean cover) {
        this.cover = cover;
    }

    public ElementBean getBackground() {
        return background;
    }

    public void setBackground(ElementBean background) {
        this.background = background;
    }

    public ElementBean getBouns_area() {
        return bouns_area;
    }

    public void setBouns_area(ElementBean bouns_area) {
        this.bouns_area = bouns_area;
    }

    public ElementBean getPaintcoat() {
        return paintcoat;
    }

    public void setPaintcoat(ElementBean paintcoat) {
        this.paintcoat = paintcoat;
    }

    public int getEvent_id() {
        return event_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public int getCard_id() {
        return card_id;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public int getWon() {
        return won;
    }

    public void setWon(int won) {
        this.won = won;
    }

    public int getMatch_num() {
        return match_num;
    }

    public void setMatch_num(int match_num) {
        this.match_num = match_num;
    }

    public int getReward_coin_num() {
        return reward_coin_num;
    }

    public void setReward_coin_num(int reward_coin_num) {
        this.reward_coin_num = reward_coin_num;
    }

    public int getReward_cash_num() {
        return reward_cash_num;
    }

    public void setReward_cash_num(int reward_cash_num) {
        this.reward_cash_num = reward_cash_num;
    }

    public int getBouns() {
        return bouns;
    }

    public void setBouns(int bouns) {
        this.bouns = bouns;
    }

    public int getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(int refresh_time) {
        this.refresh_time = refresh_time;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public ElementBean getElement_0() {
        return element_0;
    }

    public void setElement_0(ElementBean element_0) {
        this.element_0 = element_0;
    }

    public ElementBean getElement_1() {
        return element_1;
    }

    public void setElement_1(ElementBean element_1) {
        this.element_1 = element_1;
    }

    public ElementBean getElement_2() {
        return element_2;
    }

    public void setElement_2(ElementBean element_2) {
        this.element_2 = element_2;
    }

    public ElementBean getElement_3() {
        return element_3;
    }

    public void setElement_3(ElementBean element_3) {
        this.element_3 = element_3;
    }

    public ElementBean getElement_4() {
        return element_4;
    }

    public void setElement_4(ElementBean element_4) {
        this.element_4 = element_4;
    }

    public ElementBean getElement_5() {
        return element_5;
    }

    public void setElement_5(ElementBean element_5) {
        this.element_5 = element_5;
    }

    public ElementBean getElement_6() {
        return element_6;
    }

    public void setElement_6(ElementBean element_6) {
        this.element_6 = element_6;
    }

    public ElementBean getElement_7() {
        return element_7;
    }

    public void setElement_7(ElementBean element_7) {
        this.element_7 = element_7;
    }

    /**
     * Leaves every element null, treasure_box_list empty and all numbers at 0 until setters fill
     * them.
     */
    public RewardBean() {
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them: nine ints, the long unique_id,
     * then cover, background, bouns_area, paintcoat and element_0 to element_7; this differs from
     * field declaration order, so adding a field means changing both methods at the same position.
     */
    public RewardBean(Parcel in) {
        event_id = in.readInt();
        card_id = in.readInt();
        won = in.readInt();
        match_num = in.readInt();
        reward_coin_num = in.readInt();
        reward_cash_num = in.readInt();
        bouns = in.readInt();
        refresh_time = in.readInt();
        expire_time = in.readInt();
        unique_id = in.readLong();
        // Each element is read with ElementBean's class loader so readParcelable can find its
        // CREATOR; a null written by writeParcelable comes back as null.
        cover = in.readParcelable(ElementBean.class.getClassLoader());
        background = in.readParcelable(ElementBean.class.getClassLoader());
        bouns_area = in.readParcelable(ElementBean.class.getClassLoader());
        paintcoat = in.readParcelable(ElementBean.class.getClassLoader());
        element_0 = in.readParcelable(ElementBean.class.getClassLoader());
        element_1 = in.readParcelable(ElementBean.class.getClassLoader());
        element_2 = in.readParcelable(ElementBean.class.getClassLoader());
        element_3 = in.readParcelable(ElementBean.class.getClassLoader());
        element_4 = in.readParcelable(ElementBean.class.getClassLoader());
        element_5 = in.readParcelable(ElementBean.class.getClassLoader());
        element_6 = in.readParcelable(ElementBean.class.getClassLoader());
        element_7 = in.readParcelable(ElementBean.class.getClassLoader());
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(event_id);
        dest.writeInt(card_id);
        dest.writeInt(won);
        dest.writeInt(match_num);
        dest.writeInt(reward_coin_num);
        dest.writeInt(reward_cash_num);
        dest.writeInt(bouns);
        dest.writeInt(refresh_time);
        dest.writeInt(expire_time);
        // unique_id is the only long; writing or reading it with a different type would shift
        // every later value.
        dest.writeLong(unique_id);
        // writeParcelable accepts null, so unset slots survive the round trip as null.
        dest.writeParcelable(cover, flags);
        dest.writeParcelable(background, flags);
        dest.writeParcelable(bouns_area, flags);
        dest.writeParcelable(paintcoat, flags);
        dest.writeParcelable(element_0, flags);
        dest.writeParcelable(element_1, flags);
        dest.writeParcelable(element_2, flags);
        dest.writeParcelable(element_3, flags);
        dest.writeParcelable(element_4, flags);
        dest.writeParcelable(element_5, flags);
        dest.writeParcelable(element_6, flags);
        dest.writeParcelable(element_7, flags);
    }

    /**
     * Android uses this to rebuild a RewardBean from a Parcel and to size typed arrays;
     * createFromParcel defers to the Parcel constructor.
     */
    public static final Creator<RewardBean> CREATOR = new Creator<RewardBean>() {
        @Override
        public RewardBean createFromParcel(Parcel in) {
            return new RewardBean(in);
        }

        @Override
        public RewardBean[] newArray(int size) {
            return new RewardBean[size];
        }
    };


    /**
     * Holds a box's scratch count, receive flag and coin reward; ordering compares scratch_num
     * alone, so sorting puts boxes with fewer scratches first.
     */
    public static class TreasureBox implements Parcelable,Comparable<TreasureBox> {
        public int scratch_num;
        public int is_receive;
        public int reward_coin;

        /**
         * The only constructor, so boxes are made from a Parcel; it reads the three ints in the
         * order writeToParcel writes them.
         */
        public TreasureBox(Parcel in) {
            scratch_num = in.readInt();
            is_receive = in.readInt();
            reward_coin = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(scratch_num);
            dest.writeInt(is_receive);
            dest.writeInt(reward_coin);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TreasureBox> CREATOR = new Creator<TreasureBox>() {
            @Override
            public TreasureBox createFromParcel(Parcel in) {
                return new TreasureBox(in);
            }

            @Override
            public TreasureBox[] newArray(int size) {
                return new TreasureBox[size];
            }
        };

        @Override
        public int compareTo(TreasureBox o) {
            // Negative when this box has the smaller scratch_num, e.g. 3 against 5 gives -2; boxes
            // with equal scratch_num compare as 0 whatever their reward.
            return this.scratch_num - o.scratch_num;
        }
    }

    /**
     * An image element with a numeric id and a url; its only constructor reads a Parcel, so
     * instances come from the CREATOR.
     */
    public static class ElementBean implements Parcelable {

        private int id;
        private String url;

        public ElementBean(Parcel in) {
            id = in.readInt();
            // readString returns null if a null url was written, so getUrl may return null.
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ElementBean> CREATOR = new Creator<ElementBean>() {
            @Override
            public ElementBean createFromParcel(Parcel in) {
                return new ElementBean(in);
            }

            @Override
            public ElementBean[] newArray(int size) {
                return new ElementBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Builds a new list on each call with element_0 to element_7 at indexes 0 to 7, always eight
     * entries and null for unset slots; changing the list does not change this bean's fields,
     * though the ElementBean objects are the same ones the bean holds.
     */
    public List<ElementBean> obtainElements() {
        // The double-brace form creates an anonymous ArrayList subclass whose initializer block
        // runs the eight adds.
        return new ArrayList<ElementBean>() {{
            add(getElement_0());
            add(getElement_1());
            add(getElement_2());
            add(getElement_3());
            add(getElement_4());
            add(getElement_5());
            add(getElement_6());
            add(getElement_7());
        }};
    }

    /**
     * Lists the scalar fields and every element, but not treasure_box_list or user_day_card_num;
     * ElementBean has no toString of its own, so each element prints as its class name and hash
     * code, or as null.
     */
    @Override
    public String toString() {
        return "RewardBean{" +
                "event_id=" + event_id +
                ", card_id=" + card_id +
                ", won=" + won +
                ", match_num=" + match_num +
                ", reward_coin_num=" + reward_coin_num +
                ", reward_cash_num=" + reward_cash_num +
                ", bouns=" + bouns +
                ", refresh_time=" + refresh_time +
                ", expire_time=" + expire_time +
                ", unique_id=" + unique_id +
                ", cover=" + cover +
                ", background=" + background +
                ", bouns_area=" + bouns_area +
                ", paintcoat=" + paintcoat +
                ", element_0=" + element_0 +
                ", element_1=" + element_1 +
                ", element_2=" + element_2 +
                ", element_3=" + element_3 +
                ", element_4=" + element_4 +
                ", element_5=" + element_5 +
                ", element_6=" + element_6 +
                ", element_7=" + element_7 +
                '}';
    }
}
