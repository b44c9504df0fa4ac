/*
 * Holds two int cash amounts, cash and this_cash, with plain getters and setters; nothing computes
 * or checks them.
 */
package com.zentafen.winner.common.bean;

public class EveryNineResult {


    private int cash;
    private int this_cash;

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public int getThis_cash() {
        return this_cash;
    }

    public void setThis_cash(int this_cash) {
        this.this_cash = this_cash;
    }
}
