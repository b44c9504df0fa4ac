/*
 * Feeds a RecyclerView with a mixed list of task rows and offer-wall cards, picking a row type
 * from each item's type string. Clicks go to a TaskListener, to BrowserActivity, or to the offer's
 * own show call. setTasksBeans replaces the list, drops one enabled get-5000 task and refreshes.
 * The get-5000 row also carries a countdown: bindTask stores that row's count-down view and card
 * in adapter fields, and countDown, resetCountDown and the timer's completion draw through those
 * fields. A get-5000 row must therefore have been bound before they run, and isCounting and text
 * let a rebound row restore the countdown state.
 */
package com.zentafen.winner.ui.playstation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.internal.offerwall.FyberOffer;
import com.zentafen.winner.adlibrary.internal.offerwall.FyberOfferListener;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.bean.OfferBean;
import com.zentafen.winner.common.utils.DensityUtils;
import com.zentafen.winner.config.AppConfig;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.hybrid.BrowserActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import com.ads.adapter.DeviceInfo;
import com.ads.adapter.Analytics;
import com.ads.adapter.OfferItem;
import com.ads.adapter.OfferBase;
import com.ads.adapter.ViewEffects;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TasksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values compared against OfferBase.getCount() to tell task kinds apart on click and bind;
     * GET5000 is also tested in bindTask as the literal 3.
     */
    public static final int INVITE_FREIEND = 1;
    public static final int MISSION = 2;
    public static final int GET5000 = 3;
    public static final int OFFER_WALL = 4;

    /**
     * View-type ids returned by getItemViewType; any other type string falls to the base value 0,
     * which onCreateViewHolder treats as a plain task row.
     */
    private final int TYPE_TASK = 2;
    private final int TYPE_FB_OFFER_WALL = 3;
    private final int TYPE_FB_WEB_OFFER_WALL = 4;

    private List<OfferBase> tasksBeans = new ArrayList<>();
    private Context mCtx;

    private TaskListener taskListener;

    /**
     * Subscription of the running countdown, disposed before a new one starts and on reset.
     */
    private Disposable mCardCountDownTask;

    /**
     * Card of the most recently bound get-5000 row, written by bindTask and recoloured by the
     * countdown.
     */
    private CardView mBGCardView;

    /**
     * Last formatted countdown text, reused when the get-5000 row is rebound mid-count.
     */
    private String text;
    public boolean isCounting;

    private TextView countDownView;

    public TasksAdapter(Context ctx) {
        mCtx = ctx;
    }

    /**
     * The list is kept, not copied, so checkGet5000 also removes from the caller's list.
     */
    public void setTasksBeans(List<OfferBase> tasksBeans) {
        this.tasksBeans = tasksBeans;
        checkGet5000();
        notifyDataSetChanged();
    }

    // Removes the first get-5000 task that is already enabled.
    private void checkGet5000() {
        OfferBase get5000 = null;
        for (OfferBase offerBase: tasksBeans) {
            if (offerBase.getCount() == GET5000 && offerBase.isEnabled()) {
                get5000 = offerBase;
                break;
            }
        }

        if (get5000 != null) {
            // Removal happens after the loop so the for-each iteration is not disturbed; any
            // further enabled get-5000 tasks stay in the list and are hidden by bindTask instead.
            tasksBeans.remove(get5000);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Comparing with the literal first means a null type falls through to the default instead
        // of throwing.
        if ("General_tasks".equals(tasksBeans.get(position).getType())) {
            return TYPE_TASK;
        } else if ("FB_Offer".equals(tasksBeans.get(position).getType())) {
            return TYPE_FB_OFFER_WALL;
        } else if ("FB_web_Offer".equals(tasksBeans.get(position).getType())) {
            return TYPE_FB_WEB_OFFER_WALL;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TASK:
                return new TaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_task_item_view, parent, false));
            case TYPE_FB_OFFER_WALL:
                return new OfferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_offer_wall, parent, false));
            case TYPE_FB_WEB_OFFER_WALL:
                // This row builds its own Get5000View, and onBindViewHolder binds nothing for it.
                return new Get5000ViewHolder(parent.getContext());
        }
        // Unknown view types, including 0 from the default branch of getItemViewType, get the
        // plain task layout.
        return new TaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_task_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TaskViewHolder) {
            ((TaskViewHolder) holder).bindTask(tasksBeans.get(position));
        } else if (holder instanceof OfferViewHolder) {
            ((OfferViewHolder) holder).bindData(tasksBeans.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return tasksBeans.size();
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    /**
     * Stops the countdown and restores the idle look at once; it dereferences the stored views, so
     * a get-5000 row must have been bound first.
     */
    public void resetCountDown() {
        if (mCardCountDownTask != null) {
            mCardCountDownTask.dispose();
        }
        isCounting = false;
        countDownView.setVisibility(View.GONE);
        mBGCardView.setCardBackgroundColor(AppGlobals.getApplication().getResources().getColor(R.color.white));
    }

    // Ticks once a second for the configured gift interval and shows the remaining time as mm : ss.
    public void countDown() {
        if (mCardCountDownTask != null) {
            mCardCountDownTask.dispose();
        }
        // take limits the stream to request_interval ticks, so n runs from 0 to request_interval -
        // 1 and left from request_interval down to 1; with 90, the first tick after one second
        // shows 01 : 30, the last shows 00 : 01, then completion restores the idle look.
        mCardCountDownTask = Observable.interval(1, TimeUnit.SECONDS)
                .take(ConfigManager.getInstance().getConfig().gift.request_interval)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(n -> {
                    isCounting = true;
                    long left = ConfigManager.getInstance().getConfig().gift.request_interval - n;
                    // The tag check skips drawing when the stored view has been recycled into
                    // another kind of row, since bindTask clears the tag there; isCounting is
                    // still set, so the next bind restores the state.
                    if (countDownView != null && "get_5000".equals(countDownView.getTag())) {
                        if (left < 0) {
                            return;
                        }
                        mBGCardView.setCardBackgroundColor(AppGlobals.getApplication().getResources().getColor(R.color.tasks_grey));
                        countDownView.setVisibility(View.VISIBLE);
                        text = String.format("%02d : %02d", left / 60, left % 60);
                        countDownView.setText(text);
                    }
                }, e -> {

                }, () -> {
                    // Completion clears the counting flag and hides the timer on whichever row the
                    // stored views belong to at that moment.
                    isCounting = false;
                    countDownView.setVisibility(View.GONE);
                    mBGCardView.setCardBackgroundColor(AppGlobals.getApplication().getResources().getColor(R.color.white));
                });
    }

    /**
     * Plain task row whose click action is chosen by the count value of the item at the current
     * adapter position.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoView;
        private TextView nameView;
        private TextView descView;
        private TextView countDownView;
        private CardView cardView;

        public TaskViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.task_logo);
            nameView = itemView.findViewById(R.id.task_name);
            descView = itemView.findViewById(R.id.task_desc);
            countDownView = itemView.findViewById(R.id.get5000CountDownView);
            cardView = itemView.findViewById(R.id.card_view);

            ViewEffects.addPressEffect(itemView);
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View v) {
            // NO_POSITION means the row is being removed or the data changed since layout, so the
            // click is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            switch (tasksBeans.get(getAdapterPosition()).getCount()) {
                case INVITE_FREIEND:
                    Analytics.logAction("ga_bu_tasks_invitefriends_click");
                    BrowserActivity.start(mCtx, AppConfig.ConfigConstants.getInviteFriendUrl());
                    break;
                // Daily task clicks are only logged, with no further action here.
                case MISSION:
                    Analytics.logAction("ga_bu_tasks_dailytask_click");
                    break;
                case GET5000:
                    if (taskListener != null) {
                        taskListener.onGet5000Click();
                    }
                    break;
                case OFFER_WALL:
                    if (taskListener != null) {
                        taskListener.onOfferWallClick();
                    }
                    break;
            }
        }

        public void bindTask(OfferBase task) {
            // getReward is used as a drawable resource id for the logo.
            logoView.setImageResource(task.getReward());
            nameView.setText(task.getTitle());
            descView.setText(task.getDescription());

            // Enabled get-5000 tasks that survived checkGet5000 are hidden rather than removed, so
            // positions stay unchanged.
            if (task.getCount() == 3 && task.isEnabled()) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

            // onTaskBind fires on every bind, so it runs again whenever rows scroll back into
            // view.
            if (taskListener != null) {
                taskListener.onTaskBind();
            }

            if (task.getCount() == 3 ) {
                // Publishing this row's views lets countDown draw on the row without looking it
                // up, and the tag set below marks them as the get-5000 views.
                TasksAdapter.this.countDownView = countDownView;
                TasksAdapter.this.mBGCardView = cardView;
                countDownView.setVisibility(TasksAdapter.this.isCounting ? View.VISIBLE : View.GONE);
                cardView.setCardBackgroundColor(AppGlobals.getApplication().getResources().getColor(isCounting ? R.color.tasks_grey : R.color.white));
                if (isCounting) {
                    countDownView.setText(text);
                }
                countDownView.setTag("get_5000");
            } else {
                // Clearing the tag and resetting the colour undo any countdown state that a
                // recycled get-5000 row left behind.
                countDownView.setTag(null);
                countDownView.setVisibility(View.GONE);
                cardView.setCardBackgroundColor(AppGlobals.getApplication().getResources().getColor(R.color.white));
            }

            // A null or empty description hides the text view, so the row keeps no blank line.
            if (TextUtils.isEmpty(task.getDescription())) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
            }
        }
    }

    public class Get5000ViewHolder extends RecyclerView.ViewHolder {
        public Get5000ViewHolder(Context context) {
            super(new Get5000View(context));
        }
    }

    /**
     * Card for one offer; its fields are filled by the generated view binding through
     * ButterKnife.bind.
     */
    public class OfferViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.topBg)
        View topBg;

        @BindView(R.id.fyberLogo)
        ImageView fyberLogo;

        @BindView(R.id.titleView)
        TextView titleView;

        @BindView(R.id.grey_text_view)
        TextView greyTextView;

        @BindView(R.id.other_color_text_view)
        TextView otherTextView;

        @BindView(R.id.button)
        TextView button;

        public OfferViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ViewEffects.addPressEffect(itemView);

            itemView.setOnClickListener((v) -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The item at this position is cast to OfferItem, so every FB_Offer entry in the
                // list must be an OfferItem.
                OfferItem offerItem = (OfferItem) tasksBeans.get(getAdapterPosition());
                FyberOffer offer = offerItem.getOffer();
                if (offer == null) {
                    return;
                }

                Analytics.logEvent("ga_pv_Playstation", "ga_ad_playstation_customofferwall_click", "offerCustom", "");

                // A new listener is set on each click, replacing any earlier one, so click and
                // impression events are logged for this showing.
                offer.setOfferListener(new FyberOfferListener() {
                    @Override
                    public void onClick() {
                        Analytics.logEvent("ga_pv_Playstation", "ga_ad_playstation_customofferwall_getcoinsbutton_click", "offerCustom", "");
                    }

                    @Override
                    public void onImpression() {
                        Analytics.logEvent("ga_pv_Playstation", "ga_ad_playstation_customofferwall_detail", "offerCustom", "");
                    }
                });
                offer.show(v.getContext(), "offerCustom");
            });
        }

        public void bindData(OfferBase offerBase, int position) {
            OfferItem offerItem = (OfferItem) offerBase;
            FyberOffer fyberOffer = offerItem.getOffer();
            // With no offer payload, binding returns before any view is touched.
            OfferBean.Offer offer = fyberOffer.getOffer();
            if (offer == null) {
                return;
            }
            // The payout is formatted by DeviceInfo.formatNumber and inserted into the get_coins
            // string.
            button.setText(itemView.getContext().getString(R.string.get_coins, DeviceInfo.formatNumber(offer.payout)));

            // Glide shows the bundled logo while loading and on failure, and rounds the corners by
            // 10 dp converted to pixels.
            Glide.with(fyberLogo).load(offer.thumbnail.hires)
                    .transform(new RoundedCorners(DensityUtils.dp2px(itemView.getContext(), 10)))
                    .placeholder(R.mipmap.ic_offer_logo)
                    .error(R.mipmap.ic_offer_logo)
                    .into(fyberLogo);


            OfferBean.OfferType[] offer_types = offer.offer_types;

            // Hidden first so that a recycled card shows the grey label only when this offer has
            // an offer type with id 112.
            greyTextView.setVisibility(View.GONE);
            if (offer_types != null && offer_types.length > 0) {
                for (OfferBean.OfferType type : offer_types) {
                    if (type.offer_type_id == 112) {
                        greyTextView.setVisibility(View.VISIBLE);
                    }
                }
            }

            int amount = offer.time_to_payout.amount;
            // Difficulty bands on time_to_payout.amount: up to 1800 is easy, 1801 to 3599 is
            // medium, and 3600 or more is hard; for example, 2400 gives medium.
            if (amount <= 1800) {
                otherTextView.setText(R.string.easy);
                otherTextView.setBackgroundResource(R.drawable.shape_easy_bg);
            } else if (amount < 3600) {
                otherTextView.setText(R.string.medium);
                otherTextView.setBackgroundResource(R.drawable.shape_medium);
            } else {
                otherTextView.setText(R.string.hard);
                otherTextView.setBackgroundResource(R.drawable.shape_hard_bg);
            }

            titleView.setText(offer.title);


            // Styles cycle every six cards by adapter position, so position 7 gets the second
            // scheme; cases 3 to 5 set a fixed ARGB colour on topBg instead of a drawable.
            switch (position % 6) {
                case 0:
                    topBg.setBackgroundResource(R.drawable.offer_top_bg1);
                    button.setBackgroundResource(R.drawable.offer_btn1);
                    break;
                case 1:
                    topBg.setBackgroundResource(R.drawable.offer_top_bg2);
                    button.setBackgroundResource(R.drawable.offer_btn2);
                    break;
                case 2:
                    topBg.setBackgroundResource(R.drawable.offer_top_bg3);
                    button.setBackgroundResource(R.drawable.offer_btn3);
                    break;
                case 3:
                    topBg.setBackgroundColor(0xFFFF2E6C);
                    button.setBackgroundResource(R.drawable.offer_btn4);
                    break;
                case 4:
                    topBg.setBackgroundColor(0xFF9013FE);
                    button.setBackgroundResource(R.drawable.offer_btn5);
                    break;
                case 5:
                    topBg.setBackgroundColor(0xFF006CFF);
                    button.setBackgroundResource(R.drawable.offer_btn6);
                    break;
            }
        }
    }

    /**
     * Callbacks supplied by the host screen for get-5000 and offer-wall task clicks and for every
     * task-row bind.
     */
    public interface TaskListener {
        void onGet5000Click();

        void onTaskBind();

        void onOfferWallClick();
    }
}
