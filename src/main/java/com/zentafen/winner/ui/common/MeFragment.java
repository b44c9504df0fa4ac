/*
 * Builds the profile and settings tab, showing the user's name and avatar, coin balance, message
 * count and version, with switches for sound and an ongoing notification. Taps on rows open
 * browser pages, other activities, a language picker or the email client. init sets up the fixed
 * parts and subscribes to StatusManager, whose updates drive updateStatus. onFragmentVisible
 * requests a status refresh, shows a banner and toggles the gift-card row by country. Login state
 * comes from the shared helper field, and its profile callback and the activity-result hook both
 * lead back to a status refresh.
 */
package com.zentafen.winner.ui.common;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zentafen.winner.R;
import com.zentafen.winner.adlibrary.AdSize;
import com.zentafen.winner.common.AppConfig;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.StatusManager;
import com.zentafen.winner.common.bean.StatusBean;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.config.ConfigManager;
import com.zentafen.winner.config.UrlConfig;
import com.zentafen.winner.hybrid.BrowserActivity;
import com.zentafen.winner.notification.ForegroundService;
import com.zentafen.winner.strategy.WithdrawChecker;
import com.zentafen.winner.ui.base.BaseFragment;
import com.zentafen.winner.ui.common.dialog.FacebookHelperDialog;
import com.zentafen.winner.ui.common.dialog.LuckyBaseDialog;
import com.zentafen.winner.ui.main.LanguagesAdapter;
import com.safedk.android.utils.Logger;
import com.ads.adapter.AppUtil;
import com.ads.adapter.CurrencyFormatter;
import com.ads.adapter.FacebookLoginHelper;
import com.ads.adapter.LanguageHelper;
import com.ads.adapter.LottoBannerAds;
import com.ads.adapter.Analytics;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;

public class MeFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_ver)
    TextView tvVer;

    @BindView(R.id.login_button)
    View loginButton;

    @BindView(R.id.switch_notification)
    CheckBox mNotificationsButton;

    @BindView(R.id.Sounds_switch)
    CheckBox mButtonSounds;
    /**
     * Counts taps on the version text; it resets to 0 when it reaches 5, so every fifth tap
     * switches the text to the uid/bid form.
     */
    private int mVerClickCount = 0;

    @BindView(R.id.ll_privacy)
    LinearLayout mPrivacyLayout;//隐私协议

    @BindView(R.id.ll_terms)
    LinearLayout mTermsLayout;//使用协议

    @BindView(R.id.ll_language)
    LinearLayout mSendEmailLayout;

    @BindView(R.id.tv_coin)
    TextView combineCoinTextView;
    @BindView(R.id.message_dot_view)
    TextView messageDotView;
    @BindView(R.id.message_box_view)
    View messageBoxView;
    @BindView(R.id.ll_coin)
    LinearLayout newCoinLayout;
    @BindView(R.id.btn_withdraw)
    TextView withDrawBtn;
    @BindView(R.id.coin_lock_desc_cytat)
    CardView withDrawCard;
    @BindView(R.id.iv_coin_desc)
    TextView coinDescTextView;

    @BindView(R.id.facebookShowDecoration)
    LinearLayout faceBookShowView;

    @BindView(R.id.facebook_image_view)
    ImageView faceBookImageView;
    @BindView(R.id.picture_view)
    ImageView pictureView;
    @BindView(R.id.notification_layout)
    View notificationLayout;
    @BindView(R.id.notification_divider_layout)
    View notificationDivider;
    @BindView(R.id.gift_card_layout)
    View giftCardView;

    @BindView(R.id.gift_card_line)
    View giftCardLineView;

    @BindView(R.id.gift_card_title_text_view)
    TextView giftCardTitleTextView;

    private FacebookHelperDialog faceBookHelperDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Analytics.logEventWithValue("ga_pv_me_show", String.valueOf(StatusManager.getInstance().getStatusBean().getMessage_count()));

        initTitle();
        tvVer.setText(getVersion());

        // INVISIBLE keeps the button's space in the layout; updateStatus decides its final state
        // once a status arrives.
        loginButton.setVisibility(View.INVISIBLE);
        initCheckBox();

        // Every status update redraws the whole panel through updateStatus. It then puts a red dot
        // at the end of the gift-card title only when gift_cards_can_pop is 1, and clears it for
        // any other value.
        StatusManager.getInstance().observeStatus(this, statusBean2 -> {
            updateStatus();
            if (statusBean2.gift_cards_can_pop==1){
                Drawable drawable = AppGlobals.getApplication().getResources().getDrawable(R.drawable.red_dot, null);
                // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set
                // to show the dot at its natural size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                giftCardTitleTextView.setCompoundDrawables(null,null,drawable,null);
            }else{
                giftCardTitleTextView.setCompoundDrawables(null,null,null,null);
            }
        });
        // The three withdraw views read the same flag once at init, so they appear or hide
        // together.
        withDrawBtn.setVisibility(WithdrawChecker.isWithdrawEnabled() ? View.VISIBLE : View.GONE);
        withDrawCard.setVisibility(WithdrawChecker.isWithdrawEnabled() ? View.VISIBLE : View.GONE);
        coinDescTextView.setVisibility(WithdrawChecker.isWithdrawEnabled() ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        // Each time the tab becomes visible it reports an ad chance, starts tracking and asks for
        // a status refresh, whose result comes back through the observer registered in init.
        AppUtil.reportAdPlacementChance("me_native");
        Analytics.startTracking(this);

        StatusManager.getInstance().refreshStatus();

        LottoBannerAds.showBanner(
                (ViewGroup) findViewById(R.id.adCard),
                new AdSize(-1, 250),
                "home_bigbanner2",
                "me_native");

        // The gift-card row and its divider show only for the exact code "US"; a null code lands
        // in the hidden branch because "US".equals(null) is false.
        if ("US".equals(StatusManager.getInstance().getCountryCode())) {
            giftCardView.setVisibility(View.VISIBLE);
            giftCardLineView.setVisibility(View.VISIBLE);
        } else {
            giftCardView.setVisibility(View.GONE);
            giftCardLineView.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
        // Stops the tracking started in onFragmentVisible, keeping start and stop paired across
        // tab switches.
        Analytics.stopTracking(this);
    }

    /**
     * Does nothing when no StatusBean is cached. The server user name is set first and replaced by
     * the helper's name and avatar when logged in. The coin value is shown twice: as a plain
     * formatted number and as compact currency inside the rich balance text.
     */
    private void updateStatus() {
        StatusBean info = StatusManager.getInstance().getStatusBean();
        if (info != null) {


            tvName.setText(info.getUser_name());
            if (helper.isLoggedIn()) {
                tvName.setText(helper.getUserName());
                Glide.with(this).load(helper.getAvatarUrl()).placeholder(R.mipmap.my_picture).error(R.mipmap.my_picture)
                        .circleCrop().into(pictureView);
            }

            String combineCoop = CurrencyFormatter.formatNumber(info.getCoin());
                combineCoinTextView.setText(combineCoop);
                coinDescTextView.setText(Html.fromHtml(getString(R.string.equal_balance_rich,CurrencyFormatter.formatCompactCurrency(info.getCoin()))));

            // When not logged in, it starts a profile load and makes the profile header open the
            // login dialog. The click handler re-checks the activity and the login state because
            // both may change after the listener is set.
            if (!helper.isLoggedIn()) {
                loginFacebook();
                faceBookShowView.setOnClickListener(v -> {
                    Analytics.logClick("ga_bu_me_profile_click");
                    if(getActivity()==null){
                        return;
                    }
                    if(helper.isLoggedIn()){
                        return;
                    }
                    showFaceBookHelperDialog();
                });
                loginButton.setVisibility(View.VISIBLE);
                faceBookImageView.setVisibility(View.VISIBLE);
            } else {
                loginButton.setVisibility(View.GONE);
                faceBookImageView.setVisibility(View.GONE);
            }


            // The badge shows the count only when it is above zero; zero hides it.
            if(info.getMessage_count() > 0){
                messageDotView.setVisibility(View.VISIBLE);
                messageDotView.setText(String.valueOf(info.getMessage_count()));
            }else{
                messageDotView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Single login helper used for login state, profile loading, starting login and handling its
     * activity result.
     */
    private FacebookLoginHelper helper = FacebookLoginHelper.holder.getInstance();
    private void loginFacebook() {
        // The callback can arrive after the fragment has left its activity, so it returns early
        // then. Otherwise it loads the avatar, sets the name only if it is non-empty, hides the
        // login controls and refreshes status so the observer redraws the panel.
        helper.loadProfile((userId, userName, avatarUrl) -> {
            if(getActivity()==null){
                // loadProfile expects a Kotlin function, so each path must return Unit.INSTANCE.
                return Unit.INSTANCE;
            }
            Glide.with(this).load(avatarUrl).placeholder(R.mipmap.my_picture).error(R.mipmap.my_picture).circleCrop()
                    .into(pictureView);

            if (!TextUtils.isEmpty(userName)) {
                tvName.setText(userName);
            }
            loginButton.setVisibility(View.INVISIBLE);
            faceBookImageView.setVisibility(View.GONE);
            StatusManager.getInstance().refreshStatus();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the helper so the login started by helper.login(this) can
        // complete.
        helper.handleActivityResult(requestCode, resultCode, data);

    }

    /**
     * Starts with the version name. Only in debug builds, and only when a token is stored, it adds
     * the uid/bid part, then "-dev". Example: version 1.2, user 42, bid 7 gives
     * "1.2(uid:42/bid:7)-dev" in debug and "1.2" otherwise.
     */
    private String getVersion() {
        StringBuilder sb = new StringBuilder();
        sb.append(AppUtil.getVersionName());
        if (AppConfig.DEBUG) {
            TokenBean token = PrefsStore.getInstance().getToken();

            if (token != null) {
                sb.append("(uid:").append(token.getUser_id()).append("/bid:")
                        .append(StatusManager.getInstance().getStatusBean().getBid())
                        .append(")");
            }
        }
        if (AppConfig.DEBUG) {
            sb.append("-dev");
        }

        return sb.toString();
    }
    @OnClick()
    public void onClick(View view) {
        // Dispatches by the tapped view's id; an id with no case does nothing.
        switch (view.getId()) {
            case R.id.login_button:
                if(getActivity()==null){
                    return;
                }
                Analytics.logClick("ga_bu_me_login_click");
                loginFacebook();
                showFaceBookHelperDialog();
                break;
            case R.id.tv_ver:
                mVerClickCount++;
                // On the fifth tap the counter resets and the uid/bid version text is shown in
                // every build; only debug builds also post the "startDebugTool" event.
                if (mVerClickCount >= 5) {
                    mVerClickCount = 0;
                    tvVer.setText(getVersionWithUserId());
                    if(AppConfig.DEBUG){
                        org.greenrobot.eventbus.EventBus.getDefault().post("startDebugTool");
                    }
                }
                break;
            case R.id.ll_privacy://点击了隐私协议
                Analytics.logCount("ga_bu_me_privacy_clicktimes");
                goBrowser("https://www.site.example/PrivacyPolicy.html");
                break;
            case R.id.ll_terms://点击了使用协议
                Analytics.logCount("ga_bu_me_terms_clicktimes");
                goBrowser("https://www.site.example/TermofService.html");
                break;
            case R.id.ll_email://点击了客服介绍
                sendEmail();
                break;
            case R.id.message_box_view:
                Analytics.logEventWithValue("ga_bu_home_messagebox_click", String.valueOf(StatusManager.getInstance().getStatusBean().getMessage_count()));
                startActivity(MessageBoxActivity.class);
                break;
            case R.id.withdraw:
                Analytics.logClick("ga_bu_me_withdraw_click");
                Analytics.logEventWithValue("ga_pv_flashsale_withdraw", "me");
                BrowserActivity.start(getActivity(), UrlConfig.ConfigConstants.getWithdrawUrl());
                break;
            case R.id.ll_about_us:
                goBrowser("https://www.site.example/index.html");
                break;
            case R.id.ll_rules:
                BrowserActivity.startData(getContext(),"data");
                break;
            case R.id.ll_language:
                Analytics.logClick("ga_bu_language_select");
                chooseLanuage();
                break;
            case R.id.ll_recent_winner:
                Analytics.logEvent("ga_pv_me_show","ga_bu_me_recentwinner_click");
                RecentWinnerActivity.start(getActivity(),"me");
                break;

            case R.id.ll_withdraw_history:
                Analytics.logClick("ga_bu_me_withdrawhistory_click");
                BrowserActivity.start(getActivity(), UrlConfig.ConfigConstants.getUrl("withdraw"));
                break;
            case R.id.ll_gift_card:
                Analytics.logEvent("ga_pv_me_show","ga_bu_me_mycard");
                startActivity(GiftCardActivity.class);
                break;
        }
    }
    /**
     * Keeps the open language dialog so the item click can dismiss it.
     */
    LuckyBaseDialog chooseLanguage;
    /**
     * Language index in use when the picker opened, compared with the tapped row.
     */
    private int oldpostion = 0;
    /**
     * Lists the language names from resources with the current one marked, inside a dialog without
     * buttons. A tap always dismisses the dialog. The language is applied and its index saved
     * under "language" only when it differs from the current one and the current one is not -1.
     * For example, with current 0, tapping 2 applies 2 and tapping 0 changes nothing.
     */
    private void chooseLanuage() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_choose_languages, null, false);
        RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        String[] languages = getResources().getStringArray(R.array.languages);
        ArrayList<String> list = new ArrayList<>(Arrays.asList(languages));
        oldpostion = LanguageHelper.getLanguageIndex();
        LanguagesAdapter adapter = new LanguagesAdapter(list, oldpostion);
        adapter.setOnItemClickListener(postion -> {
            if (chooseLanguage != null) {
                chooseLanguage.dismiss();
            }
            if (oldpostion != postion && oldpostion != -1) {
                LanguageHelper.applyLanguage(getActivity(), postion);
                PrefsStore.getInstance().setInt("language", postion);
            }

        });
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerview.setAdapter(adapter);
        chooseLanguage = new LuckyBaseDialog.LuckyBaseDialogBuilder(getActivity())
                .setTitleRes(R.string.language)
                .setCustomView(view)
                .setButtonVisible(false)
                .build();
        chooseLanguage.show();
        Analytics.logClick("ga_pv_language_select");
    }

    /**
     * Opens the address with an ACTION_VIEW intent, so the system picks the app that handles it.
     */
    private void goBrowser(String uri) {
        Uri uri2 = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
        safeStartActivity(this, intent);
    }


    /**
     * Same format as getVersion, except the uid/bid part is added in every build whenever a token
     * exists; reached only through the fifth tap on the version text.
     */
    private String getVersionWithUserId(){

        StringBuilder sb = new StringBuilder();
        sb.append(AppUtil.getVersionName());

        TokenBean token = PrefsStore.getInstance().getToken();

        if (token != null) {
            sb.append("(uid:").append(token.getUser_id()).append("/bid:")
                    .append(StatusManager.getInstance().getStatusBean().getBid())
                    .append(")");
        }
        if (AppConfig.DEBUG) {
            sb.append("-dev");
        }

        return sb.toString();
    }

    private void initCheckBox() {
        // Sound defaults to on when "audio_switch" has never been stored; each toggle saves the
        // new value and logs an open or close event.
        boolean isCheck = PrefsStore.getInstance().getBoolean("audio_switch",true);
        mButtonSounds.setChecked(isCheck);
        mButtonSounds.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PrefsStore.getInstance().setBoolean("audio_switch", isChecked);
            if(isChecked){
                Analytics.logEvent("ga_pv_me_show","ga_bu_me_soundopen_ckick");
            }else{
                Analytics.logEvent("ga_pv_me_show","ga_bu_me_soundclose_click");
            }
        });
        // The notification switch is wired only when the config enables the ongoing notification;
        // otherwise its row and divider are hidden and no listener is set.
        if(ConfigManager.getInstance().getNotificationConfig().ongoing_notification){

            boolean isNotificationOpen = PrefsStore.getInstance().getBoolean("notificationOpen",true);
            mNotificationsButton.setChecked(isNotificationOpen);
            mNotificationsButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                PrefsStore.getInstance().setBoolean("notificationOpen", isChecked);
                Analytics.logEventWithValue("ga_bu_click_notificationbar_switch", isChecked?"on":"off");

                // The preference is saved and logged before this check, so the toggle is stored
                // even when there is no activity to reach the service.
                if(getActivity()==null){
                    return;
                }
                // Notifies ForegroundService with the "updateNotificationStatus" action; if
                // starting it throws, the exception is caught and the saved preference stays.
                try{
                    Intent intent=new Intent(getActivity(), ForegroundService.class);
                    intent.setAction("updateNotificationStatus");
                    getActivity().startService(intent);
                }catch (Exception e){
                }
            });
        }else{
            notificationLayout.setVisibility(View.GONE);
            notificationDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates the dialog once and reuses it, but sets the listener on every show. Its onDone
     * starts login with this fragment, so the result returns through onActivityResult.
     */
    private void showFaceBookHelperDialog() {
        if (faceBookHelperDialog == null) {
            faceBookHelperDialog = new FacebookHelperDialog(getContext());
        }
        faceBookHelperDialog.setListener(new FacebookHelperDialog.FacebookHelperCallback() {
            @Override
            public void onDone() {
                Analytics.logClick("ga_bu_me_loginpopup_connectbut_clcik");
                helper.login(MeFragment.this);
            }
        });
        Analytics.logClick("ga_me_loginpopup");
        faceBookHelperDialog.show();
    }

    private void sendEmail() {
        // The body starts with five blank lines, then the getVersion text, then "User ID:" with
        // the id when a token with a non-empty user id exists.
        StringBuilder additions = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            additions.append("\n");
        }
        additions.append(getVersion()).append("\n");
        if (null != PrefsStore.getInstance().getToken() && !TextUtils.isEmpty(PrefsStore.getInstance().getToken().getUser_id())) {
            additions.append("User ID:").append(PrefsStore.getInstance().getToken().getUser_id()).append("\n");
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            String uriPath = "mailto:support@mail.example";
            Uri relUri = Uri.parse(uriPath);
            intent.setData(relUri);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_email_title));
            intent.putExtra(Intent.EXTRA_TEXT, additions.toString());
            safeStartActivity(this, intent);
        } catch (Exception e) {
            //当手机上没有邮箱客户端时，会抛出异常，进行捕获
        }
    }

    // Logs the call and skips a null intent before starting the activity.
    public static void safeStartActivity(MeFragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/zentafen/winner/ui/common/MeFragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }
}
