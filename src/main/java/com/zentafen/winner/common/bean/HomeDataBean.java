/*
 * Models the home screen response: a HomeConfigBean, a single MegaBean.MegaItem, the server
 * system_time and a list of CardDataBean cards. CardDataBean is the only part with behavior. It
 * implements Parcelable so a card can be passed through an Android Parcel, writing and reading its
 * fields in one fixed order. It also implements Comparable so a list of cards can be sorted by
 * priority. Its nested CoverBean is itself Parcelable and is written inside each card's parcel for
 * cover and match_element.
 */
package com.zentafen.winner.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HomeDataBean {


    private HomeConfigBean config;
    private MegaBean.MegaItem megam_list;
    /**
     * Public and also exposed through getList and setList; both paths reach the same list, which
     * stays null until assigned.
     */
    public ArrayList<CardDataBean> list;
    private long system_time;

    public HomeConfigBean getConfig() {
        return config;
    }

    public void setConfig(HomeConfigBean config) {
        this.config = config;
    }

    public long getSystem_time() {
        return system_time;
    }

    public void setSystem_time(long system_time) {
        this.system_time = system_time;
    }

    public MegaBean.MegaItem getMegam_list() {
        return megam_list;
    }

    public void setMegam_list(MegaBean.MegaItem megam_list) {
        this.megam_list = megam_list;
    }

    public ArrayList<CardDataBean> getList() {
        return list;
    }

    public void setList(ArrayList<CardDataBean> list) {
        this.list = list;
    }



    /**
     * One card; its Parcel constructor and writeToParcel must list the same fields in the same
     * order with matching read and write types, or every field after the first mismatch is read
     * from the wrong position.
     */
    public static class CardDataBean implements Parcelable,Comparable<CardDataBean> {

        private int status;
        private long open_time;
        private String create_time;
        private String update_time;
        private int config_id;
        private int order;
        private int card_id;
        private int card_type;
        private long unique_id;
        /**
         * Coin and cash rewards default to 0 and match_num to 3 for cards built with the
         * no-argument constructor; the Parcel constructor overwrites all three.
         */
        private int reward_coin_num = 0 ;
        private int reward_cash_num = 0 ;
        private int match_num = 3 ;

        private String description;
        private CoverBean cover;
        private CoverBean match_element;
        private long interval;
        /**
         * Defaults to 0 and is carried through the parcel like the other ints.
         */
        private int ui_id = 0;
        private int bgRes;
        /**
         * rewardBean and requestingReward are not written to the parcel, so a card rebuilt from a
         * Parcel has rewardBean null and requestingReward false.
         */
        public RewardBean rewardBean;
        public boolean requestingReward;
        private String gameUrl;
        private String gameCoverUrl;
        private String card_generate_ts;
        private int life_cycle;
        private int refresh_cycle;
        private int priority;
        /**
         * Boxed Boolean defaulting to false; it is written with writeValue and read with
         * readValue, so a null set through setDisk survives the round trip as null.
         */
        private Boolean isDisk = false;
        private String orientation;
        private String gameName;

        public CardDataBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, which is not declaration
         * order: bgRes comes after priority, and gameUrl, gameCoverUrl and orientation follow it.
         * Adding a field means adding it at the same position in both methods.
         */
        protected CardDataBean(Parcel in) {
            status = in.readInt();
            open_time = in.readLong();
            create_time = in.readString();
            update_time = in.readString();
            config_id = in.readInt();
            order = in.readInt();
            card_id = in.readInt();
            card_type = in.readInt();
            unique_id = in.readLong();
            reward_coin_num = in.readInt();
            reward_cash_num = in.readInt();
            match_num = in.readInt();
            description = in.readString();
            // readParcelable returns null when a null cover was written, so cover and
            // match_element can be null after a round trip.
            cover = in.readParcelable(CoverBean.class.getClassLoader());
            match_element = in.readParcelable(CoverBean.class.getClassLoader());
            interval = in.readLong();
            ui_id = in.readInt();
            card_generate_ts = in.readString();
            life_cycle = in.readInt();
            refresh_cycle = in.readInt();
            priority = in.readInt();
            bgRes = in.readInt();
            gameUrl = in.readString();
            gameCoverUrl = in.readString();
            orientation = in.readString();
            // readValue returns Object; the cast restores the Boolean, including null.
            isDisk = (Boolean) in.readValue(Boolean.class.getClassLoader());
            gameName = in.readString();
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getLife_cycle() {
            return life_cycle;
        }

        public void setLife_cycle(int life_cycle) {
            this.life_cycle = life_cycle;
        }

        public int getRefresh_cycle() {
            return refresh_cycle;
        }

        public void setRefresh_cycle(int refresh_cycle) {
            this.refresh_cycle = refresh_cycle;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getOpen_time() {
            return open_time;
        }

        public void setOpen_time(long open_time) {
            this.open_time = open_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getCard_id() {
            return card_id;
        }

        public void setCard_id(int card_id) {
            this.card_id = card_id;
        }

        public int getCard_type() {
            return card_type;
        }

        public void setCard_type(int card_type) {
            this.card_type = card_type;
        }

        public int getReward_coin_num() {
            return reward_coin_num;
        }

        public void setReward_coin_num(int reward_coin_num) {
            this.reward_coin_num = reward_coin_num;
        }

        public int getConfig_id() {
            return config_id;
        }

        public void setConfig_id(int config_id) {
            this.config_id = config_id;
        }

        public int getReward_cash_num() {
            return reward_cash_num;
        }

        public void setReward_cash_num(int reward_cash_num) {
            this.reward_cash_num = reward_cash_num;
        }

        public int getMatch_num() {
            return match_num;
        }

        public void setMatch_num(int match_num) {
            this.match_num = match_num;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public CoverBean getCover() {
            return cover;
        }

        public void setCover(CoverBean cover) {
            this.cover = cover;
        }

        public CoverBean getMatch_element() {
            return match_element;
        }

        public void setMatch_element(CoverBean match_element) {
            this.match_element = match_element;
        }

        public long getInterval() {
            return interval;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        public int getBgRes() {
            return bgRes;
        }

        public void setBgRes(int bgRes) {
            this.bgRes = bgRes;
        }

        public String getGameUrl() {
            return gameUrl;
        }

        public void setGameUrl(String gameUrl) {
            this.gameUrl = gameUrl;
        }

        public long getUnique_id() {
            return unique_id;
        }

        public void setUnique_id(long unique_id) {
            this.unique_id = unique_id;
        }

        public int getUi_id() {
            return ui_id;
        }

        public void setUi_id(int ui_id) {
            this.ui_id = ui_id;
        }

        public String getCard_generate_ts() {
            return card_generate_ts;
        }

        public void setCard_generate_ts(String card_generate_ts) {
            this.card_generate_ts = card_generate_ts;
        }

        /**
         * Returns the boxed value, so a caller unboxing it into a boolean gets
         * NullPointerException if setDisk(null) was called.
         */
        public Boolean getDisk() {
            return isDisk;
        }

        public void setDisk(Boolean disk) {
            isDisk = disk;
        }

        public String getGameCoverUrl() {
            return gameCoverUrl;
        }

        public void setGameCoverUrl(String gameCoverUrl) {
            this.gameCoverUrl = gameCoverUrl;
        }

        public String getOrientation() {
            return orientation;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public String getGameName() {
            return gameName;
        }

        /**
         * Orders cards by ascending priority through subtraction: priority 2 against priority 5
         * gives -3, so the priority 2 card sorts first; equal priorities give 0 whatever the other
         * fields hold.
         */
        @Override
        public int compareTo(CardDataBean o) {
            return this.priority - o.priority;
        }

        /**
         * 0 means the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here defines the parcel layout read back by the Parcel constructor;
         * flags are passed on to the nested CoverBean writes.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(status);
            dest.writeLong(open_time);
            dest.writeString(create_time);
            dest.writeString(update_time);
            dest.writeInt(config_id);
            dest.writeInt(order);
            dest.writeInt(card_id);
            dest.writeInt(card_type);
            dest.writeLong(unique_id);
            dest.writeInt(reward_coin_num);
            dest.writeInt(reward_cash_num);
            dest.writeInt(match_num);
            dest.writeString(description);
            // writeParcelable records the object's class name before its fields, or a null marker,
            // and readParcelable uses this with the CoverBean class loader to rebuild it.
            dest.writeParcelable(cover, flags);
            dest.writeParcelable(match_element, flags);
            dest.writeLong(interval);
            dest.writeInt(ui_id);
            dest.writeString(card_generate_ts);
            dest.writeInt(life_cycle);
            dest.writeInt(refresh_cycle);
            dest.writeInt(priority);
            dest.writeInt(bgRes);
            dest.writeString(gameUrl);
            dest.writeString(gameCoverUrl);
            dest.writeString(orientation);
            dest.writeValue(isDisk);
            dest.writeString(gameName);
        }

        /**
         * Android's Parcelable mechanism looks up this public static field by the name CREATOR to
         * rebuild cards; createFromParcel delegates to the Parcel constructor and newArray
         * allocates an array of nulls.
         */
        public static final Parcelable.Creator<CardDataBean> CREATOR = new Parcelable.Creator<CardDataBean>() {
            @Override
            public CardDataBean createFromParcel(Parcel p) {
                return new CardDataBean(p);
            }

            @Override
            public CardDataBean[] newArray(int size) {
                return new CardDataBean[size];
            }
        };

        /**
         * Cover image reference with an id and url; its fields are package-private, so code in
         * this package can read them without the accessors.
         */
        public static class CoverBean implements Parcelable{

            int id;
            String url;

            public CoverBean() {

            }

            /**
             * Reads id then url, the same order writeToParcel writes them; changing one method
             * requires the same change in the other.
             */
            public CoverBean(Parcel in) {
                id = in.readInt();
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

            /**
             * Used by readParcelable in CardDataBean to rebuild covers, so it must stay public,
             * static and named CREATOR.
             */
            public static final Creator<CoverBean> CREATOR = new Creator<CoverBean>() {
                @Override
                public CoverBean createFromParcel(Parcel source) {
                    return new CoverBean(source);
                }

                @Override
                public CoverBean[] newArray(int size) {
                    return new CoverBean[size];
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
    }

}
