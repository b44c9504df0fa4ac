/*
 * Shows a tappable referral image for another app inside a container and opens that app's link
 * when the image is tapped. showAppRefer asks findReferApp for the first suitable entry in one of
 * four configured lists. It then inflates the item layout into the container and wires the image
 * through bindReferAdImage; when no entry qualifies, it hides the container instead. A tap calls
 * openReferApp, which appends the saved user id to the link, launches a VIEW intent only if an
 * activity resolves it, and logs a label built from the source name. Every public method except
 * startActivityTracked catches Throwable and only prints it.
 */
package com.ads.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zentafen.winner.R;
import com.zentafen.winner.common.bean.ConfigBean;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.utils.Logger;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.common.utils.StringUtils;
import com.zentafen.winner.config.ConfigManager;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;

import java.util.ArrayList;

public class AppReferHelper {
    /**
     * A null parent does nothing; index picks the config list as findReferApp does, and from is
     * handed to the click handler for openReferApp's log label.
     */
    public static void showAppRefer(final ViewGroup referParent, int index, final String from) {
        if (referParent != null) {
            try {
                // Clearing before the lookup removes any earlier refer view even when nothing
                // qualifies and the parent ends up hidden.
                referParent.removeAllViews();
                Context context = referParent.getContext();
                ConfigBean.AppConfig.AppList referApp = findReferApp(context, index);
                if (referApp != null) {
                    referParent.setVisibility(View.VISIBLE);
                    referParent.removeAllViews();
                    // Inflating without a root drops the layout root's own layout parameters, so
                    // addView gives the view the parent's default ones.
                    View referView = LayoutInflater.from(context).inflate(R.layout.layout_item_refer, null, false);
                    final ImageView topIcon = (ImageView) referView.findViewById(R.id.referIV);
                    bindReferAdImage(referApp.getImage(), referApp.getUrl(), topIcon, from);
                    referParent.addView(referView);
                    // The tag is set only on this success path and is not cleared when the parent
                    // is later hidden.
                    referParent.setTag("AppRefer");
                    return;
                }
                // Reached when findReferApp returns null, including when it swallowed an
                // exception.
                referParent.setVisibility(View.GONE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as bindReferAdImage except for the placeholder drawable; imageUrl is what gets
     * displayed and url is the link opened on tap.
     */
    public static void bindReferImage(String imageUrl, final String url, final ImageView iv, final String from) {
        try {
            loadReferImage(url, imageUrl, iv);
            // The listener captures url and from, and takes the context from the image view at
            // click time.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppReferHelper.openReferApp(iv.getContext(), url, from);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void bindReferAdImage(String imageUrl, final String url, final ImageView iv, final String from) {
        try {
            loadReferAdImage(url, imageUrl, iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppReferHelper.openReferApp(iv.getContext(), url, from);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package; any other exception
     * reaches findReferApp's catch, which then returns null.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the first configured refer app for the given slot that has a package name and url
     * and is not installed yet.
     */
    public static ConfigBean.AppConfig.AppList findReferApp(Context context, int appConfigIndex) {
        try {
            ConfigBean.AppConfig config = ConfigManager.getInstance().getAppConfig();
            ArrayList<ConfigBean.AppConfig.AppList> list;
            // Index 1, 2 and 3 pick the home carousel, free coins and lotto lists; any other
            // value, such as 0 or -1, falls back to the ad list.
            switch (appConfigIndex) {
                case 1:
                    list = config.getHomeCarouseRefer();
                    break;
                case 2:
                    list = config.getFreeCoinsRefer();
                    break;
                case 3:
                    list = config.getLottoFyberRefer();
                    break;
                default:
                    list = config.getAdRefer();
                    break;
            }
            if (list == null || list.isEmpty()) {
                return null;
            }
            // The order in the list decides the result; for [entry with empty url, entry whose
            // package is installed, entry C] this returns C.
            for (int i = 0; i < list.size(); i++) {
                ConfigBean.AppConfig.AppList appList = list.get(i);
                if (appList != null && !StringUtils.isEmpty(appList.pk_name) && !StringUtils.isEmpty(appList.url) && !isPackageInstalled(context, appList.pk_name)) {
                    return appList;
                }
            }
        } catch (Throwable e) {
            // For example, a null config from getAppConfig makes config.get... throw, and the
            // method returns null.
            e.printStackTrace();
        }
        return null;
    }

    public static void openReferApp(Context context, String referUrl, String from) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(referUrl);
            // With a saved token, a referUrl of "abc" and user id 42 become "abc_42"; without a
            // token the url is used unchanged.
            TokenBean bean = PrefsStore.getInstance().getToken();
            if (bean != null) {
                builder.append("_");
                builder.append(bean.getUser_id());
            }
            Logger.debug("AppReferUtil", "data = " + builder);
            Intent showApp = new Intent("android.intent.action.VIEW");
            showApp.setData(Uri.parse(String.valueOf(builder)));
            // When no installed activity handles the intent, nothing is launched and no error is
            // raised.
            if (showApp.resolveActivity(context.getPackageManager()) != null) {
                startActivityTracked(context, showApp);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs even when the launch above failed, because it has its own try block.
        try {
            int tag = 1;
            // tag stays 1 only for the eight listed source names; any other value, including null,
            // sets it to 0.
            if (!("homebanner".equals(from) || "homefreecoins".equals(from) || "lottobanner".equals(from) || "taskbanner".equals(from) || "tasktoast".equals(from) || "taskpagebanner".equals(from) || "push_reftoast".equals(from) || "float_ref".equals(from))) {
                tag = 0;
            }
            // For from "homebanner" the label begins "ga_bu_luckybanner" + "homebanner", then gets
            // one of two package names depending on whether referUrl contains the first; it is
            // only written to the debug log.
            String str = tag != 0 ? "ga_bu_luckybanner" : "ga_bu_ad_luckybanner";
            StringBuilder builder = new StringBuilder();
            builder.append(str);
            builder.append(from);
            if (referUrl.contains("com.zentafen.winner")) {
                str = "com.zentafen.winner";
            } else {
                str = "com.scratch.goldentime";
            }
            builder.append(str);
            Logger.debug("AppReferUtil", "data = " + builder.toString());
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

    public static void loadReferImage(String url, String imageUrl, ImageView iv) {
        try {
            // The default drawable is shown while loading and stays if the load fails.
            Glide.with(iv).load(imageUrl).placeholder(R.mipmap.apprefer_default).error(R.mipmap.apprefer_default).into(iv);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void loadReferAdImage(String url, String imageUrl, ImageView iv) {
        try {
            Glide.with(iv).load(imageUrl).placeholder(R.mipmap.appreferad_default).error(R.mipmap.appreferad_default).into(iv);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Starts the activity after reporting the intent to the brand safety tracker.
    public static void startActivityTracked(Context context, Intent intent) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns after the log line; no exceptions are caught here, so a failed
        // startActivity goes to the caller's handler.
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.bumptech.glide");
        context.startActivity(intent);
    }
}
