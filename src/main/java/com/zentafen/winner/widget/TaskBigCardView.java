/*
 * Builds one large task card whose layout and style are fixed by an integer type given at
 * construction. Type 3 inflates the invite layout and every other type inflates the general card
 * layout; setCardType then picks the background, button drawable and label. Labels for types 1, 2
 * and 4 come from getWinText, which chooses a cash amount by the country code held in
 * StatusManager. After construction, only setButtonStatus changes the card, and only for type 3.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.winner.R;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.StatusManager;
import com.ads.adapter.ViewEffects;

public class TaskBigCardView extends RelativeLayout {

    private LuckyTextView actionButton;
    private RelativeLayout container;
    private ImageView textImage;
    private TextView descTextView;
    /**
     * Set once in the constructor; it chooses the layout in initViews and gates setButtonStatus.
     */
    private int cardType;

    public TaskBigCardView(Context context, int type) {
        super(context);
        this.cardType = type;
        initViews(context);
    }

    /**
     * The lookups run after inflation so they find children of whichever layout was chosen.
     * setCardType relies on those fields, so it runs after them, and the press effect is added
     * last.
     */
    private void initViews(Context context) {
        if (cardType == 3) {
            LayoutInflater.from(context)
                    .inflate(R.layout.layout_invite_get_one_reward, this, true);
        } else {
            LayoutInflater.from(context)
                    .inflate(R.layout.layout_task_card_view, this, true);
        }
        actionButton = (LuckyTextView) findViewById(R.id.action_button);
        container = (RelativeLayout) findViewById(R.id.contanier_layout);
        textImage = (ImageView) findViewById(R.id.text_image);
        descTextView = (TextView) findViewById(R.id.desc_text_view);
        //初始化 样式
        setCardType(cardType);
        ViewEffects.addPressEffect(this);
    }


    /**
     * 哪个类型
     */
    private void setCardType(int type) {
        // Type 3 also swaps the text image and passes a fixed " $1" argument to get_reward. An
        // unknown type leaves the inflated layout's defaults untouched.
        switch (type) {
            case 1:
                container.setBackgroundResource(R.mipmap.task_tapjoy_offer_wall);
                actionButton.setBackgroundResource(R.drawable.shape_blue_button_bg);
                actionButton.setText(getWinText());
                break;
            case 2:
                container.setBackgroundResource(R.mipmap.task_fyber_offer_wall);
                actionButton.setBackgroundResource(R.drawable.shape_green_button_bg);
                actionButton.setText(getWinText());
                break;
            case 3:
                container.setBackgroundResource(R.mipmap.task_one_dollor);
                actionButton.setBackgroundResource(R.drawable.shape_yellow_get_bg);
                textImage.setImageResource(R.mipmap.ic_invite_first_friend);
                actionButton.setText(AppGlobals.getApplication().getString(R.string.get_reward, " $1"));
                break;
            case 4:
                container.setBackgroundResource(R.mipmap.free_x_cash);
                actionButton.setBackgroundResource(R.drawable.shape_blue_button_bg);
                actionButton.setText(getWinText());
                break;
            default:
                break;
        }
    }

    /**
     * Only type 3 reacts: a countdown of exactly 0 selects the white-border button, and any other
     * value, negative included, selects the yellow one.
     */
    public void setButtonStatus(int countDown){
        if (cardType == 3){
            if (countDown == 0 ){
                actionButton.setBackgroundResource(R.drawable.shape_white_border_button_bg);
            }else {
                actionButton.setBackgroundResource(R.drawable.shape_yellow_get_bg);
            }
        }
    }

    /**
     * 按国家返回奖励文本
     */
    private String getWinText() {
        // A switch on a String throws NullPointerException if the country code is null. Unlisted
        // codes fall to the default, which gives the same $1000 text as US and CA.
        String countryCode = StatusManager.getInstance().getCountryCode();
        switch (countryCode) {
            case "US":
            case "CA":
                return AppGlobals.getApplication().getString(R.string.win_cash, "$1000");
            case "BR":
                return AppGlobals.getApplication().getString(R.string.win_cash, "R$5000");
            case "PH":
                return AppGlobals.getApplication().getString(R.string.win_cash, "₱50000");
            case "ID":
                return AppGlobals.getApplication().getString(R.string.win_cash, "15M IDR");
            default:
                return AppGlobals.getApplication().getString(R.string.win_cash, "$1000");
        }
    }

}
