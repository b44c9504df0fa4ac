package com.zentafen.winner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.impl.WorkManagerImpl;

import com.google.gson.Gson;
import com.zentafen.winner.adlibrary.AdManager;
import com.zentafen.winner.adlibrary.config.AdConfigUpdater;
import com.zentafen.winner.common.bean.TokenBean;
import com.zentafen.winner.common.http.ApiClient;
import com.zentafen.winner.common.http.ApiException;
import com.zentafen.winner.common.http.ApiRequest;
import com.zentafen.winner.common.utils.PrefsStore;
import com.zentafen.winner.config.AppConfig;
import com.zentafen.winner.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import server.BackendServer;

/**
 * Shared set-up of the tests: the backend stand-in on a free localhost port (the app's base URL setting
 * points at it before the application starts), main-looper helpers and screenshots. Conscrypt is off: put
 * first among the providers it breaks the JDK's own TLS (binary EC curves), which reaches the https port.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

  protected static final BackendServer server = startServer();

  private final List<ActivityController<?>> started = new ArrayList<>();

  private static BackendServer startServer() {
    try {
      BackendServer s = new BackendServer().start(0);
      System.setProperty(AppConfig.BASE_URL_PROPERTY, s.getBaseUrl());
      System.setProperty("inno.report.host", s.getBaseUrl());
      System.setProperty("fyber.offers.url", s.getBaseUrl() + "feed/v1/offers.json");
      System.setProperty("branch.api_url", s.getHttpsBaseUrl());
      HttpsURLConnection.setDefaultSSLSocketFactory(s.getTrustingSocketFactory());
      return s;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Initialises this class (the server and the settings above) before the first test's application
   * starts: Robolectric creates the application before it creates the test instance.
   */
  @BeforeClass
  public static void serverBeforeApplication() {
  }

  /**
   * The native graphics runtime looks up its NIO buffer classes once, on the first buffer call; made on
   * a background thread as the JVM exits, that lookup fails and aborts the JVM. Make it here, on the main
   * thread.
   */
  @Before
  public void nioBufferClassesLookedUpOnMainThread() {
    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
  }

  @After
  public void resetWorkManager() {
    WorkManagerImpl.setDelegate(null);
  }

  /** Runs the main looper (where Retrofit delivers answers) until the condition holds. */
  protected static void idleUntil(BooleanSupplier condition, long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("condition not met in " + timeoutMs + " ms");
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** Lets posted work and network answers arrive for a while. */
  protected static void idleFor(long ms) {
    long end = System.currentTimeMillis() + ms;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** The activity the app started last, built and resumed. */
  protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
    Intent next = shadowOf(from).getNextStartedActivity();
    if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
      throw new AssertionError("expected " + expected.getName() + " but got " + next);
    }
    ActivityController<T> controller = Robolectric.buildActivity(expected, next);
    return controller.setup().get();
  }

  /** Every visible text of a view tree. */
  protected static List<String> texts(View root) {
    List<String> out = new ArrayList<>();
    collect(root, out);
    return out;
  }

  private static void collect(View v, List<String> out) {
    if (v.getVisibility() != View.VISIBLE) {
      return;
    }
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      out.add(((TextView) v).getText().toString());
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        collect(g.getChildAt(i), out);
      }
    }
  }

  /** Writes a PNG of the activity's window to target/screens/name.png. */
  protected static File screenshot(Activity activity, String name) throws Exception {
    View decor = activity.getWindow().getDecorView();
    int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
    int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    File dir = new File("target/screens");
    dir.mkdirs();
    File file = new File(dir, name + ".png");
    try (OutputStream os = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    return file;
  }

  /** A new user: a token from the server, stored as SplashActivity stores it. */
  protected static String token() {
    final TokenBean[] out = new TokenBean[1];
    ApiClient.getApi().getToken(Collections.singletonMap("device_id", UUID.randomUUID().toString()))
        .onSuccess(b -> out[0] = b).execute();
    idleUntil(() -> out[0] != null, 10000);
    PrefsStore.getInstance().setToken(new Gson().toJson(out[0]));
    return out[0].getToken();
  }

  /** Runs a request to its answer on the main looper. */
  @SuppressWarnings("unchecked")
  public static <T> T call(ApiRequest<T> request) {
    Object[] box = new Object[2];
    request.onSuccess(r -> box[0] = r).onError(e -> box[1] = e).execute();
    idleUntil(() -> box[0] != null || box[1] != null, 10000);
    if (box[1] != null) {
      throw new AssertionError("server answered " + ((ApiException) box[1]).getCode());
    }
    return (T) box[0];
  }

  /** The error code a request answers (0 when it succeeds). */
  public static int error(ApiRequest<?> request) {
    int[] code = {-1};
    request.onSuccess(r -> code[0] = 0).onError(e -> code[0] = e.getCode()).execute();
    idleUntil(() -> code[0] != -1, 10000);
    return code[0];
  }

  /** The ad config loaded, so reward ads (game_reward and the rest) can load. */
  protected static void adConfigLoaded() {
    if (!AdManager.getInstance().hasEnabledPlacement("game_reward")) {
      AdConfigUpdater.getInstance().refresh(app());
      idleUntil(() -> AdManager.getInstance().hasEnabledPlacement("game_reward"), 10000);
    }
  }

  /** The served app config in place, as the splash loads it (game library URL, splash ad). */
  protected static void appConfigLoaded() {
    if (!ConfigManager.getInstance().getConfig().gameLibUrl.startsWith(server.getBaseUrl())) {
      ConfigManager.getInstance().refresh(app());
      idleUntil(() -> ConfigManager.getInstance().getConfig().gameLibUrl.startsWith(server.getBaseUrl()), 5000);
    }
  }

  /** As idleUntil, letting the main looper's clock run too (ad callbacks, animations, delayed posts). */
  protected static void await(BooleanSupplier condition) {
    idleUntil(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      return condition.getAsBoolean();
    }, 15000);
  }

  /** Builds and resumes the activity; it is destroyed after the test. */
  protected <T extends Activity> T start(Intent intent, Class<T> type) {
    ActivityController<T> c = Robolectric.buildActivity(type, intent);
    started.add(c);
    T a = c.setup().get();
    idleFor(200);
    return a;
  }

  /** The next activity of that class the app starts from an activity (others it starts are skipped). */
  protected <T extends Activity> T next(Activity from, Class<T> type) {
    Intent i = null;
    for (long end = System.currentTimeMillis() + 10000; i == null && System.currentTimeMillis() < end; ) {
      idleFor(50);
      Intent n = shadowOf(from).getNextStartedActivity();
      i = n != null && type.getName().equals(n.getComponent().getClassName()) ? n : null;
    }
    if (i == null) {
      throw new AssertionError("no " + type.getSimpleName() + " started");
    }
    return start(i, type);
  }

  @After
  public void destroyStarted() {
    for (ActivityController<?> c : started) {
      try {
        c.pause().stop().destroy();
      } catch (RuntimeException ignored) {
        // already finished
      }
    }
  }

  protected static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  protected static String text(android.app.Dialog d, int id) {
    return ((TextView) d.findViewById(id)).getText().toString();
  }

  protected static android.app.Application app() {
    return RuntimeEnvironment.getApplication();
  }
}
