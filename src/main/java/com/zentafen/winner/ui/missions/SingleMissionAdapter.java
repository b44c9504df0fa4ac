/*
 * Shows a list of task beans in a RecyclerView, using a follow row for mission type 4 and a
 * standard mission row for every other type. setTaskBeans keeps the caller's list, then sorts and
 * filters it in place before asking for a full refresh, so the adapter and the caller share that
 * list. Mission rows show progress and a reward button styled by status; tapping a claimable row
 * posts a TaskClickEvent on EventBus and also hands it to the fragment when the adapter was built
 * with one. Follow rows open a platform page or the notification settings, then log and post an
 * event.
 */
package com.zentafen.winner.ui.missions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.adapter.AppUtil;
import com.ads.adapter.Analytics;
import com.ads.adapter.CurrencyFormatter;
import com.ads.adapter.TaskClickEvent;
import com.ads.adapter.ViewEffects;
import com.zentafen.winner.R;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.bean.AppTaskBean;
import com.zentafen.winner.common.utils.ToastUtils;
import com.zentafen.winner.config.AppConfig;
import com.zentafen.winner.ui.playstation.TaskRewardCoinFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SingleMissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Status values compared with bean.getStatus(): tapping an INIT_STATUS row shows a toast, a
     * REWARD_STATUS row posts a claim event, and an ADDED_REWARD row has its button disabled and
     * shows the added amount.
     */
    public static final int INIT_STATUS = 0;
    public static final int REWARD_STATUS = 1;
    public static final int ADDED_REWARD = 2;
    private List<AppTaskBean.SingleTaskBean> taskBeans;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; they are
     * unrelated to the status values above.
     */
    private static final int ITEM_MISSION = 2;
    private static final int ITEM_FOLLOW = 1;
    private Context mContext;
    /**
     * Null when the Context constructor is used; each click path then falls back to the
     * Context-based AppUtil calls.
     */
    private TaskRewardCoinFragment fragment;

    public SingleMissionAdapter(Context context) {
        mContext = context;
    }

    public SingleMissionAdapter(TaskRewardCoinFragment fragment) {
        this.fragment = fragment;
        // The fragment must already be attached here, because Fragment.getContext() returns null
        // otherwise and mContext is later used for inflation and colors.
        mContext = fragment.getContext();
    }

    public void setTaskBeans(List<AppTaskBean.SingleTaskBean> taskBeans) {
        // With a null list getItemCount reports 0. A non-null list must be modifiable, because it
        // is sorted and has items removed in place.
        this.taskBeans = taskBeans;
        if (taskBeans != null) {
            // Requires SingleTaskBean to be Comparable; sorting happens before filtering, so the
            // rows that remain keep the sorted order.
            Collections.sort(taskBeans);
            filterMissions();
            notifyDataSetChanged();
        }
    }

    // Drops disabled tasks, finished or already granted push tasks, and ad-watching tasks
    private void filterMissions() {
        // The explicit iterator is needed so that iterator.remove can drop items during the loop
        // without a ConcurrentModificationException.
        Iterator<AppTaskBean.SingleTaskBean> iterator = taskBeans.iterator();
        while (iterator.hasNext()) {
            AppTaskBean.SingleTaskBean bean = iterator.next();
            if (!bean.isEnable()) {
                iterator.remove();
                continue;
            }
            if ("push".equals(bean.getFollow_platform_name())) {
                if (bean.getStatus() == ADDED_REWARD || AppUtil.areNotificationsEnabled()) {
                    iterator.remove();
                }
            }
            if ("watchad".equals(bean.getFollow_platform_name())) {
                iterator.remove();
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_FOLLOW:
                return new FollowViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_single_starter_task, parent, false));
            case ITEM_MISSION:
                return new SingleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_single_task_layout, parent, false));
            default:
                break;
        }
        return null;
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AppTaskBean.SingleTaskBean bean = taskBeans.get(position);
        int itemType = getItemViewType(position);
        switch (itemType) {
            case ITEM_FOLLOW:
                FollowViewHolder followViewHolder = (FollowViewHolder) holder;
                followViewHolder.bindData(bean);
                // The divider is hidden only on the last row. It is set in both directions because
                // recycled holders keep their earlier visibility.
                if (position == getItemCount() - 1) {
                    followViewHolder.lineView.setVisibility(View.GONE);
                } else {
                    followViewHolder.lineView.setVisibility(View.VISIBLE);
                }
                break;
            case ITEM_MISSION:
                SingleViewHolder missionViewHolder = (SingleViewHolder) holder;
                missionViewHolder.bindData(bean);
                if (position == getItemCount() - 1) {
                    missionViewHolder.lineView.setVisibility(View.GONE);
                } else {
                    missionViewHolder.lineView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;

        }

    }

    @Override
    public int getItemCount() {
        return taskBeans == null ? 0 : taskBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only mission_type 4 gets the follow layout; every other value, including 0, uses the
        // standard mission layout.
        AppTaskBean.SingleTaskBean bean = taskBeans.get(position);
        if (bean.getMission_type() == 4) {
            return ITEM_FOLLOW;
        } else {
            return ITEM_MISSION;
        }
    }


    /**
     * Holds the views of a standard mission row. bindData resets every property that a status
     * branch changes, because a recycled holder may have last shown a different status.
     */
    public class SingleViewHolder extends RecyclerView.ViewHolder {
        TextView missionName;
        TextView missionInCountTextView;
        LinearLayout goView;
        TextView rewardTextView;
        View lineView;
        TextView adCountDownTextView;
        LinearLayout adTimeView;
        ImageView coinImageView;
        /**
         * The layout's reward text size in pixels, captured once so that each bind can undo the sp
         * sizes set by the status branches.
         */
        float defaultRewardTextSize;

        public SingleViewHolder(View itemView) {
            super(itemView);
            missionName = itemView.findViewById(R.id.missions_name);
            rewardTextView = itemView.findViewById(R.id.reward_text_view);
            lineView = itemView.findViewById(R.id.bottom_line);
            missionInCountTextView = itemView.findViewById(R.id.mission_in_count);
            goView = itemView.findViewById(R.id.get_view);
            adTimeView = itemView.findViewById(R.id.ad_time_layout);
            adCountDownTextView = itemView.findViewById(R.id.ad_time_text_view);
            coinImageView = itemView.findViewById(R.id.coin_image_view);
            defaultRewardTextSize = rewardTextView.getTextSize();
        }

        public void bindData(AppTaskBean.SingleTaskBean bean) {
            missionName.setText(bean.getTitle());
            // Progress reads current/max plus a description. Any status other than INIT shows
            // max/max; for example, current 2 and max 5 show 2 and 5 at status 0 but 5 and 5 at
            // status 1. When max is 0, only the description is shown.
            String desc = itemView.getContext().getString(R.string.lucky_missions_in_times,
                    bean.getCurrent_progres(),
                    bean.getMax_progres(),
                    bean.getProgress_desc());
            if (bean.getStatus() != INIT_STATUS) {
                desc = itemView.getContext().getString(R.string.lucky_missions_in_times,
                        bean.getMax_progres(),
                        bean.getMax_progres(),
                        bean.getProgress_desc());
            }
            if (bean.getMax_progres() == 0) {
                desc = bean.getProgress_desc();
            }
            // The text is parsed as HTML so that markup in the string resource or the progress
            // description is rendered.
            missionInCountTextView.setText(Html.fromHtml(desc));
            // Gravity, size and enabled state are restored to defaults here because the
            // ADDED_REWARD branch changes all three.
            rewardTextView.setGravity(Gravity.CENTER);
            rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultRewardTextSize);
            goView.setEnabled(true);
            // A non-zero coin reward takes priority; otherwise the cash reward is divided by
            // cashRate, so reward_cash 500 with a rate of 100 passes 5.0 to the currency
            // formatter.
            if (bean.getReward_coin() != 0) {
                rewardTextView.setText(itemView.getContext().getString(R.string.get_reward,
                        CurrencyFormatter.formatNumber((long) bean.getReward_coin())));
                coinImageView.setVisibility(View.VISIBLE);
            } else {
                rewardTextView.setText(itemView.getContext().getString(R.string.get_reward,
                        CurrencyFormatter.formatSignedCurrency(bean.getReward_cash() / AppConfig.Main.cashRate.doubleValue())));
                coinImageView.setVisibility(View.GONE);
            }
            // Default 4dp side padding on the button; the ADDED_REWARD branch moves that padding
            // onto the coin icon.
            int padding = AppUtil.dpToPx(AppGlobals.getApplication(), 4);
            goView.setPadding(padding, 0, padding, 0);
            coinImageView.setPadding(0, 0, 0, 0);

            RelativeLayout.LayoutParams healLayoutParams = (RelativeLayout.LayoutParams) goView.getLayoutParams();
            // The button width is reset to 90dp on every bind, since the ADDED_REWARD branch
            // widens it to 110dp.
            healLayoutParams.width = AppUtil.dpToPx(AppGlobals.getApplication(), 90);
            goView.setLayoutParams(healLayoutParams);
            // A claimable row gets a filled red button with white text. Coin amounts shrink as
            // they grow: 100000 and above use 11sp, 10000 and above use 12sp, and smaller amounts
            // use 13sp, so 25000 gets 12sp. Cash rewards keep the default size.
            if (bean.getStatus() == REWARD_STATUS) {
                goView.setBackgroundResource(R.drawable.btn_mission_red);
                rewardTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                if (bean.getReward_coin() != 0) {
                    if (bean.getReward_coin() >= 100000) {
                        rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    } else if (bean.getReward_coin() >= 10000) {
                        rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    } else {
                        rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                }
            }
            // An INIT row gets an outlined button with red text and the same coin-size steps as
            // the claimable style.
            if (bean.getStatus() == INIT_STATUS) {
                goView.setBackgroundResource(R.drawable.shape_red_round_stoke);
                rewardTextView.setTextColor(ContextCompat.getColor(mContext, R.color.red_606));
                if (bean.getReward_coin() != 0) {
                    if (bean.getReward_coin() >= 100000) {
                        rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    } else if (bean.getReward_coin() >= 10000) {
                        rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    } else {
                        rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                }
            } else if (bean.getStatus() == ADDED_REWARD) {
                // only reward text
                RelativeLayout.LayoutParams healLayoutParams2 = (RelativeLayout.LayoutParams) goView.getLayoutParams();
                // The added-reward state becomes plain right-aligned text: the button is widened,
                // its background is cleared, its padding is moved to the coin icon, and it is
                // disabled so that taps do nothing.
                healLayoutParams2.width = AppUtil.dpToPx(AppGlobals.getApplication(), 110);
                goView.setLayoutParams(healLayoutParams2);
                goView.setPadding(0, 0, 0, 0);
                coinImageView.setPadding(padding, 0, 0, 0);
                goView.setBackgroundResource(R.color.transparent);
                goView.setEnabled(false);
                rewardTextView.setTextColor(ContextCompat.getColor(mContext, R.color.yellow_7d));
                rewardTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                if (bean.getReward_coin() != 0) {
                    if (bean.getReward_coin() != 0) {
                        if (bean.getReward_coin() >= 100000) {
                            rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        } else if (bean.getReward_coin() >= 10000) {
                            rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        } else {
                            rewardTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        }
                    }
                    // This state uses the add_coin string instead of get_reward, and its
                    // coin-or-cash choice matches the one made above.
                    rewardTextView.setText(itemView.getContext().getString(R.string.add_coin,
                            CurrencyFormatter.formatNumber((long) bean.getReward_coin())));

                    coinImageView.setVisibility(View.VISIBLE);
                } else {
                    rewardTextView.setText(itemView.getContext().getString(R.string.add_coin,
                            CurrencyFormatter.formatSignedCurrency(bean.getReward_cash() / AppConfig.Main.cashRate.doubleValue())));

                    coinImageView.setVisibility(View.GONE);
                }
            }
            // Setting the listener on every bind replaces the one left by the holder's previous
            // bean, so taps act on the bean now shown.
            ViewEffects.addPressEffect(goView);
            goView.setOnClickListener(v -> {
                // The tap is logged for every status. Only INIT and REWARD then have further
                // effects, and the listener reads the status at the moment of the tap.
                Analytics.logEvent("ga_bu_task_click", String.valueOf(bean.getId()));
                if (bean.getStatus() == INIT_STATUS) {
                    ToastUtils.showShort(R.string.toast_complete_task);
                } else if (bean.getStatus() == REWARD_STATUS) {
                    // The same event goes both to EventBus subscribers and straight to the
                    // fragment, when one is present.
                    TaskClickEvent event = new TaskClickEvent(AppConfig.Main.missionTaskType, bean.getId());
                    EventBus.getDefault().post(event);
                    if (fragment != null) {
                        fragment.clickItem(event);
                    }

                }
            });
        }
    }


    /**
     * Holds the views of a follow row: the platform icon, a title that may contain several lines,
     * and a tappable reward label.
     */
    public class FollowViewHolder extends RecyclerView.ViewHolder {
        TextView missionName;
        ImageView roundImageView;
        View lineView;
        TextView rewardTextView;

        public FollowViewHolder(View itemView) {
            super(itemView);
            missionName = itemView.findViewById(R.id.missions_name);
            rewardTextView = itemView.findViewById(R.id.reward_text_view);
            roundImageView = itemView.findViewById(R.id.round_image_view);
            lineView = itemView.findViewById(R.id.bottom_line);
        }

        public void bindData(AppTaskBean.SingleTaskBean bean) {
            // Titles can carry a literal backslash followed by n; it is turned into a real line
            // break before display.
            String missionsName = bean.getTitle();
            if (!TextUtils.isEmpty(missionsName)) {
                if (missionsName.contains("\\n")) {
                    missionsName = missionsName.replace("\\n", "\n");
                }
            }
            missionName.setText(missionsName);
            ViewEffects.addPressEffect(rewardTextView);
            // Taps are ignored when the platform name is empty. Names are compared in lower case,
            // and each known platform opens its destination through the fragment if present,
            // otherwise through the context, and sets platform to "1" through "4".
            rewardTextView.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(bean.getFollow_platform_name())) {
                    TaskClickEvent event = new TaskClickEvent();
                    event.type = 0;
                    event.taskId = bean.getId();
                    event.status = bean.getStatus();
                    if ("facebook".equals(bean.getFollow_platform_name().toLowerCase())) {
                        if (fragment != null) {
                            AppUtil.openFacebookPageFromFragment(fragment);
                        } else {
                            AppUtil.openFacebookPage(mContext);
                        }
                        event.platform = "1";
                    } else if ("twitter".equals(bean.getFollow_platform_name().toLowerCase())) {
                        if (fragment != null) {
                            AppUtil.openYoutubeChannelFromFragment(fragment);
                        } else {
                            AppUtil.openYoutubeChannel(mContext);
                        }
                        event.platform = "2";
                    } else if ("instagram".equals(bean.getFollow_platform_name().toLowerCase())) {
                        if (fragment != null) {
                            AppUtil.openInstagramPageFromFragment(fragment);
                        } else {
                            AppUtil.openInstagramPage(mContext);
                        }
                        event.platform = "3";
                    } else if ("push".equals(bean.getFollow_platform_name().toLowerCase())) {
                        event.platform = "4";
                        if (fragment != null) {
                            AppUtil.openNotificationSettingsFromFragment(fragment);
                        } else {
                            AppUtil.openNotificationSettings(mContext);
                        }
                    }
                    // A non-empty but unmatched platform name still reaches this point, so the
                    // event is logged and posted without any platform being assigned.
                    Analytics.logEvent("ga_bu_task_follow_click", event.platform);
                    EventBus.getDefault().post(event);
                }
            });

            // Picks the icon from the same lower-cased platform name; an unmatched name sets no
            // image.
            if (!TextUtils.isEmpty(bean.getFollow_platform_name())) {
                if ("facebook".equals(bean.getFollow_platform_name().toLowerCase())) {
                    roundImageView.setImageResource(R.mipmap.ic_task_fb);
                } else if ("twitter".equals(bean.getFollow_platform_name().toLowerCase())) {
                    // the "twitter" entry is shown as YouTube
                    roundImageView.setImageResource(R.mipmap.ic_youtube);
                } else if ("instagram".equals(bean.getFollow_platform_name().toLowerCase())) {
                    roundImageView.setImageResource(R.mipmap.ic_task_ins);
                } else if ("push".equals(bean.getFollow_platform_name().toLowerCase())) {
                    roundImageView.setImageResource(R.mipmap.ic_task_message);
                }
            }
            // Once the reward has been added, the label shows follow_only, or get_reward for a
            // push task, and the coin drawable is removed.
            if (bean.getStatus() == ADDED_REWARD) {
                rewardTextView.setText(R.string.follow_only);
                if (isPushTask(bean.getFollow_platform_name())) {
                    rewardTextView.setText(R.string.get_reward);
                }
                rewardTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else if (bean.getReward_coin() != 0) {
                if (isPushTask(bean.getFollow_platform_name())) {
                    rewardTextView.setText(itemView.getContext().getString(R.string.get_reward,
                            CurrencyFormatter.formatNumber((long) bean.getReward_coin())));
                } else {
                    rewardTextView.setText(itemView.getContext().getString(R.string.follow_reward,
                            CurrencyFormatter.formatNumber((long) bean.getReward_coin())));
                }

                Drawable drawable = ContextCompat.getDrawable(AppGlobals.getApplication(), R.mipmap.ic_jinbi_task);
                rewardTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

            } else {
                // Cash rewards are divided by cashRate, as in the mission rows, and shown without
                // the coin drawable.
                if (isPushTask(bean.getFollow_platform_name())) {
                    rewardTextView.setText(itemView.getContext().getString(R.string.get_reward,
                            CurrencyFormatter.formatSignedCurrency(bean.getReward_cash() / AppConfig.Main.cashRate.doubleValue())));
                } else {
                    rewardTextView.setText(itemView.getContext().getString(R.string.follow_reward,
                            CurrencyFormatter.formatSignedCurrency(bean.getReward_cash() / AppConfig.Main.cashRate.doubleValue())));
                }

                rewardTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

        /**
         * Compares in lower case, so "Push" and "PUSH" both count as push tasks.
         */
        private boolean isPushTask(String platformName) {
            return "push".equals(platformName.toLowerCase());
        }
    }


}
