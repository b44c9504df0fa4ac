/*
 * Bottom tab bar built from a layout with five tab buttons. Two of them, game and winner, are
 * shown or hidden once in the constructor, from remote app config and the user's coin balance.
 * Every click goes through one handler, which clears all selection, marks the tapped button and
 * reports a page index to the registered BottomClickListener. setSelected maps an index back to a
 * button when selection is driven from outside. Hidden tabs are skipped, so one tab can carry
 * different indexes, and both directions therefore read the current visibility of the game and
 * winner buttons.
 */
package com.zentafen.winner.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ads.adapter.AppUtil;
import com.zentafen.winner.R;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.ConfigBean;
import com.zentafen.winner.config.ConfigManager;

public class BottomSwitchView extends RelativeLayout {
    @BindView(R.id.home)
    View homeButton;
    @BindView(R.id.playstation)
    View playstationButton;
    @BindView(R.id.game)
    View gameButton;
    @BindView(R.id.winner)
    View winnerButton;
    @BindView(R.id.me)
    View meButton;
    @BindView(R.id.meDotView)
    TextView meDotView;
    @BindView(R.id.taskDotView)
    View mTaskDotView;

    @BindView(R.id.home_text_view)
    TextView homeTextView;
    @BindView(R.id.task_text_view)
    TextView taskTextView;
    @BindView(R.id.game_text_view)
    TextView gameTextView;
    @BindView(R.id.winner_text_view)
    TextView winnerTextView;
    @BindView(R.id.me_text_view)
    TextView meTextView;

    /**
     * Receives index callbacks and stays null until setOnBottomClickListener is called; every
     * click checks it, so taps before registration only change selection.
     */
    private BottomClickListener clickListener;

    public BottomSwitchView(Context context) {
        this(context, null);
    }

    public BottomSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before ButterKnife.bind, because binding looks up each @BindView id
        // among the children attached here; attachToRoot true makes this view their parent.
        LayoutInflater.from(context).inflate(R.layout.layout_bottom, this, true);
        ButterKnife.bind(this);

        // gameButton
        final ConfigBean.AppConfig.GamePage gamepage = ConfigManager.getInstance().getAppConfig().gamepage;
        // The game tab shows only if enabled and at least showtime hours have passed since
        // install, measured in milliseconds: showtime 24 gives 24*60*60*1000 = 86,400,000 ms. The
        // 60L keeps the product in long arithmetic, so a large showtime cannot overflow int.
        if (gamepage.enable && System.currentTimeMillis() - AppUtil.getInstallTime() >= (gamepage.showtime * 60L * 60 * 1000)) {
            gameButton.setVisibility(View.VISIBLE);
        } else {
            gameButton.setVisibility(View.GONE);
        }
        // winnerButton
        if (StatusManager.getInstance().getStatusBean().getCoin() >= ConfigManager.getInstance().getAppConfig().getMoney().coins) {
            // The winner tab shows once the stored coin count reaches the configured money.coins
            // threshold; this check runs only in the constructor, so a later change in coins does
            // not show or hide the tab by itself.
            winnerButton.setVisibility(View.VISIBLE);
        } else {
            winnerButton.setVisibility(View.GONE);
        }

        // One handler serves all five buttons and dispatches on view id; buttons set to GONE keep
        // the listener but cannot be tapped while hidden.
        OnClickListener listener = BottomSwitchView.this::handleButtonClick;

        homeButton.setOnClickListener(listener);
        playstationButton.setOnClickListener(listener);
        gameButton.setOnClickListener(listener);
        winnerButton.setOnClickListener(listener);
        meButton.setOnClickListener(listener);

        // Home starts selected, matching index 0, and the listener is not notified.
        homeButton.setSelected(true);
        homeTextView.setSelected(true);
    }

    // Tab indexes shift depending on which of the optional game and winner tabs are visible.
    private void handleButtonClick(View view) {
        clearSelection();
        view.setSelected(true);
        switch (view.getId()) {
            case R.id.home: {
                if (clickListener != null) {
                    clickListener.onItemSelected(0);
                }
                break;
            }
            case R.id.playstation: {
                if (clickListener != null) {
                    clickListener.onItemSelected(1);
                }
                break;
            }
            case R.id.game: {
                if (clickListener != null) {
                    clickListener.onItemSelected(2);
                }
                break;
            }
            case R.id.winner: {
                if (clickListener != null) {
                    // With game visible the order is home 0, playstation 1, game 2, winner 3; with
                    // game hidden, winner moves down to 2.
                    clickListener.onItemSelected(gameButton.getVisibility() == View.VISIBLE ? 3 : 2);
                }
                break;
            }
            case R.id.me: {
                // Me is always last, so its index is 2 plus one for each visible optional tab:
                // both visible gives 4, one gives 3, none gives 2.
                if (winnerButton.getVisibility() == View.VISIBLE) {
                    if (clickListener != null) {
                        clickListener.onItemSelected(gameButton.getVisibility() == View.VISIBLE ? 4 : 3);
                    }
                } else {
                    if (clickListener != null) {
                        clickListener.onItemSelected(gameButton.getVisibility() == View.VISIBLE ? 3 : 2);
                    }
                }
                break;
            }
        }
    }

    /**
     * Resets buttons and labels, hidden ones included. setSelected only turns flags on, so calling
     * this first is what keeps a single tab highlighted.
     */
    public void clearSelection() {
        homeButton.setSelected(false);
        playstationButton.setSelected(false);
        gameButton.setSelected(false);
        winnerButton.setSelected(false);
        meButton.setSelected(false);

        homeTextView.setSelected(false);
        taskTextView.setSelected(false);
        gameTextView.setSelected(false);
        winnerTextView.setSelected(false);
        meTextView.setSelected(false);
    }

    /**
     * Reverse of the click mapping under the current visibility. Index 1 lights the playstation
     * button with the task label. Index 2 is game if visible, else winner, else me. Index 3 is
     * winner only when both optional tabs are visible, else me. Values outside 0 to 4 select
     * nothing.
     */
    public void setSelected(int select) {
        switch (select) {
            case 0: {
                homeButton.setSelected(true);
                homeTextView.setSelected(true);
                break;
            }
            case 1: {
                playstationButton.setSelected(true);
                taskTextView.setSelected(true);
                break;
            }
            case 2: {
                if (gameButton.getVisibility() == View.VISIBLE) {
                    gameButton.setSelected(true);
                    gameTextView.setSelected(true);
                } else if (winnerButton.getVisibility() == View.VISIBLE) {
                    winnerButton.setSelected(true);
                    winnerTextView.setSelected(true);
                } else {
                    meButton.setSelected(true);
                    meTextView.setSelected(true);
                }
                break;
            }
            case 3: {
                if (gameButton.getVisibility() == View.VISIBLE) {
                    if (winnerButton.getVisibility() == View.VISIBLE) {
                        winnerButton.setSelected(true);
                        winnerTextView.setSelected(true);
                    } else {
                        meButton.setSelected(true);
                        meTextView.setSelected(true);
                    }
                } else {
                    meButton.setSelected(true);
                    meTextView.setSelected(true);
                }
                break;
            }
            case 4: {
                meButton.setSelected(true);
                meTextView.setSelected(true);
                break;
            }
        }
    }

    /**
     * Shows the me badge and sets its text; the task badge has no text and is only shown or
     * hidden.
     */
    public void showMeDot(String text) {
        meDotView.setVisibility(View.VISIBLE);
        meDotView.setText(text);
    }

    public void hideMeDot() {
        meDotView.setVisibility(View.GONE);
    }

    public void showTaskDot() {
        mTaskDotView.setVisibility(View.VISIBLE);
    }

    public void hideTaskDot() {
        mTaskDotView.setVisibility(View.GONE);
    }

    public void setOnBottomClickListener(BottomClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Gets the page index chosen by a tap; package-private, so only classes in this package can
     * implement it.
     */
    interface BottomClickListener {
        void onItemSelected(int index);
    }
}
