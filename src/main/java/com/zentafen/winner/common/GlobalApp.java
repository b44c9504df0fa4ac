package com.zentafen.winner.common;

import android.app.Application;

/**
 * The name the Kotlin code uses for AppGlobals; get() is getApplication().
 */
public class GlobalApp extends AppGlobals {

    public static Application get() {
        return getApplication();
    }
}
