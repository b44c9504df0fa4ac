/*
 * Composite progress strip for a scratch screen: the constructor inflates a layout and binds its
 * views through ButterKnife. Callers then drive the main bar with setProgressMax and setProgess,
 * and set each of six reward slots with setItemState. Slots are addressed by index 0 to 5, and
 * that index selects matching entries in parallel arrays of icon, halo and count views. Clicks on
 * the six slot layouts are mapped back to the same index and forwarded to a registered
 * ItemClickListener. A slot in status 2 gets a delayed shake whose handle is kept in shakeTimers
 * so a later state change can cancel it, and once attached the view measures the bar to fill
 * markerPositions.
 */
package com.zentafen.winner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentafen.winner.R;
import com.ads.adapter.AppUtil;
import com.ads.adapter.Disposable;
import com.app.util.ItemClickListener;
import com.ads.adapter.Scheduler;

public class ScratchProgressView extends LinearLayout {

    @BindView(R.id.round_flikerbar)
    HorizontalProgressBar progressBar;
    @BindView(R.id.progress_bar)
    HorizontalProgressBar yellowProgressBar;
    @BindView(R.id.layout_item_1)
    LinearLayout layoutItem1;
    @BindView(R.id.layout_item_2)
    LinearLayout layoutItem2;
    @BindView(R.id.layout_item_3)
    LinearLayout layoutItem3;
    @BindView(R.id.layout_item_4)
    LinearLayout layoutItem4;
    @BindView(R.id.layout_item_5)
    LinearLayout layoutItem5;
    @BindView(R.id.layout_item_6)
    LinearLayout layoutItem6;
    @BindView(R.id.item_1)
    ImageView item_1;
    @BindView(R.id.halo_1)
    ImageView halo1;
    @BindView(R.id.item_2)
    ImageView item_2;
    @BindView(R.id.halo_2)
    ImageView halo2;
    @BindView(R.id.item_3)
    ImageView item_3;
    @BindView(R.id.halo_3)
    ImageView halo3;
    @BindView(R.id.item_4)
    ImageView item_4;
    @BindView(R.id.halo_4)
    ImageView halo4;
    @BindView(R.id.item_5)
    ImageView item_5;
    @BindView(R.id.halo_5)
    ImageView halo5;
    @BindView(R.id.item_6)
    ImageView item_6;
    @BindView(R.id.halo_6)
    ImageView halo6;
    @BindView(R.id.item_text_view_1)
    TextView itemTextView1;
    @BindView(R.id.item_text_view_2)
    TextView itemTextView2;
    @BindView(R.id.item_text_view_3)
    TextView itemTextView3;
    @BindView(R.id.item_text_view_4)
    TextView itemTextView4;
    @BindView(R.id.item_text_view_5)
    TextView itemTextView5;
    @BindView(R.id.item_text_view_6)
    TextView itemTextView6;
    @BindView(R.id.more_text_view)
    TextView extraTextView;
    @BindView(R.id.progress_num_text_view)
    TextView progressNumTextView;

    ItemClickListener itemClickListener;
    /**
     * One pending shake handle per slot, indexed like the slot arrays; setItemState disposes the
     * old handle before storing a new one, so a slot never keeps two timers queued.
     */
    Disposable[] shakeTimers = new Disposable[6];
    /**
     * Filled by computeMarkerPositions after the first layout; until then all three entries are 0.
     */
    private float[] markerPositions = new float[3]; // 用于存储取整后的三个节点坐标

    public ScratchProgressView(Context context) {
        this(context, null);
    }

    public ScratchProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_progress_view, this);
        // Binding must come after inflation, because ButterKnife looks the annotated ids up among
        // the children the inflate call has just added.
        ButterKnife.bind(this);
    }

    public void setProgressMax(int max) {
        progressBar.setMax(max);
    }

    /**
     * Clamps at the bar's maximum: with max 100, setProgess(130) stores 100, while 40 passes
     * through unchanged. Negative values are passed on as given.
     */
    public void setProgess(int progess) {
        if (progess >= progressBar.getMax()) {
            progressBar.setProgress(progressBar.getMax());
        } else {
            progressBar.setProgress(progess);
        }
    }

    /**
     * Position is a slot index 0 to 5, and anything outside that range is ignored. Status 2 shows
     * the halo and queues a shake after 1000 ms, status 3 disables the icon, and any other status
     * hides the halo. Every status other than 2 also stops the shake and cancels its pending
     * timer, and the count text is set in every case.
     */
    public void setItemState(int position, int status, int winCoinsCount) {
        // The arrays are rebuilt in slot order on each call so that one index selects the matching
        // halo, icon and count view.
        ImageView[] halos = {  halo1,halo2,  halo3, halo4,  halo5,  halo6 };

        ImageView[] items = {item_1, item_2, item_3, item_4, item_5, item_6};
        TextView[] itemTextViews = {itemTextView1, itemTextView2, itemTextView3, itemTextView4, itemTextView5, itemTextView6};
        if (position >= 0 && position < items.length) {
            itemTextViews[position].setText(String.valueOf(winCoinsCount));
            halos[position].setVisibility(status == 2 ? View.VISIBLE : View.INVISIBLE);
            items[position].setEnabled(!(status == 3));
            if (status == 2) {
                // Cancels any earlier timer for this slot before scheduling, so repeated status-2
                // calls do not pile up shakes.
                if (shakeTimers[position] != null) shakeTimers[position].dispose();
                shakeTimers[position] = Scheduler.schedule(() -> {
                    shakeView(items, position);
                }, 1000);
            } else {
                // clearAnimation ends a shake that is already running; the dispose after it covers
                // one that has not started yet.
                items[position].clearAnimation();
                if (shakeTimers[position] != null) shakeTimers[position].dispose();
            }
        }
    }

    /**
     * Receives the array built by setItemState, so the icon shaken is the one for that call's
     * position; the animation is loaded fresh on every call.
     */
    private void shakeView(ImageView[] items, int position) {
        items[position].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.box_shake_anim));
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @OnClick({R.id.layout_item_1, R.id.layout_item_2, R.id.layout_item_3, R.id.layout_item_4, R.id.layout_item_5, R.id.layout_item_6})
    public void onItemClick(View v) {
        int position = 0;
        switch (v.getId()) {
            case R.id.layout_item_2:
                position = 1;
                break;
            case R.id.layout_item_3:
                position = 2;
                break;
            case R.id.layout_item_4:
                position = 3;
                break;
            case R.id.layout_item_5:
                position = 4;
                break;
            case R.id.layout_item_6:
                position = 5;
                break;
        }

        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, position, null);
        }
    }

    /**
     * Hides the first two slots and shows slots 5 and 6; slots 3 and 4 keep whatever visibility
     * they had.
     */
    public void resetItemLayouts() {
        layoutItem1.setVisibility(View.GONE);
        layoutItem2.setVisibility(View.GONE);
        layoutItem5.setVisibility(View.VISIBLE);
        layoutItem6.setVisibility(View.VISIBLE);
    }

    /**
     * Type 3 hides slots 4 to 6. Type 2 keeps slot 4 visible, hides slots 5 and 6, and also hides
     * the yellow bar. Any other type changes nothing, and no branch here shows the yellow bar
     * again.
     */
    public void updateItemLayouts(int type) {
        if (type == 3) {
            layoutItem4.setVisibility(View.GONE);
            layoutItem5.setVisibility(View.GONE);
            layoutItem6.setVisibility(View.GONE);
        }
        if (type == 2) {
            layoutItem4.setVisibility(View.VISIBLE);
            layoutItem5.setVisibility(View.GONE);
            layoutItem6.setVisibility(View.GONE);
            yellowProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting defers the measurement until after the pending layout pass, when the bar's width
        // is no longer 0.
        post(() -> computeMarkerPositions());
    }

    /**
     * Splits the bar width into thirds and pulls the first two markers back by 25 dp converted to
     * pixels. With a 900 px bar and 25 dp equal to 75 px, per is 300, giving 225, 450 and 900.
     * Integer division drops the remainder, so a 901 px bar also gives per 300.
     */
    private void  computeMarkerPositions() {
        int progressBarWidth = progressBar.getWidth();
        int per = progressBarWidth / 3;
        int move = AppUtil.dpToPx(getContext(), 25.0F);
        markerPositions [0] = per - move;
        markerPositions [1] = (per - move) * 2;
        markerPositions [2] = progressBar.getWidth();

    }
}
