/*
 * Contract for a step that transforms a list of home-screen card data beans.
 */
package com.ads.adapter;

import com.zentafen.winner.common.bean.HomeDataBean;

import java.util.List;

public interface CardProcessor {
    List<HomeDataBean.CardDataBean> process(List<HomeDataBean.CardDataBean> list);
}
