/*
 * Holds default values for the app's settings as nested plain objects with public fields and
 * simple getters and setters, grouped under three top-level sections. GameConfig and AppConfig
 * extend BaseConfig, and each of their constructors overwrites some of the base header values with
 * its own after the base initializers run. Most getters return fields unchanged. A few replace
 * zero, null or too-small values with fallbacks at read time without storing them, so a stored
 * value and what a caller sees can differ. The only real computation is GameTask.getCoins, which
 * reads the current coin total from StatusManager on each call and scales a task's base reward by
 * a tiered multiplier.
 */
package com.zentafen.winner.common.bean;

import com.zentafen.winner.common.StatusManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Every section is created in its field initializer, so a freshly built ConfigBean starts with
 * non-null sections.
 */
public class ConfigBean {

    public AppConfig app_config = new AppConfig();
    public GameConfig game_config  = new GameConfig();

    public NotificationConfig notification_config = new NotificationConfig();

    /**
     * Lists the games, each with URLs, an orientation and an enable flag; the constructor swaps
     * BaseConfig's header defaults for this section's own.
     */
    public static class GameConfig extends BaseConfig {
        /**
         * One game entry; its strings default to empty rather than null and enable defaults to
         * false, so an entry that sets nothing stays switched off.
         */
        public static class Game {
            public String name = "";
            public String entry_url = "";
            public String cover_url = "";
            public String recommend_url = "";

            public String orientation = "portrait"; //default

            public boolean enable = false;

            /**
             * Prints every field and wraps the strings in single quotes, e.g. a fresh entry gives
             * name='' and enable=false.
             */
            @Override
            public String toString() {
                return "Game{" +
                        "name='" + name + '\'' +
                        ", entry_url='" + entry_url + '\'' +
                        ", cover_url='" + cover_url + '\'' +
                        ", recommend_url='" + recommend_url + '\'' +
                        ", orientation='" + orientation + '\'' +
                        ", enable=" + enable +
                        '}';
            }
        }

        /**
         * Starts empty, never null, on a new instance; the section holds no games until entries
         * are added.
         */
        public List<Game> games = new ArrayList<Game>();

        /**
         * Calls super() first so these assignments replace BaseConfig's defaults: update_interval
         * goes from 1800 to 7200 and module_id from 0 to 5.
         */
        public GameConfig() {
            super();
            file_version = 20190101150110L;
            config_version = 1;
            update_interval = 7200L;
            module_id = 5;
            fileName = "game_config.json";
        }
    }

    /**
     * Shared header fields for the config sections; a value here applies only where a subclass
     * constructor does not overwrite it, as with user_id in both subclasses shown.
     */
    public static class BaseConfig {
        public long file_version = 0L;
        public int config_version = 1;
        public long update_interval = 1800L;
        public int module_id = 0;
        public String fileName = "";
        public String user_id = "1"; //maybe use later, default for all user
    }

    /**
     * Groups the app-wide settings; most nested classes back one or more fields of this class,
     * each already built with its defaults.
     */
    public static class AppConfig extends BaseConfig {
        public static class Money {
             public int coins = 50000;
        }
        public static class WithDraw{
            public boolean enable = true;
            public int max_show_ver = 21;
        }

        public static class MissionRewardAd {
            public boolean enable = true;

            public long request_interval = 120L; //s
            public int mission_reward_count = 10;
        }

        public static class Gift {
            public int need_icons_min = 200000; //lottery icon shows

            public int request_interval = 120; //s
            public int gift_reward_count = 10; //count per gift
            public boolean preload_ad = false;

            public int withdraw_reward_count = 20; //count per gift
            public int recent_reward_count = 20; //count per gift
            public int home_float_reward_count = 10; //count per gift

        }

        public static class Lottery {
            public boolean enable = true;
            public String offerwall_source = "fyber";
            public int special_offer = 200000;

        }

        /*LeaderBoard*/
        public static class LeaderBoard {
            /**
             * One leaderboard game; name and game_id can differ, as in the default list where
             * "prize" maps to "luckyprize".
             */
            public static class LeaderBoardGame {
                public String name;
                public String game_id;
                public String icon;

                public LeaderBoardGame(String name, String game_id, String icon) {
                    this.name = name;
                    this.game_id = game_id;
                    this.icon = icon;
                }

                public String getName() {
                    return name;
                }

                public String getGame_id() {
                    return game_id;
                }

                public String getIcon() {
                    return icon;
                }
            }
            /**
             * Left null by default, which makes getAll_games fall back to its built-in list of six
             * games.
             */
            public ArrayList<LeaderBoardGame> all_games;

            public int rand_num = 4;
            public int min_refresh_interval = 60; //s
            public int max_refresh_interval = 120; //s

            public ArrayList<LeaderBoardGame> getAll_games() {
                // the default list is built on each call and not stored in the field
                ArrayList<LeaderBoardGame> all_games = this.all_games;
                // Only a null field triggers the defaults; a set but empty list is returned as is,
                // and the leaderboard then has no games.
                if (all_games == null) {
                    all_games = new ArrayList<>();
                    all_games.add(new LeaderBoardGame("scratch", "scratch", "https://static.cdn-one.example/minigame/icon/lb_scratch_icon.png"));
                    all_games.add(new LeaderBoardGame("lotto", "lotto", "https://static.cdn-one.example/minigame/icon/lb_lotto_icon.png"));
                    all_games.add(new LeaderBoardGame("wheel", "wheel", "https://static.cdn-one.example/minigame/icon/lb_wheel_icon.png"));
                    all_games.add(new LeaderBoardGame("prize", "luckyprize", "https://static.cdn-one.example/minigame/icon/lb_prize_icon.png"));
                    all_games.add(new LeaderBoardGame("knife", "luckyknife", "https://static.cdn-one.example/minigame/icon/lb_knife_icon.png"));
                    all_games.add(new LeaderBoardGame("fish", "luckyfish", "https://static.cdn-one.example/minigame/icon/lb_fish_icon.png"));
                }

                return all_games;
            }

            public int getRand_num() {
                return rand_num;
            }

            public int getMin_refresh_interval() {
                return min_refresh_interval;
            }

            public int getMax_refresh_interval() {
                return max_refresh_interval;
            }
        }

        public static class CountDown {
            public boolean enable = false;
            public int coin_time = 0;
            public int effect_time = 0;
        }

        public static class GamePage {
            public boolean enable = true;
            public int showtime = 0; //hour
        }

        public static class LuckWheel {
            public int show_play_button_icons_min = 100000; //show play ad
            private int show_int_interval = 4; //default value

            /**
             * Treats 0 as unset and returns 4; any other value, negative ones included, passes
             * through.
             */
            public int getShow_int_interval() {
                return show_int_interval == 0 ? 4 : show_int_interval;
            }
        }

        /**
         * Scratch-game settings kept private and exposed only through getters, with no setters;
         * two getters substitute fallbacks for zero or too-small values.
         */
        public static class Scratch {
            private boolean show_int_ad = true;

            private boolean show_double = true;

            private int before_hide_count = 0;
            private int show_int_ad_interval = 2; //default value

            private int reward_limit = 10;
            private int double_reward_limit = 20;

            private int show_timeout_ms = 6000;

            private int load_banner_ad_interval = 1;

            private boolean show_double_anim = true;

            public int getLoad_banner_ad_interval() {
                return load_banner_ad_interval;
            }

            public boolean isShow_int_ad() {
                return show_int_ad;
            }


            public int getBefore_hide_count() {
                return before_hide_count;
            }

            /**
             * A stored 0 reads as 2; any other value is returned unchanged.
             */
            public int getShow_int_ad_interval() {
                return show_int_ad_interval == 0 ? 2 : show_int_ad_interval;
            }

            public int getReward_limit(){
                return reward_limit;
            }

            /**
             * Clamps to a 5000 floor: a stored 3000 reads as 5000, while the default 6000 is
             * returned as is.
             */
            public int getShow_timeout_ms() {
                return show_timeout_ms <5000? 5000: show_timeout_ms;
            }

            public int getDouble_reward_limit() {
                return double_reward_limit;
            }

            public boolean getShowDouble() {
                return show_double;
            }

            public boolean isShow_double_anim() {
                return show_double_anim;
            }
        }

        public static class Lotto {
            private int reward_lock_interval_hour = 24; //1 day
            public int getReward_lock_interval_hour() {
                return reward_lock_interval_hour;
            }
            public void setReward_lock_interval_hour(int reward_lock_interval_hour) {
                this.reward_lock_interval_hour = reward_lock_interval_hour;
            }
        }



        public static class FromScratcher {
            public int times = 2;
            public boolean enable = true;
        }


        public static class FromLotto {
            public int times = 1;
            public boolean enable = true;
        }

        //2. 做任务面板
        public static class FromMission {
            public boolean enable = true;
        }
        //final recommendations

        public static class GameRecommend {
            public boolean enable = true;

            public int max_register_days = 5; //5 days
            public int max_times_per_day = 3;
            public int interval = 2;
            public boolean disable_on_close = true; //if user close the dialog is there any way to show next time later?

            public FromScratcher from_scratcher = new FromScratcher();
            public FromLotto from_lotto = new FromLotto();
            public FromMission from_mission = new FromMission();

            /**
             * Each instance gets its own array {1,2,3}, so changing one instance's list does not
             * touch another's.
             */
            public int[] recommend_list = {1,2,3};
        }



        /**
         * Private fields with getters only; the defaults stay unless the whole object is replaced
         * through setScratchresultad.
         */
        public static class ScratchrResultAd {
            private boolean enable = true;
            private int refresh_interval = 4;

            public boolean isEnable() {
                return enable;
            }

            public int getRefresh_interval() {
                return refresh_interval;
            }
        }



        public static class NewGuide {
            public int reward_coin = 10000;
            public int middle_coin = 10000; // card of the user coin
        }

        public static class SharePlatform {
            public SharePlatform(int platform_id, String platform_name) {
                this.platform_id = platform_id;
                this.platform_name = platform_name;
            }

            /**
             * Leaves platform_id at 0 and platform_name null; there are no setters, so in this
             * code only the two-argument constructor fills them.
             */
            public SharePlatform() {
            }

            private int platform_id;
            private String platform_name;

            public int getPlatform_id() {
                return platform_id;
            }

            public String getPlatform_name() {
                return platform_name;
            }
        }

        public static class Invite {
            public boolean auto_invited = false;
        }

        public static class SplashAd {
            public boolean enable = false;
            public boolean show_foreground = false;
            public int show_hour = 24;

            public int first_show = 1; //第一次用户启动就展示广告
            public int show_interval = 2; // second ads show interval in one day

            public int interval_minutes = 30;
            public int load_timeout = 5;//s
        }
        /**
         * Promotion window held as two text timestamps, which getStartTime and getEndTime turn
         * into epoch milliseconds.
         */
        public static class OfferWallPop {
            public boolean enable = true;

            /**
             * Kept as text and converted only when read, so a malformed value shows up as 0 from
             * the getter rather than when the object is built.
             */
            private String start_time = "2019-11-20 00:00:00";
            private String end_time = "2019-11-23 00:00:00";
            private String offer_desc = "Earn up 2X coin now! Limited time only!";

            public String getOffer_desc() {
                return offer_desc;
            }

            /**
             * Parses start_time with a new formatter on each call, in the JVM's default time zone,
             * so no formatter instance is shared between threads. Lenient parsing by default rolls
             * an out-of-range field such as month 13 forward instead of failing. An unparseable
             * string is printed through printStackTrace and yields 0.
             */
            public long getStartTime() {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    return format.parse(start_time).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            }
            /**
             * Same parsing and 0 fallback as getStartTime, applied to end_time.
             */
            public long getEndTime() {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    return format.parse(end_time).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        }

        /**
         * Runs after BaseConfig's initializers; update_interval is set to 1800, the same as the
         * base default, while module_id becomes 4.
         */
        public AppConfig() {
            file_version = 20190101010101L;
            config_version = 1;
            update_interval = 1800L;
            module_id = 4;
            fileName = "app_config.json";
        }

        /**
         * Same 5000 floor as Scratch.getShow_timeout_ms: a stored 4000 reads as 5000, and 6000
         * stays 6000.
         */
        public long getAdshow_timeout_ms() {
            return adshow_timeout_ms <5000? 5000: adshow_timeout_ms;
        }

        private long adshow_timeout_ms = 6000;
        public int home_banner2_height = 300;
        public String h5UrlBase = "https://static.cdn-two.example/app_h5/index.html";
        public String gameLibUrl = "https://static.cdn-one.example/minigame/layalibsV211beta/layalibsV211beta.zip";
        /**
         * Null by default; getShort_cut_brands supplies an empty list in its place.
         */
        private List<String> short_cut_brands;

        /**
         * Null by default; getShare_platform_list then supplies five built-in platforms.
         */
        private List<SharePlatform> share_platform_list;
        private Scratch scratch = new Scratch();

        public Gift gift = new Gift();
        public Lottery lottery = new Lottery();

        private Lotto lotto = new Lotto();
        public LuckWheel luck_wheel = new LuckWheel();

        public MissionRewardAd mission_reward_ad = new MissionRewardAd();

        public boolean mission_enable = true;

        public NewGuide new_guide = new NewGuide();
        public Invite invite = new Invite();
        /**
         * Private with a getter and no setter, unlike the public sections around it; callers
         * change it by mutating the returned object's public fields.
         */
        private GameRecommend game_recommendation = new GameRecommend();
        public SplashAd splashAd = new SplashAd();
        public OfferWallPop offer_wall_pop = new OfferWallPop();
        public ScratchrResultAd scratchresultad= new ScratchrResultAd();
        public CountDown countDown = new CountDown();
        public LeaderBoard leaderBoard = new LeaderBoard();
        /**
         * Game-task settings: the task ladder, the home carousel entries and native_int.
         */
        public BaoquGameTask gametask = new BaoquGameTask();
        public List<String> getShort_cut_brands() {
            // A null field yields a new empty list on each call that is not stored, so adding to
            // it changes nothing; once set, the stored list itself is returned.
            return short_cut_brands == null ? new ArrayList<>() : short_cut_brands;
        }

        public void setShort_cut_brands(List<String> short_cut_brands) {
            this.short_cut_brands = short_cut_brands;
        }

        public List<SharePlatform> getShare_platform_list() {
            // When the field is null, this builds five defaults with ids 1 to 5 inside an
            // anonymous ArrayList subclass and copies them into a plain ArrayList. The copy is
            // fresh on every call and is never stored back.
            return share_platform_list ==null? new ArrayList(new ArrayList(){
                {add(new SharePlatform(1, "FB"));
                    add(new SharePlatform(2, "twitter"));
                    add(new SharePlatform(3, "Whatsapp"));
                    add(new SharePlatform(4, "Fbmessenger"));
                    add(new SharePlatform(5, "system"));
                }}): share_platform_list;
        }

        public void setShare_platform_list(
                List<SharePlatform> share_platform_list) {
            this.share_platform_list = share_platform_list;
        }

        public Scratch getScratch() {
            // Returns the field directly with no fallback, so after setScratch(null) this returns
            // null, unlike getLotto.
            return scratch;
        }

        public void setScratch(Scratch scratch) {
            this.scratch = scratch;
        }

        public Lotto getLotto() {
            // A null field gives a new Lotto with the 24-hour default on each call; a value set
            // through setReward_lock_interval_hour on that temporary object is lost.
            return lotto ==null? new Lotto():lotto;
        }

        public void setLotto(Lotto lotto) {
            this.lotto = lotto;
        }

        public GameRecommend getGame_recommendation() {
            return game_recommendation;
        }

        public ScratchrResultAd getScratchresultad() {
            return scratchresultad;
        }

        public void setScratchresultad(ScratchrResultAd scratchresultad) {
            this.scratchresultad = scratchresultad;
        }
        public static class BaoquGameTask{
        /**
         * Six default tasks with ids 1 to 6 whose base coins equal 2000 times the duration:
         * duration 1 gives 2000, and duration 15 gives 30000.
         */
        public GameTask[] allTasks = new GameTask[]{
                new GameTask(1,1,2000),
                new GameTask(2,2,4000),
                new GameTask(3,4,8000),
                new GameTask(4,6,12000),
                new GameTask(5,10,20000),
                new GameTask(6,15,30000)
        };
        /**
         * Filled in the instance initializer of an anonymous ArrayList subclass, so each
         * BaoquGameTask gets its own three entries. The second entry sets only game_id and keeps
         * HomeConfig's default cover.
         */
        public List<HomeConfigBean.HomeConfig> carousel = new ArrayList<HomeConfigBean.HomeConfig>() {
            {
                HomeConfigBean.HomeConfig homeConfig1 = new HomeConfigBean.HomeConfig();
                homeConfig1.cover = "https://static.cdn-two.example/home/lucky_scratch_banner.png";
                homeConfig1.game_id = "scratch";
                add(homeConfig1);

                HomeConfigBean.HomeConfig homeConfig2 = new HomeConfigBean.HomeConfig();
                homeConfig2.game_id = "game_task";
                add(homeConfig2);

                HomeConfigBean.HomeConfig homeConfig3 = new HomeConfigBean.HomeConfig();
                homeConfig3.cover = "https://static.cdn-two.example/minigame/banner/knife_banner.png";
                homeConfig3.game_id = "luckyknife";
                add(homeConfig3);
            }
        };

        public static class NativeInt{
            public boolean enable =true;
            public int interval = 2;
        }
            public NativeInt native_int = new NativeInt();

            public static class GameTask {
                /**
                 * id and duration are public, while coins stays private and is read only through
                 * getCoins, which scales it.
                 */
                public int id = 1;
                public int duration = 1;  private int coins = 1000;
                /**
                 * Six multipliers ordered from the lowest coin tier to the highest; each GameTask
                 * gets its own array.
                 */
                public float[] multiply = {1.2f,1.1f,1f,0.8f,0.5f,0.3f};

                public GameTask(){}

                public GameTask(int id, int duration, int coins) {
                    this.id = id;
                    this.duration = duration;
                    this.coins = coins;
                }
                /**
                 * Scales the base coins by one multiplier picked from the value returned by
                 * StatusManager's getCoin.
                 */
                public int getCoins() {
                    // With fewer than six multipliers the tiers cannot all be indexed, so the base
                    // coins come back unscaled.
                    if (multiply.length<6){
                        return coins;
                    }
                    // Read on every call, so the same task can pay different amounts as the coin
                    // total changes.
                    long sum = StatusManager.getInstance().getCoin();
                    // the multiplier shrinks as the coin total grows
                    float multiplier;
                    // Tiers step every million. A sum of 4,200,000 falls in the fifth tier and
                    // picks multiply[4] = 0.5, so a task with 8000 base coins pays 4000.
                    if (sum < 1000 * 1000) {
                        multiplier = multiply[0];
                    } else if (sum < (2 * 1000 * 1000)) {
                        multiplier = multiply[1];
                    } else if (sum < (3 * 1000 * 1000)) {
                        multiplier = multiply[2];
                    } else if (sum < (4 * 1000 * 1000)) {
                        multiplier = multiply[3];
                    } else if (sum < (5 * 1000 * 1000)) {
                        multiplier = multiply[4];
                    } else {
                        multiplier = multiply[5];
                    }
                    // The int cast truncates the float product toward zero instead of rounding it.
                    return (int) (coins * multiplier);
                }

                public int getTime() {
                    // Scales duration by 60, e.g. duration 4 gives 240.
                    return duration*60;
                }
            }
        }

        public LeaderBoard getLeaderBoard() {
            return leaderBoard;
        }
        public static class ExitApp {
            private boolean enable = true;
            private int showtime = 24;

            private int interval = 10; //hour
            public boolean isEnable() {
                return enable;
            }

            public int getShowtime() {
                return showtime;
            }

            public int getInterval() {
                return interval;
            }
        }
        /**
         * show_interval defaults to 0, and its getter returns it unchanged, without the zero
         * fallback LuckWheel uses.
         */
        public static class PushInt {
            private boolean enable = true;
            private int show_interval = 0;

            private int load_timeout = 5;
            public boolean isEnable() {
                return enable;
            }

            public int getShow_interval() {
                return show_interval;
            }

            public int getLoad_timeout() {
                return load_timeout;
            }
        }

        public static class TaskInt {
            public boolean enable = true;
            public int show_interval = 2;
        }

        /**
         * Flat per-game settings, all public with no getters. Five game kinds share the enable,
         * showtime and interval_minutes pattern, and four of them also have an enter interval and
         * a count.
         */
        public static class ExitGameWindow {
            public boolean scratch_enable = true;
            public int scratch_showtime = 24;
            public int scratch_interval_minutes = 10;

            public boolean wheel_enable = true;
            public int wheel_showtime = 24;
            public int wheel_interval_minutes = 10;

            public boolean knife_enable = true;
            public int knife_showtime = 24;
            public int knife_interval_minutes = 10;

            public boolean letto_enable = true;
            public int letto_showtime = 24;
            public int letto_interval_minutes = 10;

            public boolean h5game_enable = true;
            public int h5game_showtime = 24;
            public int h5game_interval_minutes = 10;

            public int scratch_enter_interval_minutes = 5;
            public int letto_enter_interval_minutes = 5;

            public int wheel_enter_interval_minutes = 5;
            public int h5game_enter_interval_minutes = 5;

            public boolean imp_enable = false;
            public int letto_count = 1;
            public int wheel_count = 1;
            public int h5game_count = 1;
            public int scratch_count = 1;
        }

        public static class BaoQuGameExit {
            public boolean enable = true;
            public int show_hour = 24;

            public int interval_exitgame = 2; //default value
        }

        public static class WithDrawBack {
            /**
             * A boxed Boolean can hold null, and unboxing a null getEnable() result into a boolean
             * throws NullPointerException.
             */
            public Boolean enable = true;

            public int showtime = 24;
            public int interval = 5;
            public int show_timeout_ms = 6000;

            public Boolean getEnable() {
                return enable;
            }

            public int getShowtime() {
                return showtime;
            }

            public int getInterval() {
                return interval;
            }

            public int getShow_timeout_ms() {
                return show_timeout_ms;
            }
        }

        /**
         * Four games, each with enable, showtime, entry interval and exit interval, exposed both
         * as public fields and through getters. The enable fields are boxed Boolean, so the same
         * null-unboxing rule as in WithDrawBack applies.
         */
        public static class EnterWindow {
            public Boolean scratch_enable = true;
            public int scratch_showtime = 24;
            public int scratch_interval_minutes = 10;
            public int scratch_exit_interval_minutes = 5;

            public Boolean wheel_enable = true;
            public int wheel_showtime = 24;
            public int wheel_interval_minutes = 10;
            public int wheel_exit_interval_minutes = 5;

            public Boolean letto_enable = true;
            public int letto_showtime = 24;
            public int letto_interval_minutes = 10;
            public int letto_exit_interval_minutes = 5;

            public Boolean h5game_enable = true;
            public int h5game_showtime = 24;
            public int h5game_interval_minutes = 10;
            public int h5game_exit_interval_minutes = 5;

            public int letto_count = 1;//1 time
            public int wheel_count = 1;
            public int h5game_count = 1;
            public int scratch_count = 1;

            public Boolean getScratch_enable() {
                return scratch_enable;
            }

            public int getScratch_showtime() {
                return scratch_showtime;
            }

            public int getScratch_interval_minutes() {
                return scratch_interval_minutes;
            }

            public int getScratch_exit_interval_minutes() {
                return scratch_exit_interval_minutes;
            }

            public Boolean getWheel_enable() {
                return wheel_enable;
            }

            public int getWheel_showtime() {
                return wheel_showtime;
            }

            public int getWheel_interval_minutes() {
                return wheel_interval_minutes;
            }

            public int getWheel_exit_interval_minutes() {
                return wheel_exit_interval_minutes;
            }

            public Boolean getLetto_enable() {
                return letto_enable;
            }

            public int getLetto_showtime() {
                return letto_showtime;
            }

            public int getLetto_interval_minutes() {
                return letto_interval_minutes;
            }

            public int getLetto_exit_interval_minutes() {
                return letto_exit_interval_minutes;
            }

            public Boolean getH5game_enable() {
                return h5game_enable;
            }

            public int getH5game_showtime() {
                return h5game_showtime;
            }

            public int getH5game_interval_minutes() {
                return h5game_interval_minutes;
            }

            public int getH5game_exit_interval_minutes() {
                return h5game_exit_interval_minutes;
            }
        }

        public static class FreeCashBack {
            public boolean enable = true;
            public int interval = 2;
            public int show_timeout_ms = 6000;

            public boolean isEnable() {
                return enable;
            }

            public int getInterval() {
                return interval;
            }

            public int getShow_timeout_ms() {
                return show_timeout_ms;
            }
        }

        /**
         * Fields are package-private, so code outside this package reads them only through the
         * getters.
         */
        public static class ExitFyber {
            boolean enable = true;
            int showtime = 24;

            int interval = 2;

            public boolean isEnable() {
                return enable;
            }

            public int getShowtime() {
                return showtime;
            }

            public int getInterval() {
                return interval;
            }
        }


        //离线界面feed view offLine
        public static class OffLineWindow {
            boolean enable = true;
            int show_hour = 24;
            int interval_count = 3;
            int interval_time = 20;
            int show_timeout_ms = 5000;

            public boolean isEnable() {
                return enable;
            }

            public int getShow_hour() {
                return show_hour;
            }

            public int getInterval_count() {
                return interval_count;
            }

            public int getInterval_time() {
                return interval_time;
            }

            public int getShow_timeout_ms() {
                return show_timeout_ms;
            }

            public boolean show_foreground = true;
            public boolean isShow_foreground() {
                return show_foreground;
            }

            public boolean imp_enable = true;
        }

        /**
         * One referral entry: url and image have getters and setters, the task and refer images
         * have getters only, and pk_name has neither.
         */
        public static class AppList {

            public String url;
            public String image;
            public String pk_name;

            public String taskicon;
            public String taskimage;

            public String getTaskicon() {
                return taskicon;
            }

            public String getTaskimage() {
                return taskimage;
            }

            public String getRefericon() {
                return refericon;
            }

            public String refericon;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
        public ExitApp exitapp_nativeint = new ExitApp();
        public PushInt push_openint = new PushInt();
        public ExitGameWindow exitgame_window = new ExitGameWindow();

        public BaoQuGameExit baoqu_game_nativeint = new BaoQuGameExit();
        public WithDrawBack exit_withdraw = new WithDrawBack();
        public EnterWindow enter_window = new EnterWindow();

        public FreeCashBack exit_10dollarspage = new FreeCashBack();
        public ExitFyber exit_fyber = new ExitFyber();

        public TaskInt task_int = new TaskInt();
        /**
         * task_int and printerint share the TaskInt type but are separate instances, so changing
         * one leaves the other at its defaults.
         */
        public TaskInt printerint = new TaskInt();

        public WithDraw withdraw = new WithDraw();
        public Money money = new Money();
        /**
         * The four referral lists start empty and have no setters; their getters hand out the
         * stored lists, so callers add entries in place.
         */
        private ArrayList<AppList> adRefer = new ArrayList<>();
        private ArrayList<AppList> homeCarouseRefer = new ArrayList<>();
        private ArrayList<AppList> freeCoinsRefer = new ArrayList<>();
        private ArrayList<AppList> lottoFyberRefer = new ArrayList<>();

        public GamePage gamepage = new GamePage();
        public OffLineWindow offline_window = new OffLineWindow();

        public ExitFyber getExit_fyber() {
            return exit_fyber;
        }

        public FreeCashBack getExit_10dollarspage() {
            return exit_10dollarspage;
        }

        public EnterWindow getEnter_window() {
            return enter_window;
        }

        public WithDrawBack getExit_withdraw() {
            return exit_withdraw;
        }

        public OffLineWindow getOffline_window() {
            return offline_window;
        }

        public WithDraw getWithDraw() {
            return withdraw;
        }

        public Money getMoney() {
            return money;
        }

        public void setMoney(Money money) {
            this.money = money;
        }

        public ArrayList<AppList> getAdRefer() {
            return adRefer;
        }

        public ArrayList<AppList> getHomeCarouseRefer() {
            return homeCarouseRefer;
        }

        public ArrayList<AppList> getFreeCoinsRefer() {
            return freeCoinsRefer;
        }

        public ArrayList<AppList> getLottoFyberRefer() {
            return lottoFyberRefer;
        }

    }
}
