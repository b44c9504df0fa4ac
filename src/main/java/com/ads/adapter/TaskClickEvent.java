package com.ads.adapter;

/**
 * A task row was tapped. type AppConfig.Main.TASK_TYPE is claimed at once; 0 is a follow task,
 * claimed when the user comes back (status 0 = not yet rewarded). platform is the follow
 * target's code ("1" Facebook, "2" YouTube, "3" Instagram, "4" push).
 */
public class TaskClickEvent {
    public int type;
    public int taskId;
    public int status;
    public String platform;

    public TaskClickEvent() {
    }

    public TaskClickEvent(int type, int taskId) {
        this.type = type;
        this.taskId = taskId;
    }
}
