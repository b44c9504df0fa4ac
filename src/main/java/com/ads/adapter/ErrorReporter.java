package com.ads.adapter;

import com.tencent.bugly.crashreport.CrashReport;
import com.zentafen.winner.common.utils.Logger;

/**
 * Reports an exception that was caught and handled: it is logged and sent to the crash reporter
 * as a caught exception, so the app keeps running.
 */
public class ErrorReporter {

    public static void report(Exception e) {
        Logger.error("ErrorReporter", String.valueOf(e), e);
        CrashReport.postCatchedException(e);
    }
}
