/*
 * Home layout configuration: a list of HomeConfig entries, each describing one game tile with its
 * status, sizes, timing, image URLs, version bounds and package URL.
 */
package com.zentafen.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeConfigBean {

    public List<HomeConfig> list = new ArrayList<>();

    public static class HomeConfig {
        public int status;
        public int players;
        public int size;
        public long open_time;
        public String game_id;
        public String icon;
        public String cover;
        public int version;
        public boolean shake;
        public String tag;
        public String name;
        public String orientation;
        public String type;
        public String url;
        public String pkg_url;
        public int min_version;
        public int max_version;
        public int height;

        /**
         * enable starts true and preload false for any entry that does not set them.
         */
        public boolean enable = true;
        public boolean preload = false;
        /**
         * Each HomeConfig can hold child HomeConfig entries of the same type, forming a tree; this
         * list starts empty rather than null.
         */
        public List<HomeConfig> list = new ArrayList<>();

    }

}
