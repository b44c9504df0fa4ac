/*
 * Tracks whether any activity is resumed, by registering one shared instance as the Application's
 * lifecycle callbacks, and tells listeners when that state flips. A pause posts a check 500 ms
 * later, and a resume in between cancels it, so moving between activities never looks like
 * backgrounding. The same callbacks time usage sessions: a clock starts on resume, and elapsed
 * whole seconds go to Analytics when the front activity stops or the last one is destroyed. init
 * must run before the no-argument getInstance.
 */
package com.zentafen.winner.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ads.adapter.Analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Foreground
    implements Application.ActivityLifecycleCallbacks {

  public static final String TAG = Foreground.class.getName();

  private static Foreground instance;
  private static long sessionStartTime = 0L;

  /**
   * Every call restarts the session clock and clears resumed, but the callbacks are registered
   * only on the first call, so listeners and state carry over.
   */
  public static Foreground init(Application application) {
    sessionStartTime = System.currentTimeMillis();
    if(instance == null) {
      instance = new Foreground();
      application.registerActivityLifecycleCallbacks(instance);
    }
    instance.resumed = false;
    return instance;
  }

  public static Foreground getInstance(Application application) {
    if(instance == null) {
      init(application);
    }
    return instance;
  }

  public static Foreground getInstance(Context ctx) {
    if(instance == null) {
      Context appCtx = ctx.getApplicationContext();
      if(!(appCtx instanceof Application)) {
        throw new IllegalStateException("Foreground is not initialised and cannot obtain the Application object");
      }
      init((Application) appCtx);
    }
    return instance;
  }

  public static Foreground getInstance() {
    if(instance == null) {
      throw new IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/get");
    }
    return instance;
  }

  private boolean foreground = false;
  private boolean paused = true;
  /**
   * Handler() binds to the Looper of the thread that creates the instance, so init must run on a
   * thread with a Looper; the background check runs there too.
   */
  private Handler handler = new Handler();
  private Runnable backgroundCheck;
  private List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
  private boolean resumed = false;
  private boolean activityActive = true;
  private boolean activityChanged = false;
  private boolean allActivitiesGone = false;
  private String currentActivity;

  private Map<String, String> activityNames = new HashMap<String, String>();

  public boolean isForeground(){
    return foreground;
  }

  public boolean isBackground(){
    return !foreground;
  }

  public boolean hasResumed() {
    return resumed;
  }

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  public void removeListener(Listener listener) {
    listeners.remove(listener);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    paused = false;
    boolean wasBackground = !foreground;
    foreground = true;
    resumed = true;

    // Cancelling the pending check keeps a quick switch, for example A paused at 0 ms and B
    // resumed at 120 ms, from ever reporting background.
    if(backgroundCheck != null)
      handler.removeCallbacks(backgroundCheck);

    if(wasBackground){
      Log.i(TAG, "went foreground");
      for (Listener l : listeners) {
        try {
          l.onForeground();
        } catch (Exception exc) {
          Log.e(TAG, "Listener threw exception!", exc);
        }
      }
    } else {
      Log.i(TAG, "still foreground");
    }

    if(!activity.getClass().getSimpleName().equals(currentActivity)) {
      activityChanged = true;
    } else {
      activityChanged = false;
    }

    currentActivity = activity.getClass().getSimpleName();

    // A new session starts only after a stop or destroy cleared activityActive, or every activity
    // was destroyed; otherwise the running clock is kept.
    if(!activityActive || allActivitiesGone) {
      allActivitiesGone = false;
      sessionStartTime = System.currentTimeMillis();
      Logger.debug("app_use_time: resume " + sessionStartTime);
      activityActive = true;
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    paused = true;

    if(backgroundCheck != null)
      handler.removeCallbacks(backgroundCheck);

    handler.postDelayed(backgroundCheck = new Runnable(){
      @Override
      public void run() {
        // Still paused 500 ms later means no activity resumed in between, so the app is treated as
        // backgrounded.
        if(foreground && paused) {
          foreground = false;
          Log.i(TAG, "went background");
          for (Listener l : listeners) {
            try {
              l.onBackground();
            } catch (Exception exc) {
              Log.e(TAG, "Listener threw exception!", exc);
            }
          }
        } else {
          Log.i(TAG, "still foreground");
        }
      }
    }, 500);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    currentActivity = activity.getClass().getSimpleName();
    activityNames.put(currentActivity, currentActivity);
    activityActive = true;
    activityChanged = false;
  }

  @Override
  public void onActivityStarted(Activity activity) {

  }

  @Override
  public void onActivityStopped(Activity activity) {
    // When switching from A to B, B resumes before A stops, so currentActivity already names B and
    // A's stop reports nothing. Time is in whole seconds: 59999 ms gives 59.
    if(currentActivity.equals(activity.getClass().getSimpleName())) {
      Analytics.reportUseTime(
          (System.currentTimeMillis() - sessionStartTime)
              / 1000);
      activityActive = false;
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    activityNames.remove(activity.getClass().getSimpleName());
    // Reports only when the last tracked activity goes while activityActive is still set; every
    // destroy clears the flag, so the next resume starts a new session.
    if(activityNames.size() == 0 && activityActive) {
      Analytics.reportUseTime(
          (System.currentTimeMillis() - sessionStartTime)
              / 1000);
    }

    activityActive = false;

    if(activityNames.size() == 0) {
      allActivitiesGone = true;
    }

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

  }

  public static interface Listener {
    public void onForeground();
    public void onBackground();
  }

}
