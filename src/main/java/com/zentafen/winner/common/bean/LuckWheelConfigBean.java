/*
 * Holds the lucky-wheel configuration: counters and limits for free spins, paid spins and ad
 * watching, a list of wheel segments and a list of treasure boxes. It is Parcelable so it can be
 * passed between Android components. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must be edited together. WheelData and TreasureBox are
 * also Parcelable, and WheelData formats its amount, treated as hundredths, as a dollar string.
 */
package com.zentafen.winner.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.util.List;

public class LuckWheelConfigBean implements Parcelable {

    private int free;
    private int need_money;
    private int half_hour_watch_ad_num;
    private int every_day_watch_num;
    private int watch_ad_time;
    private int half_hour_watch_ad_max_num;
    private int every_day_watch_max_num;
    private int play_money_ad_num;
    private int money_play_times;
    private int money_play_max_times;
    /**
     * user_day_card_num and treasure_box_list are not written to or read from the Parcel, so an
     * instance rebuilt through CREATOR has 0 and null for them.
     */
    private int user_day_card_num;
    private int wheel_double_reward_gray;
    private List<TreasureBox> treasure_box_list;

    public int getUser_day_card_num() {
        return user_day_card_num;
    }

    public List<TreasureBox> getTreasure_box_list() {
        return treasure_box_list;
    }

    public LuckWheelConfigBean() {
    }

    /**
     * Rebuilds the object from a Parcel written by writeToParcel. Each read must stay in the same
     * position as its write, because Parcel values carry no field names and one mismatch shifts
     * every later field.
     */
    public LuckWheelConfigBean(Parcel in) {
        free = in.readInt();
        need_money = in.readInt();
        half_hour_watch_ad_num = in.readInt();
        every_day_watch_num = in.readInt();
        watch_ad_time = in.readInt();
        half_hour_watch_ad_max_num = in.readInt();
        every_day_watch_max_num = in.readInt();
        play_money_ad_num = in.readInt();
        money_play_times = in.readInt();
        money_play_max_times = in.readInt();
        wheel_double_reward_gray = in.readInt();
        // The WheelData class loader lets readArrayList rebuild each element, because writeList
        // records each Parcelable element together with its class name.
        wheel_data = in.readArrayList(WheelData.class.getClassLoader());
    }

    public int getWheel_double_reward_gray() {
        return wheel_double_reward_gray;
    }

    public void setWheel_double_reward_gray(int wheel_double_reward_gray) {
        this.wheel_double_reward_gray = wheel_double_reward_gray;
    }

    public int getMoney_play_times() {
        return money_play_times;
    }

    public int getMoney_play_max_times() {
        return money_play_max_times;
    }

    public void setMoney_play_max_times(int money_play_max_times) {
        this.money_play_max_times = money_play_max_times;
    }

    public void setMoney_play_times(int money_play_times) {
        this.money_play_times = money_play_times;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public int getNeed_money() {
        return need_money;
    }

    public void setNeed_money(int need_money) {
        this.need_money = need_money;
    }

    public int getHalf_hour_watch_ad_num() {
        return half_hour_watch_ad_num;
    }

    public void setHalf_hour_watch_ad_num(int half_hour_watch_ad_num) {
        this.half_hour_watch_ad_num = half_hour_watch_ad_num;
    }

    public int getEvery_day_watch_num() {
        return every_day_watch_num;
    }

    public void setEvery_day_watch_num(int every_day_watch_num) {
        this.every_day_watch_num = every_day_watch_num;
    }

    public int getWatch_ad_time() {
        return watch_ad_time;
    }

    public void setWatch_ad_time(int watch_ad_time) {
        this.watch_ad_time = watch_ad_time;
    }

    public List<WheelData> getWheel_data() {
        return wheel_data;
    }

    public void setWheel_data(List<WheelData> wheel_data) {
        this.wheel_data = wheel_data;
    }

    /**
     * Declared after its accessors. Field order in the class does not matter here, but the Parcel
     * order does, and wheel_data is the last entry both written and read.
     */
    private List<WheelData> wheel_data;

    public int getHalf_hour_watch_ad_max_num() {
        return half_hour_watch_ad_max_num;
    }

    public void setHalf_hour_watch_ad_max_num(int half_hour_watch_ad_max_num) {
        this.half_hour_watch_ad_max_num = half_hour_watch_ad_max_num;
    }

    public int getEvery_day_watch_max_num() {
        return every_day_watch_max_num;
    }

    public void setEvery_day_watch_max_num(int every_day_watch_max_num) {
        this.every_day_watch_max_num = every_day_watch_max_num;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(free);
        dest.writeInt(need_money);
        dest.writeInt(half_hour_watch_ad_num);
        dest.writeInt(every_day_watch_num);
        dest.writeInt(watch_ad_time);
        dest.writeInt(half_hour_watch_ad_max_num);
        dest.writeInt(every_day_watch_max_num);
        dest.writeInt(play_money_ad_num);
        dest.writeInt(money_play_times);
        dest.writeInt(money_play_max_times);
        dest.writeInt(wheel_double_reward_gray);
        // writeList accepts a null list, and readArrayList then returns null on the reading side.
        dest.writeList(wheel_data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable, because Android looks up this static CREATOR field to rebuild single
     * instances and arrays.
     */
    public static final Creator<LuckWheelConfigBean> CREATOR = new Creator<LuckWheelConfigBean>() {
        @Override
        public LuckWheelConfigBean createFromParcel(Parcel in) {
            return new LuckWheelConfigBean(in);
        }

        @Override
        public LuckWheelConfigBean[] newArray(int size) {
            return new LuckWheelConfigBean[size];
        }
    };

    /**
     * One treasure box with scratch_num, is_receive and reward_coin, parcelled in that order.
     * compareTo sorts boxes by ascending scratch_num.
     */
    public static class TreasureBox implements Parcelable, Comparable<TreasureBox> {
        public int scratch_num;
        public int is_receive;
        public int reward_coin;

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
            // The sign of the subtraction gives the order. Boxes with scratch_num 5 and 3 give 2,
            // so the first sorts after the second, and equal counts give 0.
            return this.scratch_num - o.scratch_num;
        }
    }

    /**
     * One wheel segment with id, amount, reward_type and the string unit_amount, parcelled in that
     * order.
     */
    public static class WheelData implements Parcelable {
        private int id;
        private long amount;
        private int reward_type;
        private String unit_amount;

        public String getUnit_amount() {
            return unit_amount;
        }

        public void setUnit_amount(String unit_amount) {
            this.unit_amount = unit_amount;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getAmount() {
            return amount;
        }

        /**
         * Treats amount as hundredths. Amount 50 becomes 0.5 and formats as "$ 0.5", while 250000
         * becomes 2500.0 and formats as "$ 2,500". The division is done in float and then widened
         * to double for formatting.
         */
        public String getCashAmount() {
            return "$ " + getCashWithOutDecimal(amount * 1.0f / 100);
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public int getReward_type() {
            return reward_type;
        }

        public void setReward_type(int reward_type) {
            this.reward_type = reward_type;
        }

        public static final Creator<WheelData> CREATOR = new Creator<WheelData>() {

            @Override
            public WheelData createFromParcel(Parcel in) {
                return new WheelData(in);
            }

            @Override
            public WheelData[] newArray(int size) {
                return new WheelData[size];
            }
        };

        public WheelData() {
        }

        /**
         * Reads in the same order writeToParcel writes: int, long, int, then String.
         */
        public WheelData(Parcel in) {
            id = in.readInt();
            amount = in.readLong();
            reward_type = in.readInt();
            unit_amount = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeLong(amount);
            dest.writeInt(reward_type);
            dest.writeString(unit_amount);
        }

        /**
         * Picks the pattern by size. Values below 1 keep one decimal with "0.0", so 0.5 prints
         * "0.5" and 0 prints "0.0". Values of 1 and above drop the fraction and group thousands
         * with ",###", so 2500 prints "2,500". DecimalFormat rounds half-even by default, and its
         * separators follow the default locale.
         */
        public String getCashWithOutDecimal(double cash) {
            DecimalFormat format;
            if (cash < 1) {
                format = new DecimalFormat("0.0");
            } else {
                format = new DecimalFormat(",###");
            }
            return format.format(cash);
        }
    }
}
