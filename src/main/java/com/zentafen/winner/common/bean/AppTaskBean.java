/*
 * Models a task list: the root holds grouped missions and a play_one_dollars count, each
 * MissionTypeBean group carries a name, id, order, enable flag and its SingleTaskBean tasks, and
 * each task carries reward, status and progress data. Both nested types compare by their order
 * field, so sorting with natural ordering puts smaller order values first. No list is allocated
 * here, so mission_data and mission_list stay null until their setters run.
 */
package com.zentafen.winner.common.bean;

import java.util.List;

public class AppTaskBean {


    /**
     * Null until setMission_data is called, so code that iterates the result of getMission_data
     * must handle null.
     */
    private List<MissionTypeBean> mission_data;

    //玩一局可以做的事
    private int play_one_dollars;

    public int getPlay_one_dollars() {
        return play_one_dollars;
    }

    public void setPlay_one_dollars(int play_one_dollars) {
        this.play_one_dollars = play_one_dollars;
    }

    public List<MissionTypeBean> getMission_data() {
        return mission_data;
    }

    public void setMission_data(List<MissionTypeBean> mission_data) {
        this.mission_data = mission_data;
    }

    /**
     * A group of tasks, and sorting a list of groups with their natural ordering arranges them by
     * ascending order.
     */
    public static class MissionTypeBean implements Comparable<MissionTypeBean> {

        private String mission_type_name;

        //分组的id
        private int list_id;

        /**
         * The only value compareTo looks at when sorting groups.
         */
        private int order;

        private boolean enable;

        /**
         * Holds this group's tasks, and it is null until setMission_list is called.
         */
        private List<SingleTaskBean> mission_list;

        public String getMission_type_name() {
            return mission_type_name;
        }

        public void setMission_type_name(String mission_type_name) {
            this.mission_type_name = mission_type_name;
        }

        public int getList_id() {
            return list_id;
        }

        public void setList_id(int list_id) {
            this.list_id = list_id;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public List<SingleTaskBean> getMission_list() {
            return mission_list;
        }

        public void setMission_list(List<SingleTaskBean> mission_list) {
            this.mission_list = mission_list;
        }

        @Override
        public int compareTo(MissionTypeBean o) {
            return order - o.order;
        }

    }

    /**
     * A single task whose status uses 0, 1 and 2 as its field note says, with progress held both
     * as display text and as current and max numbers.
     */
    public static class SingleTaskBean implements Comparable<SingleTaskBean> {

        //任务扩展字段
        private String type_name;

        //任务id
        private int id;

        //任务排序号，如果相同再区分出类型
        private int order;

        private String title;

        private boolean enable;

        private int reward_coin;

        //对应cash
        private int reward_cash;

        //任务关联的平台
        private String follow_platform_name;

        //完成状态 0-未重做任务，1-已完成任务，2-已领取任务
        private int status;

        //进度描述，如 2/2
        private String progress_desc;

        private int current_progres;

        private int max_progres;

        //任务获取时没有
        private int mission_type;

        /**
         * Substitutes an empty string for null so display code can use the result directly, while
         * the stored field itself stays null.
         */
        public String getProgress_desc() {
            return progress_desc == null ? "" : progress_desc;
        }

        public void setProgress_desc(String progress_desc) {
            this.progress_desc = progress_desc;
        }

        public String getFollow_platform_name() {
            return follow_platform_name;
        }

        public void setFollow_platform_name(String follow_platform_name) {
            this.follow_platform_name = follow_platform_name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getReward_coin() {
            return reward_coin;
        }

        public void setReward_coin(int reward_coin) {
            this.reward_coin = reward_coin;
        }

        public int getReward_cash() {
            return reward_cash;
        }

        public void setReward_cash(int reward_cash) {
            this.reward_cash = reward_cash;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getMax_progres() {
            return max_progres;
        }

        public void setMax_progres(int max_progres) {
            this.max_progres = max_progres;
        }

        public int getCurrent_progres() {
            return current_progres;
        }

        public void setCurrent_progres(int current_progres) {
            this.current_progres = current_progres;
        }

        public int getMission_type() {
            return mission_type;
        }

        public void setMission_type(int mission_type) {
            this.mission_type = mission_type;
        }

        @Override
        public int compareTo(SingleTaskBean o) {
            return order - o.order;
        }
    }


}
