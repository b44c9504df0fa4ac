/*
 * Holds one ball's display state: its label text, a background drawable resource, a selected flag,
 * and a text color that starts as black.
 */
package com.zentafen.winner.ui.lotto;

import android.graphics.Color;

public class LottoBallItem {
    public String text;
    public int backgroundRes;
    public boolean selected = false;
    public int textColor = Color.BLACK;

    public LottoBallItem() {

    }

    public LottoBallItem(String text, int backgroundRes) {
        this.text = text;
        this.backgroundRes = backgroundRes;
    }
}
