/*
 * Gates the mission reward ad on a config switch and a daily view cap, kept in PrefsStore as a
 * day-of-year key and a count key. isRewardAdAvailable only reads the state, while
 * isDailyLimitReached(true) first records one view and then reports whether the cap is now
 * reached.
 */
package com.zentafen.winner.ui.missions;

import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.config.ConfigManager;

import java.util.Calendar;
import java.util.TimeZone;

public class MissionRewardChecker {
    public static boolean isRewardAdAvailable() {
        if (!ConfigManager.getInstance().getConfig().mission_reward_ad.enable) {
            return false;
        }
        return !isDailyLimitReached(false);

    }

    public static int getRewardAdCount() {
        return ConfigManager.getInstance().getConfig().mission_reward_ad.mission_reward_count;
    }

    public static boolean isDailyLimitReached(boolean isAdded) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The stored server time is in seconds. It is scaled to milliseconds and read in UTC, so
        // the day boundary follows server time rather than the device clock.
        long serverTime = PrefsStore.getInstance().getServerTime() * 1000L;
        calendar.setTimeInMillis(serverTime);
        boolean limitReached = false;
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        int curday = PrefsStore.getInstance().getInt("mission_reward_day", 0);
        Logger.debug("CheckMission", String.format("today:%d, curday:%d", today, curday));
        Logger.info("CheckMission", String.format("localtime:%d, server time:%d", System.currentTimeMillis(), serverTime));

        if (today == curday) {//同一天
            int curDayCount = PrefsStore.getInstance().getInt("mission_reward_count", 0);
            if (isAdded) {
                curDayCount++;
                PrefsStore.getInstance().setInt("mission_reward_count", curDayCount);
            }
            int adsLimitCount = getRewardAdCount();
            // Example: limit 3, stored count 2 and isAdded true give a count of 3, and 3 >= 3
            // returns true.
            if (curDayCount >= adsLimitCount) {
                limitReached = true;
            }
            Logger.debug("CheckMission", String.format("cur count:%d, max count:%d", curDayCount, adsLimitCount));
        } else {
            // On a new day with isAdded false, nothing is stored and the result is false.
            // Recording a view starts the day at count 1, so a limit of 1 or less is reached at
            // once.
            if (isAdded) {
                PrefsStore.getInstance().setInt("mission_reward_day", today);
                PrefsStore.getInstance().setInt("mission_reward_count", 1);
                limitReached = 1 >= getRewardAdCount();
            }
        }
        return limitReached;
    }
}
