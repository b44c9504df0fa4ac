/*
 * Opens a screen hosting WinnerFragment and logs one page view event carrying the caller's label.
 * start is the entry point, since preInit reads the label from the launching intent.
 */
package com.zentafen.winner.ui.common;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ads.adapter.Analytics;
import com.zentafen.winner.ui.base.BaseFragmentActivity;
import com.zentafen.winner.ui.winner.WinnerFragment;

/**
 * Hosts the recent winners list. "from" names the page that opened it, for the page view event.
 */
public class RecentWinnerActivity extends BaseFragmentActivity {
    private static final String EXTRA_FROM = "from";

    public static void start(Activity activity, String from) {
        // With a null activity nothing is opened and no event is logged.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, RecentWinnerActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivity(intent);
    }

    @Override
    protected void preInit() {
        // A screen opened without start logs the event with a null label.
        Analytics.logEvent("ga_pv_recentwinner", getIntent().getStringExtra(EXTRA_FROM));
    }

    @Override
    protected Fragment setFragment() {
        return new WinnerFragment();
    }
}
