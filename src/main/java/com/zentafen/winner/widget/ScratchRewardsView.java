/*
 * Inflates the reward result layout into this RelativeLayout and looks up the coin count text and
 * the continue and invite buttons by id, keeping them in private fields. Only the attribute-set
 * constructors are provided, and no methods set these views.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.winner.R;

public class ScratchRewardsView extends RelativeLayout {

    private TextView rewardsCoinsView;
    private TextView continueButton;
    private TextView inviteButton;

    public ScratchRewardsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchRewardsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context)
                .inflate(R.layout.layout_scratch_rewards_result, this, true);

        rewardsCoinsView = (TextView) findViewById(R.id.rewards_coins);
        continueButton = (TextView) findViewById(R.id.continue_btn);
        inviteButton = (TextView) findViewById(R.id.invite_btn);
    }

}
