/*
 * Pairs a game_id string with an int version in public fields.
 */
package com.zentafen.winner.common.bean;

public class GameInfo {

    public String game_id;
    public int version;
}
