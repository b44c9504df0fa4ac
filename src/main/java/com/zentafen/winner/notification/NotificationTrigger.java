/*
 * Comparable base for notification triggers; also holds the notification target types.
 */
package com.zentafen.winner.notification;

public abstract class NotificationTrigger implements Comparable<NotificationTrigger> {
    public static enum NotificationType {
        MainTab,
        LottoList,
        Tree,
        SCRATCH,
        WHEEL

    }
}
