/*
 * Post-processes the home card list in place and returns the same list object. With one card, a
 * type-5 card is added after it. Otherwise type-5 cards go after the second card and after every
 * three further cards. If no card of type 1 or 11 is present afterwards, a type-11 card is
 * appended and an analytics event is logged.
 */
package com.ads.adapter;

import com.zentafen.winner.common.bean.HomeDataBean;

import java.util.List;

/**
 * Insert Special Card to Card list.
 */

public class SpecialCardInserter implements CardProcessor {
    @Override
    public List<HomeDataBean.CardDataBean> process(List<HomeDataBean.CardDataBean> list) {
        int size = list.size();

        if (size == 1) {
            HomeDataBean.CardDataBean cardDataBean = new HomeDataBean.CardDataBean();
            cardDataBean.setCard_type(5);
            list.add(1, cardDataBean);
        } else {
            // Counts the slots at indices 2, 5, 8 and so on. For 5 cards, floor(3/3)+1 = 2, giving
            // indices 2 and 5. For 4 cards only index 2 is used. For 0 cards, floor(-2/3)+1 = 0,
            // so nothing is inserted.
            int time = (int) Math.floor(((float) size * 1.0f - 2) / 3) + 1;

            // Inserts from the highest index downwards, so earlier insertions never shift later
            // target positions. An index equal to the size appends at the end.
            for (int i = time-1; i >= 0; i--) {
                int number = 2 + i * 3;
                if (number <= list.size()) {
                    HomeDataBean.CardDataBean cardDataBean = new HomeDataBean.CardDataBean();
                    cardDataBean.setCard_type(5);
                    list.add(number, cardDataBean);
                }
            }
        }

        // This check runs after the insertions. The type-5 cards added above never match it.
        boolean isFound = false;
        for (HomeDataBean.CardDataBean c : list) {
            if (c.getCard_type() == 1 || c.getCard_type() == 11) {
                isFound = true;
                break;
            }
        }

        if (!isFound) {
            HomeDataBean.CardDataBean cardDataBean2 = new HomeDataBean.CardDataBean();
            cardDataBean2.setCard_type(11);
            list.add(cardDataBean2);

            Analytics.logEvent("ga_home_nocardsreminder");
        }

        return list;
    }

}
