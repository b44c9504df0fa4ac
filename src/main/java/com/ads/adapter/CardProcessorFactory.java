/*
 * Hands out a new SpecialCardInserter as the card post-processing step on every call.
 */
package com.ads.adapter;

/**
 * Card 后续处理
 */

public class CardProcessorFactory {
    public static CardProcessor create() {
        return new SpecialCardInserter();
    }
}
