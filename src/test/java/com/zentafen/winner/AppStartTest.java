package com.zentafen.winner;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import com.zentafen.winner.common.AppGlobals;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void manifestApplicationStartsAndRegistersItself() {
    Object app = RuntimeEnvironment.getApplication();
    assertTrue(app instanceof BMSApplication);
    assertSame(app, AppGlobals.getApplication());
  }
}
