/*
 * Shows a ring of eight prize amounts around a center button and runs a lucky-draw spin. Binding a
 * mission fills the ring with amounts. Tapping the center asks the server for a result, finds
 * which ring slot holds the awarded amount, and starts a background thread that steps the
 * highlight around the ring, slowing on the last lap until it stops on that slot. The worker posts
 * each highlight change to the UI thread and, half a second after stopping, reports the slot's raw
 * amount to the listener. The spinning flag keeps taps from starting a second draw until the spin
 * ends or the request fails.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.adapter.Analytics;
import com.ads.adapter.ViewEffects;
import com.zentafen.winner.R;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.EveryDayMission;
import com.zentafen.winner.common.bean.EveryNineResult;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.http.ApiException;
import com.zentafen.winner.common.utils.ListUtils;
import com.zentafen.winner.common.utils.ToastUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public class LuckyDrawNineView extends LinearLayout {

    /**
     * Ring slot currently lit, 0 to 7; written by the spin thread and read on the UI thread when a
     * posted highlight runs.
     */
    private int highlightIndex = 0;
    /**
     * Ring slot the spin must end on, taken from the server result; -1 means no slot matched.
     */
    private int stopIndex = -1;
    /**
     * Counts wraps from slot 7 back to 0; the slow lap runs while this is 3, and setting it to 4
     * marks the spin as finished.
     */
    private int laps = 0;

    // Views
    private TextView[] numberViews = new TextView[8];
    private TextView[] unitViews = new TextView[8];
    private View[] itemViews = new View[8];
    private View centerView;

    OnRewardListener rewardListener;

    // Parameters
    private int[] numbers;
    /**
     * Blocks new draws from the moment of a tap until the spin ends, the request fails or no slot
     * matches.
     */
    private boolean spinning = false;
    /**
     * Sent as mission_id with each draw request; stays 1 until bindMission sets it.
     */
    private int missionId = 1;

    private Thread spinThread;

    public LuckyDrawNineView(Context context) {
        this(context, null);
    }

    public LuckyDrawNineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyDrawNineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_lucky_draw_nine_view, this, true);
        centerView = findViewById(R.id.us_item_05);
        // Cells 01, 02, 03, 06, 09, 08, 07, 04 run clockwise around the 3x3 grid from the
        // top-left, with 05 in the middle, so stepping the index by one lights the neighbouring
        // cell; the unit and number arrays below use the same order.
        itemViews[0] = findViewById(R.id.us_item_01);
        itemViews[1] = findViewById(R.id.us_item_02);
        itemViews[2] = findViewById(R.id.us_item_03);
        itemViews[3] = findViewById(R.id.us_item_06);
        itemViews[4] = findViewById(R.id.us_item_09);
        itemViews[5] = findViewById(R.id.us_item_08);
        itemViews[6] = findViewById(R.id.us_item_07);
        itemViews[7] = findViewById(R.id.us_item_04);
        unitViews[0] = findViewById(R.id.us_unit_01);
        unitViews[1] = findViewById(R.id.us_unit_02);
        unitViews[2] = findViewById(R.id.us_unit_03);
        unitViews[3] = findViewById(R.id.us_unit_06);
        unitViews[4] = findViewById(R.id.us_unit_09);
        unitViews[5] = findViewById(R.id.us_unit_08);
        unitViews[6] = findViewById(R.id.us_unit_07);
        unitViews[7] = findViewById(R.id.us_unit_04);
        numberViews[0] = findViewById(R.id.us_num_01);
        numberViews[1] = findViewById(R.id.us_num_02);
        numberViews[2] = findViewById(R.id.us_num_03);
        numberViews[3] = findViewById(R.id.us_num_06);
        numberViews[4] = findViewById(R.id.us_num_09);
        numberViews[5] = findViewById(R.id.us_num_08);
        numberViews[6] = findViewById(R.id.us_num_07);
        numberViews[7] = findViewById(R.id.us_num_04);

        ViewEffects.addPressEffect(centerView);
        centerView.setOnClickListener(this::onStartClick);
    }

    private void onStartClick(View view) {
        if (!spinning) {
            spinning = true;
            startDraw();
        }
    }

    /**
     * Paints the chosen slot yellow with white text and resets every other slot to the white
     * background with orange text; an index outside 0 to 7 leaves all slots unlit.
     */
    private void highlightItem(int highlight) {
        for (int i = 0; i < itemViews.length; i++) {
            if (highlight == i) {
                itemViews[i].setBackgroundResource(R.mipmap.home_reward_yellow);
                numberViews[i].setTextColor(Color.WHITE);
                unitViews[i].setTextColor(Color.WHITE);
            } else {
                itemViews[i].setBackgroundResource(R.mipmap.home_ic_round_white_bg);
                numberViews[i].setTextColor(Color.parseColor("#FF5A00"));
                unitViews[i].setTextColor(Color.parseColor("#FF5A00"));
            }
        }
    }

    private void startDraw() {
        Analytics.logEvent("ga_bu_10cash_raffle_start", "1");
        Map params = new WeakHashMap<>();
        params.put("mission_id", missionId);
        ApiClient.getInstance().everyDayMission(params)
                .onSuccess(this::onDrawResult)
                .onError(this::onDrawError)
                .subscribe();
    }

    /**
     * Runs when the draw request succeeds: marks the item with mission id 1 in the shared mission
     * list as status 2, then maps the awarded cash to a slot.
     */
    private void onDrawResult(EveryNineResult everyNineResult) throws Exception {
        List<EveryDayMission.MissionItem> missionItems = StatusManager.getInstance().everyDayMission.getList();
        EveryDayMission.MissionItem firstMission = ListUtils.findFirst(missionItems, LuckyDrawNineView::isFirstMission);
        if (firstMission != null) {
            firstMission.setMission_status(2);
        }
        Analytics.logEvent("ga_bu_10cash_raffle_rewarded", "1");
        stopIndex = findStopPosition(everyNineResult.getThis_cash());
        if (stopIndex != -1) {
            // The spin starts from a random slot in 0 to 6, so the run length differs from draw to
            // draw.
            highlightIndex = new Random().nextInt(7);
            laps = 0;
            if (spinThread != null) {
                spinThread.interrupt();
                spinThread = null;
            }
            spinThread = new Thread(spinRunnable);
            spinThread.start();
        } else {
            // With no matching slot the draw is abandoned and the center button unlocked.
            spinning = false;
            ToastUtils.showShort("Not find stop position");
        }
    }

    private static boolean isFirstMission(EveryDayMission.MissionItem mi) throws Exception {
        return mi.getMission_id() == 1;
    }

    private void onDrawError(ApiException e) throws Exception {
        // Unlocks the center button so the user can retry after a failed request.
        spinning = false;
    }

    /**
     * Returns the first index whose bound amount equals the awarded amount, so duplicate amounts
     * resolve to the earliest slot; -1 when nothing is bound or nothing matches.
     */
    private int findStopPosition(int stopNumber) {
        if (numbers == null) {
            return -1;
        }

        int index = -1;
        for (int k = 0; k < numbers.length; k++) {
            if (stopNumber == numbers[k]) {
                index = k;
                break;
            }
        }

        return index;
    }

    /**
     * Shows each amount scaled by the mission rate as a percentage: amount 500 at rate 20 shows
     * 500 * 20 / 100.0 = 100.0. The raw amounts stay in numbers for matching the server result and
     * for the reward callback.
     */
    public void bindMission(EveryDayMission mission, int mission_id) {
        numbers = mission.getNine();
        missionId = mission_id;
        int rate = mission.getRate().getRate();
        String unit = mission.getRate().getUnit();
        for (int k = 0; k < numbers.length; k++) {
            numberViews[k].setText(String.valueOf(numbers[k] * rate / 100.0f));
            unitViews[k].setText(unit);
        }
    }

    private Runnable spinRunnable = new Runnable() {
        @Override
        public void run() {
            boolean spinEnded = false;
            while (!spinEnded) {
                spinning = true;

                // Each pass moves one slot clockwise and wraps from 7 to 0, counting a lap on each
                // wrap.
                if (laps < 4) {
                    highlightIndex++;
                    if (highlightIndex > 7) {
                        laps++;
                        highlightIndex = 0;
                    }
                    // highlightCurrent reads the shared field when the UI thread runs it, not at
                    // the moment it was posted.
                    post(this::highlightCurrent);
                    // During the third lap the spin slows down and ends on the target item
                    if (laps == 3) {
                        if (highlightIndex == stopIndex) {
                            laps = 4;
                        }
                        // In the slow lap the pause grows 50 ms per slot (slot 0 waits 50 ms, slot
                        // 7 waits 400 ms). Example: start 2, target 5: steps wait 100 ms until the
                        // third wrap lands on 0, then slots 0 to 5 wait 50 to 300 ms, and reaching
                        // 5 sets laps to 4, ending the loop on the next pass. A target of 0 is hit
                        // on the same wrap that begins the slow lap.
                        SystemClock.sleep((highlightIndex + 1) * 50);
                    } else {
                        SystemClock.sleep(100);
                    }
                } else {
                    spinning = false;
                    spinEnded = true;
                    // The reward fires 500 ms after the final highlight, so the stopped slot is
                    // seen before the listener reacts.
                    postDelayed(this::notifyReward, 500);
                }
            }
        }

        private void notifyReward() {
            // Reports the raw bound amount of the stopped slot, not the rate-scaled value shown on
            // screen.
            if (!spinning && rewardListener != null) {
                rewardListener.onReward(numbers[stopIndex]);
            }
        }

        private void highlightCurrent() {
            highlightItem(highlightIndex);
        }
    };

    /**
     * Receives the stop slot's amount once a spin ends; with null nothing is reported.
     */
    public void setOnRewardListener(OnRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public interface OnRewardListener {
        void onReward(int reward);
    }
}
