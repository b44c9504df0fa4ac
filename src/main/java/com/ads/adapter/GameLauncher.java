/*
 * Routes a target string to the screen or game it names, and also holds helpers for a coin
 * countdown view and a cached random pick of leaderboard games. openTarget dispatches on the
 * string: "scratch" fetches cards and posts a reward for the first card of type 1 before opening
 * ScratchActivity, "wheel" fetches the wheel config before opening LuckPanActivity, other fixed
 * keys open a screen directly or post an EventBus message, and anything else is treated as a game
 * id and looked up in the home configs. Activities started in this class go through
 * safeStartActivity or safeStartActivityForResult, and the finish flag, where a branch honours it,
 * closes the calling activity after the launch. getLeaderBoardGames and pickRandomGames share
 * per-page PrefsStore keys ("page&clickTime", "page&refreshTime" and the stored games), so one
 * pick is reused until its random refresh interval runs out.
 */
package com.ads.adapter;

import com.zentafen.winner.BuildConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.zentafen.winner.adlibrary.internal.view.AdCountDownTextView;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.ConfigBean;
import com.zentafen.winner.common.bean.HomeConfigBean;
import com.zentafen.winner.common.bean.HomeDataBean;
import com.zentafen.winner.common.bean.LuckWheelConfigBean;
import com.zentafen.winner.common.bean.OffenPlayGamesBean;
import com.zentafen.winner.common.bean.RewardBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.utils.DateUtils;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.ui.base.BaseActivity;
import com.zentafen.winner.ui.eggs.LuckyEggsActivity;
import com.zentafen.winner.ui.game.GameManager;
import com.zentafen.winner.ui.luckpan.LuckPanActivity;
import com.zentafen.winner.ui.scratch.ScratchActivity;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class GameLauncher {
    public static void openTarget(final BaseActivity activity, String target,final boolean finish){
        // A null or finishing activity gets no launch and no progress dialog.
        if(activity==null||activity.isFinishing()){
            return;
        }
        if("scratch".equals(target)){
            // The progress dialog is shown before the card request, and doFinally hides it whether
            // the request succeeds or fails; it does not wait for the nested reward request.
            activity.showProgress();
            ApiClient.getInstance().getCards(BuildConfig.VERSION_CODE).onSuccess(cardListBean -> {
                boolean finished=finish;
                // A null or empty card list returns without opening anything, while doFinally
                // still hides the progress dialog.
                if(null == cardListBean.list || cardListBean.list.size()<=0){
                    return;
                }
                final List<HomeDataBean.CardDataBean> cards=cardListBean.list;
                // Only the first card whose type is 1 gets a reward request, and break stops the
                // loop after it, so one call sends at most one postReward.
                for(HomeDataBean.CardDataBean cardData:cards){
                    if(cardData.getCard_type()== 1){
                        WeakHashMap<String, Object> params = new WeakHashMap<>();
                        params.put("card_id", cardData.getCard_id());
                        params.put("ts", cardData.getCard_generate_ts());
                        params.put("ui_id", cardData.getUi_id());
                        params.put("unique_id", cardData.getUnique_id());
                        // The scratch screen opens only when the reward request succeeds, with the
                        // returned reward passed along; the request is bound to the activity
                        // through bindLifecycle.
                        ApiClient.getInstance().postReward(params)
                                .bindLifecycle(activity)
                                .onSuccess(rewardBean -> openScratchActivity(activity,cardData,cardListBean,finished,rewardBean))
                                .execute();
                        break;
                    }
                }
            }).doFinally(activity::dismissProgress).execute();
        }else if("lotto".equals(target)||"mega".equals(target)){
            // "lotto" and "mega" open the same list screen.
            LottoNavigator.openLottoList(activity);
            if(finish){
                activity.finish();
            }
        }else if("wheel".equals(target)){
            activity.showProgress();
            // The wheel screen opens only after its config loads, and the progress dialog is
            // hidden on success and on failure alike.
            ApiClient.getInstance().getLuckWheelConfig().bindLifecycle(activity)
                    .onSuccess(bean -> openLuckPan(activity,finish,bean))
                    .doFinally(activity::dismissProgress).execute();
        }else if("eggs".equals(target)){
            safeStartActivity(activity,new Intent(activity, LuckyEggsActivity.class));
            if(finish){
                activity.finish();
            }
        }else if("offer_wall".equals(target)){
            // Nothing is started here: a Message with what = 2 goes to the default EventBus for a
            // subscriber to handle, and the finish flag is ignored.
            Message msg = Message.obtain();
            msg.what = 2;
            EventBus.getDefault().post(msg);
        }else {
            // Any other target counts as a game id, and the lookup is deferred through
            // activity.post instead of running inside this call.
            activity.post(() -> openGameById(target,activity,finish));
        }
    }
    /**
     * The chosen card and its reward, plus every type-1 card from the response, travel as a sticky
     * EventBus event instead of intent extras, so ScratchActivity must read the sticky event. It
     * is posted before the start so it is already there when the screen subscribes, and the screen
     * is started for result with request code 1001.
     */
    private static void openScratchActivity(BaseActivity activity, HomeDataBean.CardDataBean cardData, HomeDataBean cardListBean,boolean finish,RewardBean rewardBean)throws Exception{
        Intent intent=new Intent(activity, ScratchActivity.class);
        Bundle data=new Bundle();
        data.putParcelable("scratcher_item", cardData);
        data.putParcelable("reward_item", rewardBean);
        ArrayList<HomeDataBean.CardDataBean> list=new ArrayList<>();
        // For example, a response with card types 1, 2, 1 puts two cards in the list.
        for(HomeDataBean.CardDataBean bq:cardListBean.list){
            if(bq.getCard_type()==1){
                list.add(bq);
            }
        }
        data.putParcelableArrayList("card_beans",list);
        EventBus.getDefault().postSticky(data);
        safeStartActivityForResult(activity,intent, 1001);
        if(finish){
            activity.finish();
        }
    }
    /**
     * The loaded wheel config goes to LuckPanActivity as the "Luck_Config" extra.
     */
    private static void openLuckPan(BaseActivity activity,boolean finish,LuckWheelConfigBean luckWheelConfigBean)throws Exception{
        Intent intent=new Intent(activity, LuckPanActivity.class);
        intent.putExtra("Luck_Config", luckWheelConfigBean);
        safeStartActivity(activity,intent);
        if(finish){
            activity.finish();
        }
    }
    /**
     * Searches the home configs two levels deep, the top-level entries and then each entry's list.
     * A match needs an equal game_id and enable set, so a null game_id matches nothing, and the
     * first match launches and ends the search.
     */
    private static void openGameById(String game_id,BaseActivity activity,boolean finish){
        List<HomeConfigBean.HomeConfig> events=StatusManager.getInstance().getHomeConfigs();
        for(HomeConfigBean.HomeConfig bean:events){
            Logger.debug("GameConfig",bean.game_id,game_id);
            // Because this is an if/else-if, an entry's children are searched only when the entry
            // itself does not match; an entry with the right id but enable false still has its
            // list searched.
            if (game_id!=null&&game_id.equals(bean.game_id) && bean.enable) {
                activity.showProgress();
                GameManager.INSTANCE.launchGame(activity,bean, new GameManager.GameLaunchListener() {
                    @Override
                    public void onProgress(int percent) {

                    }

                    @Override
                    public void onSuccess(String url) {
                        // Progress is hidden on either outcome, and the activity finishes only
                        // after a successful launch when finish was requested.
                        activity.dismissProgress();
                        if(finish) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        activity.dismissProgress();
                    }
                });
                // After the first launch the search stops, by break at the top level and by return
                // among the children.
                break;
            }else if(bean.list!=null&&bean.list.size()>0){
                for(HomeConfigBean.HomeConfig config:bean.list){
                    Logger.debug("GameConfig",config.game_id,game_id);
                    if (game_id!=null&&game_id.equals(config.game_id) && config.enable) {
                        activity.showProgress();
                        GameManager.INSTANCE.launchGame(activity,config, new GameManager.GameLaunchListener() {
                            @Override
                            public void onProgress(int percent) {

                            }

                            @Override
                            public void onSuccess(String url) {
                                activity.dismissProgress();
                                if(finish) {
                                    activity.finish();
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                activity.dismissProgress();
                            }
                        });
                        return;
                    }
                }
            }
        }
    }

    /**
     * Swaps the coin image for a running countdown when the countdown feature is on, the effect
     * window since registration has passed, and coin_time is above zero. Otherwise it shows the
     * image. The early returns leave both views as they were.
     */
    public static void showCoinCountdown(AdCountDownTextView countdown,ImageView coinImg){
        if(countdown==null||coinImg==null){
            return;
        }
        // For example, with effect_time 24, any call within 24 hours of getStartRegister returns
        // here without touching either view.
        if(!ConfigManager.getInstance().getConfig().countDown.enable||
                System.currentTimeMillis()-PrefsStore.getInstance().getStartRegister()<= DateUtils.hoursToMillis(ConfigManager.getInstance().getConfig().countDown.effect_time)){
            return;
        }

        int minutes=ConfigManager.getInstance().getConfig().countDown.coin_time;
        // coin_time is passed unchanged to init before the countdown starts.
        if(minutes>0){
            coinImg.setVisibility(View.GONE);
            countdown.setVisibility(View.VISIBLE);
            countdown.init(minutes);
            countdown.start();
        }else{
            coinImg.setVisibility(View.VISIBLE);
            countdown.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the page's stored pick while its refresh interval has not run out, otherwise makes a
     * new random pick that replaces the stored one. A cached list is returned as stored, and the
     * fresh list is used only on the refresh path.
     */
    public static ArrayList<ConfigBean.AppConfig.LeaderBoard.LeaderBoardGame> getLeaderBoardGames(String page){
        ArrayList<ConfigBean.AppConfig.LeaderBoard.LeaderBoardGame> data=new ArrayList<>();

        ArrayList<ConfigBean.AppConfig.LeaderBoard.LeaderBoardGame> allGames=ConfigManager.getInstance().getConfig().getLeaderBoard().getAll_games();
        OffenPlayGamesBean bean= PrefsStore.getInstance().getOffenPlayGames(page);
        if(bean!=null&&bean.getOffenPlayGames()!=null&&bean.getOffenPlayGames().size()!=0){
            // A missing timestamp defaults to 0, so the elapsed time is huge and forces a new
            // pick.
            Long clickTime= PrefsStore.getInstance().getLong(page+"&clickTime",0l);
            Long fromClickTime=System.currentTimeMillis()-clickTime;
            // The stored interval is in minutes and falls back to min_refresh_interval. For
            // example, 30 becomes 1,800,000 ms, so a pick made 20 minutes ago is reused.
            int refreshTime= PrefsStore.getInstance().getInt(page+"&refreshTime",ConfigManager.getInstance().getConfig().getLeaderBoard().getMin_refresh_interval());
            Logger.debug("GameUtils","data = "+String.valueOf(fromClickTime)+"now"+DateUtils.minutesToMillis(refreshTime));
            if(fromClickTime<= DateUtils.minutesToMillis(refreshTime)){
                data=bean.getOffenPlayGames();
            }else {
                Logger.debug("GameUtils","data = Now"+fromClickTime+"now"+DateUtils.minutesToMillis(refreshTime));
                pickRandomGames(page, data, allGames);
            }
        }else {
            pickRandomGames(page, data, allGames);
        }
        return data;
    }

    // Picks distinct random games, then caches them with a randomized refresh interval.
    private static void pickRandomGames(String page, ArrayList<ConfigBean.AppConfig.LeaderBoard.LeaderBoardGame> data, ArrayList<ConfigBean.AppConfig.LeaderBoard.LeaderBoardGame> allGames) {
        // The count is the smaller of the games list size and rand_num, and a repeated index
        // undoes the step with i-- so the loop keeps drawing until it has that many distinct
        // indices. For example, with 5 games and rand_num 3, three different indices from 0 to 4
        // are picked.
        int min = Math.min(allGames.size(), ConfigManager.getInstance().getConfig().getLeaderBoard().getRand_num());
        int max = ConfigManager.getInstance().getConfig().getLeaderBoard().getAll_games().size() - 1;
        ArrayList<Integer> pickNum = new ArrayList<>();
        for (int i = 1; i <= min; i++) {
            // Truncating Math.random() * (max + 1) gives a uniform integer from 0 to max.
            int n = 0 + (int) (Math.random() * (max - 0 + 1));
            if (pickNum.contains(n) || n > max) {
                i--;
            } else {
                pickNum.add(n);
                data.add(allGames.get(n));
            }
        }
        // The timestamp and the interval are stored together with the pick, and
        // getLeaderBoardGames measures them against each other.
        PrefsStore.getInstance().setLong(page+"&clickTime",System.currentTimeMillis());
        int maxTime=ConfigManager.getInstance().getConfig().getLeaderBoard().getMax_refresh_interval();
        int minTime=ConfigManager.getInstance().getConfig().getLeaderBoard().getMin_refresh_interval();
        // The interval is uniform over minTime..maxTime inclusive; with 10 and 20 it is one of 10
        // through 20.
        int time = minTime + (int) (Math.random() * (maxTime - minTime + 1));
        PrefsStore.getInstance().setInt(page+"&refreshTime", time);

        OffenPlayGamesBean bean=new OffenPlayGamesBean();
        bean.setOffenPlayGames(data);
        PrefsStore.getInstance().setOffenPlayGames(page,bean);
    }

    /**
     * A null intent starts nothing. Otherwise it logs a fixed line, passes the intent to
     * BrandSafetyUtils.detectAdClick, then starts it for result with the given request code.
     */
    public static void safeStartActivityForResult(BaseActivity context, Intent intent, int requestCode) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Lcom/zentafen/winner/ui/base/BaseActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if(intent==null){
            return;
        }
        BrandSafetyUtils.detectAdClick(intent,"com.bumptech.glide");
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * Behaves the same as safeStartActivityForResult but uses a plain startActivity.
     */
    public static void safeStartActivity(BaseActivity context, Intent intent) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Lcom/zentafen/winner/ui/base/BaseActivity;->startActivity(Landroid/content/Intent;)V");
        if(intent==null){
            return;
        }
        BrandSafetyUtils.detectAdClick(intent,"com.bumptech.glide");
        context.startActivity(intent);
    }
}
