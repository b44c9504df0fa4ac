/*
 * Checks that the manifest's application class is the one created and registered, and that the
 * manifest's launcher activity goes on to MainTabActivity once a token is stored. Each screen
 * reached is passed to show, which prints its class and visible texts and saves a PNG of it.
 */
package com.zentafen.winner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.ui.main.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start run (README): launches the manifest's launcher against the backend stand-in, lets it
 * reach MainTabActivity, prints each screen's class and texts and writes a PNG of each to
 * target/screens/.
 */
public class AppStartTest extends AppTestBase {

  @Test
  public void manifestApplicationStartsAndRegistersItself() {
    // Robolectric creates this application from the manifest before the test runs.
    Object app = app();
    assertTrue(app instanceof BMSApplication);
    assertSame(app, AppGlobals.getApplication());
  }

  @Test
  public void launcherReachesMainTabActivity() throws Exception {
    // The launcher is resolved from the manifest, so the test follows whichever activity is
    // declared as the launcher.
    Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    assertNotNull("no launcher in the manifest", launch);
    @SuppressWarnings("unchecked")
    Class<? extends Activity> launcher =
        (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
    Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
    show(splash, "1_launcher");

    // peek waits for the next activity request without consuming it, so startNext can still take
    // it.
    idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10_000);
    assertNotNull("no token stored", PrefsStore.getInstance().getToken());
    // startNext fails if the next activity started is not MainTabActivity.
    MainTabActivity main = startNext(splash, MainTabActivity.class);
    // The 1.5 seconds let posted work and network answers land before the activity is checked and
    // drawn.
    idleFor(1_500);
    assertFalse(main.isFinishing());
    show(main, "2_main_tab");
  }

  /**
   * Prints the activity's class and visible texts, then the path of the PNG written for it.
   */
  private static void show(Activity activity, String name) throws Exception {
    System.out.println("screen " + activity.getClass().getName() + ": "
        + texts(activity.getWindow().getDecorView()));
    System.out.println("  png " + screenshot(activity, name));
  }
}
