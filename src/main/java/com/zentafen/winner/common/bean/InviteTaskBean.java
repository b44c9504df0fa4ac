/*
 * Serializable record of one invited user, holding user_id, a time value, an avatar URL string and
 * the list of InviteTask steps tied to that user. Each InviteTask holds task and sub-task ids, a
 * long reward amount and an int status.
 */
package com.zentafen.winner.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InviteTaskBean implements Serializable {
    private int user_id;
    private long time;
    private String facebook_avatar;
    private List<InviteTask> task_list;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getFacebook_avatar() {
        return facebook_avatar;
    }

    public void setFacebook_avatar(String facebook_avatar) {
        this.facebook_avatar = facebook_avatar;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Creates and stores an empty ArrayList on first call when none is set, so callers never get
     * null and items they add persist in this bean.
     */
    public List<InviteTask> getTask_list() {
        if(task_list == null) {
            task_list = new ArrayList<>();
        }
        return task_list;
    }

    public void setTask_list(List<InviteTask> task_list) {
        this.task_list = task_list;
    }

    /**
     * Serializable so task_list can be serialized with the outer bean; the ArrayList made by
     * getTask_list is serializable as well.
     */
    public static class InviteTask implements Serializable {
        private int task_id;
        private int task_sub_id;
        private long reward_amount;
        private int status;

        public int getTask_id() {
            return task_id;
        }

        public void setTask_id(int task_id) {
            this.task_id = task_id;
        }

        public int getTask_sub_id() {
            return task_sub_id;
        }

        public void setTask_sub_id(int task_sub_id) {
            this.task_sub_id = task_sub_id;
        }

        public long getReward_amount() {
            return reward_amount;
        }

        public void setReward_amount(long reward_amount) {
            this.reward_amount = reward_amount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
