package com.zentafen.winner.ui.main;

import android.content.Intent;
import android.net.Uri;

import com.zentafen.winner.AppTestBase;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.ui.SplashActivity;

import org.junit.Test;

/**
 * Branch attribution. A class of its own: Branch is a process singleton bound to the first
 * application that makes it, and one JVM runs each test class.
 */
public class BranchAttributionTest extends AppTestBase {

  @Test
  public void branchLinkSetsCampaignGameType() {
    int buglyUploads = server.getBuglyUploads().size();
    // the launcher opened by a campaign's link; Branch's session open answers with its parameters
    Uri link = Uri.parse(server.getHttpsBaseUrl() + "summer?af_ad=LT-wheel_summer");
    next(start(new Intent(Intent.ACTION_VIEW, link, app(), SplashActivity.class), SplashActivity.class),
        MainTabActivity.class);
    await(() -> "wheel".equals(PrefsStore.getInstance().getString("guide_gametype", null)));
    // the campaign is reported to Bugly as a caught exception
    await(() -> server.getBuglyUploads().size() > buglyUploads);
  }
}
