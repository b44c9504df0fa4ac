/*
 * Single public int field, is_show, in a class marked deprecated.
 */
package com.zentafen.winner.common.bean;

@Deprecated
public class FaceBookShow {

    public int is_show;

}
