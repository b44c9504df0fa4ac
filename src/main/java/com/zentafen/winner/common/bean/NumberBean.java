/*
 * Holds one number together with its selection flag, and is Serializable so it can be stored or
 * passed as one object.
 */
package com.zentafen.winner.common.bean;

import java.io.Serializable;

public class NumberBean implements Serializable{
    int number;
    /**
     * A boxed Boolean that starts false. setChoose accepts null, so getChoose can return null, and
     * unboxing that result would throw NullPointerException.
     */
    Boolean choose = false;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Boolean getChoose() {
        return choose;
    }

    public void setChoose(Boolean choose) {
        this.choose = choose;
    }
}
