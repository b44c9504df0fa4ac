/*
 * Holds a list of eggs plus sleep_time and free_times, with a factory for an egg already marked
 * opened.
 */
package com.zentafen.winner.common.bean;

import java.util.ArrayList;
import java.util.List;

public class EggsBean {
    public List<Egg> list = new ArrayList<Egg>();
    public int sleep_time = 0;
    public int free_times = 0;

    public static class Egg{
        public int id = 0;
        public int is_double = 0;
        public int reward = 0;
        public int status = -1; //0 未开，1已开

        /**
         * Returns a new egg with status 1 and every other field left at 0.
         */
        public static Egg openedEgg() {
            Egg egg = new Egg();
            egg.status = 1;
            return egg;
        }
    }

}
