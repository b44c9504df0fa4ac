/*
 * Holds notification settings whose defaults apply when no other values are assigned. These cover
 * on/off switches per notification kind, daily limits, rest-time pairs, text sets per language and
 * a list of resident notifications. The instance initializer sets the inherited config metadata,
 * including the file name notification_config.json. getI18n picks the text set for
 * AppGlobals.getLanguage() and falls back to English, and getResident_notifications supplies four
 * defaults when the list is null.
 */
package com.zentafen.winner.common.bean;

import com.zentafen.winner.common.AppGlobals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationConfig extends ConfigBean.BaseConfig{

    /**
     * Keyed by the language code that AppGlobals.getLanguage() returns. The "en" entry is the
     * fallback that getI18n depends on.
     */
    private Map<String,Strings> i18n = new HashMap<>();
    public int[] day_max = new int[]{2,3,4,6};
    public int[][] push_rest_time = new int[][]{{0,7},{23,24},};
    public boolean open = true;
    public boolean ongoing_notification = true;
    public boolean lotto_enable = true;
    public boolean scratch_enable = true;
    public boolean time_enable = false;
    public int[] time = new int[]{1230};

    public boolean app_start = false;
    public float app_start_hours = 24f;
    public boolean tree_enable = true;
    public boolean not_cover_enable = true;

    {
        // Runs after the BaseConfig constructor, so these values replace any defaults it set.
        // update_interval evaluates to 7200.
        file_version = 20200101150110L;
        config_version = 1;
        update_interval = 2 * 60 * 60;
        module_id = 6;
        fileName = "notification_config.json";
    }

    private List<ResidentNotification> resident_notifications;

    /**
     * If the map is null or lacks "en", it is replaced by a new map holding only the default
     * English strings, which drops any other languages it held. For example, a map holding only
     * "es" becomes {"en": defaults}, so a Spanish device gets the English defaults. Otherwise the
     * entry for the current language is returned when present, and the "en" entry when not.
     */
    public Strings getI18n() {
        if (i18n == null || !i18n.containsKey("en")){
            i18n = new HashMap<>();
            i18n.put("en", new Strings());
        }
        String language = AppGlobals.getLanguage();
        if(i18n.containsKey(language)){
            return i18n.get(language);
        }
        return i18n.get("en");
    }

    public List<ResidentNotification> getResident_notifications() {
        // Works on a local copy so the default list built below is never stored. Each call with a
        // null field returns a fresh list, and any changes a caller makes to it are lost.
        List<ResidentNotification> resident_notifications = this.resident_notifications;
        if (resident_notifications == null){
            resident_notifications = new ArrayList<>();
            resident_notifications.add(new ResidentNotification("wheel","wheel","game"));
            resident_notifications.add(new ResidentNotification("lotto","lotto","game"));
            resident_notifications.add(new ResidentNotification("prize", "luckyprize", "game"));
            resident_notifications.add(new ResidentNotification("knife", "luckyknife", "game"));
        }

        return resident_notifications;
    }

    public void setResident_notifications(List<ResidentNotification> resident_notifications) {
        this.resident_notifications = resident_notifications;
    }

    /**
     * An inner, non-static class, so each instance holds a reference to its NotificationConfig and
     * needs one to be constructed. The defaults above get that reference through the implicit
     * this.
     */
    public class ResidentNotification{
        private String name;
        private String game_id;
        private String type;

        public ResidentNotification(String name, String game_id, String type) {
            this.name = name;
            this.game_id = game_id;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGame_id() {
            return game_id;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Default English texts. lotto_title is a single string, while each array field is a set of
     * message variants.
     */
    public static class Strings {
        public String lotto_title = "Run a LOTTO immediately.";
        public String[] lotto_texts = new String[]{
                "Teach you how to make money fast in few from lucky Scratcher, how to double the reward",
                "Not afraid of a thousand failures, but for one success! LOTTO Opens Award Immediately",
                "$$$ BIG Lossss! Come to grab the jackpot in Lucky Scratcher"
        };
        public String[] scratch_texts = new String[]{
                "Congratulations on another 20 scratch cards!",
                "$1000 is spread in the new scratch card, come on!",
                "Will the scratch card bring you luck? Go check it!"
        };
        public String[] app_start_texts = new String[]{
                "Lucky Scratch! Hope you can win more!",
                "Your money-making assistant is already waiting for you.",
                "Don't get stuck with dollars!",
                "Leisure - is making money the best way of life?",
                "Golden hour opens, one game comes, wins the big prize.",
                "It's time to win the bonus. Earn more rewards easily!",
        };
        public String[] tree_texts = new String[]{
                "35,893 friends is watering. Come and water your lucky tree!",
                "Take care of your Lucky Tree! Don't let your coins go into other's pockets!",
                "Hi, buddy!!! Don't you steal some coins before sleep?",
                "90% of players steal coins at this time. Come and see your lucky tree.",
        };
        public String[] not_cover_texts = new String[]{
                "Bonus time! This Time is $999",
                "$5000 Amazon cards, don't miss it!",
                "$2000 is spread across 80 random scratchers today. Play now!",
        };
    }
}
