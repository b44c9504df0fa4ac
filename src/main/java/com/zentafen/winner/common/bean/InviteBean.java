/*
 * Serializable invite summary: whether the user was invited, invite reward and reward cash as
 * strings, the invite code and count, and a list of InviteTaskBean entries for invited users.
 */
package com.zentafen.winner.common.bean;

import java.io.Serializable;
import java.util.List;

public class InviteBean implements Serializable {

    private int invited;
    private String invite_reward;
    private String  reward_cash;
    private String invite_code;
    private int invite_num;

    /**
     * Left null until setInvite_task_list is called; unlike InviteTaskBean.getTask_list, the
     * getter here does not create an empty list.
     */
    private List<InviteTaskBean> invite_task_list;

    public int getInvited() {
        return invited;
    }

    public void setInvited(int invited) {
        this.invited = invited;
    }

    /**
     * Accessor names drop the underscore of their fields, e.g. getInvitereward reads invite_reward
     * and setInvitecode writes invite_code.
     */
    public String getInvitereward() {
        return invite_reward;
    }

    public void setInvitereward(String invitereward) {
        this.invite_reward = invitereward;
    }

    public String getRewardcash() {
        return reward_cash;
    }

    public void setRewardcash(String rewardcash) {
        this.reward_cash = rewardcash;
    }

    public String getInvitecode() {
        return invite_code;
    }

    public void setInvitecode(String invitecode) {
        this.invite_code = invitecode;
    }

    public int getInvitenum() {
        return invite_num;
    }

    public void setInvitenum(int invitenum) {
        this.invite_num = invitenum;
    }

    public List<InviteTaskBean> getInvite_task_list() {
        return invite_task_list;
    }

    public void setInvite_task_list(List<InviteTaskBean> invite_task_list) {
        this.invite_task_list = invite_task_list;
    }
}
