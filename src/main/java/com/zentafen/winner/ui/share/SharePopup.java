/*
 * Builds a centred popup with a title, a description, a three-column grid of share platforms and a
 * cancel button. While shown, it dims the activity window. Tapping a platform starts shareContent,
 * which first asks the server for the share text and links for that platform, source and locale.
 * It then hands the reply to shareToPlatform. That method copies the text to the clipboard, runs
 * the matching platform sharer and logs analytics. The static methods can also be called without
 * the popup; callers then get the result through a Consumer.
 */
package com.zentafen.winner.ui.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.zentafen.winner.R;
import com.zentafen.winner.common.bean.ConfigBean;
import com.zentafen.winner.common.bean.ShareBean;
import com.zentafen.winner.common.http.ApiClient;
import com.safedk.android.utils.Logger;
import com.ads.adapter.AppUtil;
import com.ads.adapter.FontManager;
import com.ads.adapter.WindowUtils;
import com.ads.adapter.Consumer;
import com.ads.adapter.Analytics;

import java.util.WeakHashMap;

public class SharePopup {

    public PopupWindow popupWindow;
    View rootView;
    private FragmentActivity activity;
    private TextView titleView;
    private TextView descView;
    private RecyclerView recyclerView;
    private TextView cancelView;
    private GridLayoutManager gridLayoutManager;
    private ShareItemAdapter shareAdapter;
    /**
     * Caller-defined origin of the share, passed on to the server request, the image choice in the
     * Facebook and Twitter sharers, and analytics.
     */
    private int source;

    public SharePopup(final FragmentActivity activity, final int source) {
        this.activity = activity;
        // With a null activity nothing is built and popupWindow stays null, which show checks
        // before use.
        if (this.activity == null) {
            return;
        }
        this.source = source;
        // Only sources 0 and 1 log a show event, with the source as its value.
        if (source == 0 || source == 1) {
            WeakHashMap<String, String> weakHashMap = new WeakHashMap<>();
            weakHashMap.put("value", String.valueOf(source));
            Analytics.logEvent("ga_invite_show", weakHashMap);

        }
        // Inflated with no parent, because the PopupWindow supplies the container.
        rootView = activity.getLayoutInflater().inflate(R.layout.dialog_share_view, null);
        titleView = rootView.findViewById(R.id.tietle);
        descView = rootView.findViewById(R.id.text);
        descView.setTextColor(-1830622);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.share_item);
        cancelView = rootView.findViewById(R.id.cancel);
        titleView.setTypeface(FontManager.getInstance().getMarkerFeltTypeface());
        titleView.setText(R.string.Invite_friends_get);
        descView.setText(R.string.get_friends_get);
        // Three platform cells per row.
        gridLayoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        shareAdapter = new ShareItemAdapter(activity);
        recyclerView.setAdapter(shareAdapter);
        shareAdapter.setOnMomentClick(new ShareItemAdapter.OnShareClickListener() {
            @Override
            public void onShare(ConfigBean.AppConfig.SharePlatform sharePlatform) {
                // Passes no Consumer, so the share result from a tap inside the popup is dropped.
                shareContent(activity, sharePlatform.getPlatform_id(), source, null);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // The true argument makes the popup focusable, so back and outside taps reach it.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.scratcher_result_bg));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //在Pop内部的控件之外受到的点击事件使Pop消失

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming from show, whether the popup closed through cancel, back or
                // an outside tap.
                WindowUtils.setWindowAlpha(1.0f, activity);
            }
        });
    }


    public void show() {
        if (activity == null) {
            return;
        }
        if (popupWindow != null) {
            // Dims the window to 0.3 before showing; the dismiss listener restores 1.0.
            WindowUtils.setWindowAlpha(0.3f, activity);
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Returns at once and reports later. The Consumer gets false on a request error, and otherwise
     * gets shareToPlatform's result. Nothing is requested for a null activity, and the Consumer is
     * then never called.
     */
    public static void shareContent(Activity context, int platformId, int source, Consumer<Boolean> booleanConsumer) {
        if (context == null) {
            return;
        }

        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("platform_id", platformId);
        params.put("source", source);
        params.put("language", AppUtil.getLocaleTag());
        // The share text, title, links and picture all come from this server reply, keyed by
        // platform_id, source and language.
        ApiClient.getApi().getShareContent(params).onSuccess(shareBean -> {
            boolean result = shareToPlatform(context, shareBean, platformId, source);
            if (booleanConsumer != null) {
                booleanConsumer.accept(result);
            }
        }).onError(apiException -> {
            if (booleanConsumer != null) {
                booleanConsumer.accept(false);
            }
        }).request();
    }

    public static boolean shareToPlatform(Activity context, ShareBean shareBean, int platform, int source) {
        WeakHashMap<String, String> weakHashMap = new WeakHashMap<>();
        // The share text goes to the clipboard before any platform runs, even for an unknown id,
        // so users can paste it where the target drops it.
        ClipboardManager cmb = (ClipboardManager) context
            .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("share", shareBean.getShare_text());
        cmb.setPrimaryClip(clipData);
        boolean isSuccess = true;
        // The analytics value way is not the platform id: Facebook 1 gives 0, Twitter 2 gives 1,
        // WhatsApp 3 gives 2, system 5 gives 3, and Messenger 4 gives 4.
        switch (platform) {
            case 1:
                ShareDialog shareDialog = new ShareDialog(context);
                // The title goes in as the link title; FacebookShare picks its picture from
                // source.
                isSuccess = new FacebookShare().share(shareDialog, shareBean.getShare_pic(), shareBean.getShare_domain_url(), shareBean.getShare_title(), source);
                weakHashMap.put("way", "0");
                Analytics.trackEvent("share_fb");
                break;
            case 3:
                // Both text arguments get the same string of title, text and URL joined by tabs.
                isSuccess = new WhatsAppShare().share(context,
                    (shareBean.getShare_title() + "\t" + shareBean.getShare_text() + "\t" + shareBean.getShare_domain_url()),
                    (shareBean.getShare_title() + "\t" + shareBean.getShare_text() + "\t" + shareBean.getShare_domain_url()),
                    "", source);
                weakHashMap.put("way", "2");
                Analytics.trackEvent("share_whatsapp");
                break;
            case 2:
                // Title and text are joined with no separator as the tweet text, and the plain
                // text is passed again as the description.
                isSuccess = new TwitterShare().share(context,
                    (shareBean.getShare_title() + shareBean.getShare_text()),
                    shareBean.getShare_domain_url(),
                    shareBean.getShare_text(),
                    shareBean.getShare_pic(),
                    source);
                weakHashMap.put("way", "1");
                Analytics.trackEvent("share_twitter");
                break;
            case 4:
                MessageDialog dialog = new MessageDialog(context);
                MessengerShare messengerShare = new MessengerShare();
                isSuccess = messengerShare.share(dialog, context,
                    (shareBean.getShare_title()),
                    shareBean.getShare_domain_url()
                    , shareBean.getShare_text()
                    , shareBean.getShare_pic());
                weakHashMap.put("way", "4");
                Analytics.trackEvent("share_messenger");
                break;
            case 5:
                Intent systemIntent = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性
                systemIntent.setType("text/plain"); // 分享发送的数据类型
                // Uses new_text rather than share_text, and isSuccess stays true because the
                // chooser result is not known here.
                systemIntent.putExtra(Intent.EXTRA_TEXT, shareBean.getNew_text());

                // The chooser is titled share and lists every app that accepts plain text.
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(context, Intent.createChooser(systemIntent, "share")); // 目标应用选择对话框的标题
                weakHashMap.put("way", "3");
                Analytics.trackEvent("share_system");
                break;
            default:
                // An id outside 1 to 5 reports false, but analytics below are still logged,
                // without a way value.
                isSuccess = false;
                break;
        }

        // Source 4 logs its own event. Every other source logs the media-click event with the
        // source added as its value.
        if (source == 4) {
            Analytics.logEvent("ga_invite_page_invite_showshare", weakHashMap);
        } else {
            weakHashMap.put("value", String.valueOf(source));
            Analytics.logEvent("ga_bu_invite_mediaclick", weakHashMap);
        }
        return isSuccess;
    }

    /**
     * Logs the call through the SafeDK Logger and then starts the activity; a null intent is
     * skipped without error.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity,Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
       
    	if (intent==null)
    	{
    		return;
    	}
    	activity.startActivity(intent);
    }
}
