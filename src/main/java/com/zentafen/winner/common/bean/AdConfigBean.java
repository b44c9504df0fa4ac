/*
 * Holds an ad configuration: an outer wrapper carries one AdConfig, which lists named placements,
 * each with primary and second ad units that may list parallel units of their own. Most fields are
 * public and set directly, while the timing fields are private and read through getters that raise
 * them to floors. AdConfig starts filled with defaults, so reading it before any data is loaded
 * gives a 1800-second update interval, a 180-second refresh and a 30-second load timeout.
 */
package com.zentafen.winner.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdConfigBean {


    /**
     * Created eagerly, so the field is non-null unless something later assigns null to it.
     */
    public AdConfig advertising_config = new AdConfig();

    public static class AdConfig implements Serializable {

        //版本信息
        public long file_version = 20190101010101L;

        //服务器版本信息
        public int config_version = 1;

        //定时拉取广告配置更新信息
        private long update_interval = 30 * 60;//seconds
        private int ad_refresh_interval = 180; //seconds
        private int ad_load_timeout = 30; //sec;
        private String max_used_platform = ""; //max优先使用平台
        public List<Placement> placements = new ArrayList<>();

        private Boolean ad_button = false;
        private Boolean empty_area = false;
        private Boolean light_beam = false;

        public String getMax_used_platform() {
            return max_used_platform;
        }

        /**
         * Zero or a negative value is returned unchanged, and only values from 1 to 14 are raised
         * to 15: for example 5 gives 15, 0 gives 0 and 180 gives 180.
         */
        public int getAd_refresh_interval() {
            if (ad_refresh_interval <= 0) {
                return ad_refresh_interval;
            }

            if (ad_refresh_interval < 15) {
                return 15; //seconds
            }
            return ad_refresh_interval;
        }

        /**
         * Any value under 10, including zero or a negative one, becomes 10, while the default 30
         * stays 30.
         */
        public int getAd_load_timeout() {//seconds
            if (ad_load_timeout < 10) {
                return 10;
            }
            return ad_load_timeout;
        }

        /**
         * Floors the interval at 600 seconds: the default 1800 is returned as is, while 300
         * becomes 600.
         */
        public long getUpdate_interval() {//seconds
            if (update_interval < 10 * 60) {
                return 10 * 60;
            }
            return update_interval;
        }

        public Boolean getAd_button() {
            return ad_button;
        }

        public void setAd_button(Boolean ad_button) {
            this.ad_button = ad_button;
        }

        public Boolean getEmpty_area() {
            return empty_area;
        }

        public void setEmpty_area(Boolean empty_area) {
            this.empty_area = empty_area;
        }

        public Boolean getLight_beam() {
            return light_beam;
        }

        public void setLight_beam(Boolean light_beam) {
            this.light_beam = light_beam;
        }

        /**
         * A named ad slot whose units and second_units start as empty lists and whose
         * refresh_interval defaults to 0.
         */
        public static class Placement {
            public String name;
            public boolean enable;
            public int refresh_interval = 0;//seconds
            public List<AdUnit> units = new ArrayList<>();
            public List<AdUnit> second_units = new ArrayList<>();
        }

        /**
         * One ad source in a placement, with parallel_units holding further platform and id
         * entries that carry their own clickable area and close-button size.
         */
        public static class AdUnit {
            public boolean enable = false;
            public String platform = "";
            public String type = "";
            public String ad_id = "";
            public String clickable_area = "all";
            public int closebutton_size = 60;
            public List<Property> parallel_units = new ArrayList<>();
        }

        public static class Property {

            public String platform = "";
            public String ad_id = "";
            public String clickable_area = "all";
            public int closebutton_size = 30;

            /**
             * Sets all four fields, so the field defaults above are replaced whenever this
             * constructor is used.
             */
            public Property(String platform, String ad_id, String clickable_area, int closebutton_size) {
                this.platform = platform;
                this.ad_id = ad_id;
                this.clickable_area = clickable_area;
                this.closebutton_size = closebutton_size;
            }
        }
    }
}
