/*
 * Wraps a card processor and runs it over a list. The processor's returned list is ignored, so
 * callers get back the argument itself with whatever in-place changes the processor made.
 */
package com.ads.adapter;

import com.zentafen.winner.common.bean.HomeDataBean;

import java.util.List;

public class CardProcessorHost {
    private CardProcessor processor;

    public CardProcessorHost(CardProcessor processor) {
        this.processor = processor;
    }

    public List<HomeDataBean.CardDataBean> process(List<HomeDataBean.CardDataBean> list) {
        this.processor.process(list);
        return list;
    }
}
