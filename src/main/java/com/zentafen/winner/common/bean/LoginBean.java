/*
 * Login response holder with two int fields, play_one_dollars and play_one_dollars_dialogs, and a
 * message string, exposed through getters and setters; none of the values is checked or derived.
 */
package com.zentafen.winner.common.bean;

public class LoginBean {

    private int play_one_dollars;
    private int play_one_dollars_dialogs;
    private String message;

    public int getPlay_one_dollars() {
        return play_one_dollars;
    }

    public void setPlay_one_dollars(int play_one_dollars) {
        this.play_one_dollars = play_one_dollars;
    }

    public int getPlay_one_dollars_dialogs() {
        return play_one_dollars_dialogs;
    }

    public void setPlay_one_dollars_dialogs(int play_one_dollars_dialogs) {
        this.play_one_dollars_dialogs = play_one_dollars_dialogs;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
