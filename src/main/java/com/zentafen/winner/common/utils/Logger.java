/*
 * Writes the app's log lines to logcat. While enabled, each message goes through log: it is
 * prefixed with the caller's file and line, followed by any throwable's stack trace, split into
 * 4000-character entries and written under the given tag. While disabled, info and error fall back
 * to a plain Log call under the default tag, which drops the caller's tag, and debug output is
 * dropped. setEnabled sets the one shared flag that every method reads.
 */
package com.zentafen.winner.common.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

public class Logger {

    private final static String TAG = "LuckyLog";

    /**
     * Starts false, so until setEnabled runs only the plain info and error fallbacks reach logcat.
     */
    private static boolean enabled;

    public static void setEnabled(boolean enable) {
        // A true AppConfig.isDebug() keeps logging on even when false is passed.
        enabled = enable || AppConfig.isDebug();
    }

    public static void info(Object message) {
        if (enabled) {
            log(TAG, String.valueOf(message), null, Log.INFO);
        } else {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void debug(Object message) {
        if (enabled) {
            log(TAG, String.valueOf(message), null, Log.DEBUG);
        }
    }

    public static void error(Object message) {
        if (enabled) {
            log(TAG, String.valueOf(message), null, Log.ERROR);
        } else {
            Log.e(TAG, String.valueOf(message));
        }
    }

    public static void info(String object, Object message) {
        if (enabled) {
            log(object, String.valueOf(message), null, Log.INFO);
        } else {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void error(String object, Object message) {
        if (enabled) {
            log(object, String.valueOf(message), null, Log.ERROR);
        } else {
            Log.e(TAG, String.valueOf(message));
        }
    }

    public static void debug(String object, Object message) {
        if (enabled) {
            log(object, String.valueOf(message), null, Log.DEBUG);
        }
    }

    public static void debug(String object, Object tag, Object... args) {
        if (enabled) {
            log(object, format(tag, args), null, Log.DEBUG);
        }
    }

    public static void error(String object, Object message, Throwable throwable) {
        if (enabled) {
            log(object, String.valueOf(message), throwable, Log.ERROR);
        } else {
            Log.e(TAG, String.valueOf(message), throwable);
        }
    }

    private static String format(Object message, Object... args) {
        StringBuilder sb = new StringBuilder(String.valueOf(message));
        try {
            // Locale.US keeps number formatting the same on every device; a bad pattern throws,
            // and the message is left as it was.
            sb = new StringBuilder(String.format(Locale.US, String.valueOf(message),
                    args));
        } catch (Exception e) {
        }

        // Unchanged text means the message had no placeholders or did not format, so the args are
        // appended after spaces: ("loaded %d", 3) gives "loaded 3", and ("loaded", 3, 4) gives
        // "loaded 3 4".
        if (String.valueOf(message).equals(sb.toString())) {
            for (Object arg : args) {
                sb.append(" ").append(arg);
            }
        }

        return sb.toString();
    }

    private static void log(String tag, String message, Throwable t, int level) {
        StringBuilder builder = new StringBuilder();
        // Index 5 lands on the code that called a public method only when exactly one public
        // method lies between it and log; adding another wrapper layer would report the wrapper's
        // line instead.
        builder.append(getCallerLocation(5));
        builder.append(": ");

        if (!TextUtils.isEmpty(message)) {
            builder.append(message);
        }

        if (t != null) {
            if (!TextUtils.isEmpty(message)) {
                builder.append("\n");
            }
            String tString = getStackTraceString(t);
            builder.append(tString);
        }

        int segment = 4000;
        String segmentString = "";

        String logText = builder.toString();

        // The do-while writes at least one entry even for empty text; 9000 characters go out as
        // 4000, 4000 and 1000.
        do {
            if (logText.length() >= segment) {
                segmentString = logText.substring(0, segment);
                logText = logText.substring(segment);
            } else {
                segmentString = logText;
                logText = "";
            }

            // Only these five Log levels print; any other level value writes nothing.
            switch (level) {
                case Log.VERBOSE:
                    Log.v(tag, segmentString);
                    break;

                case Log.DEBUG:
                    Log.d(tag, segmentString);
                    break;

                case Log.INFO:
                    Log.i(tag, segmentString);
                    break;

                case Log.WARN:
                    Log.w(tag, segmentString);
                    break;

                case Log.ERROR:
                    Log.e(tag, segmentString);
                    break;
            }
        } while (logText.length() > 0);
    }

    public static String getStackTraceString(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace also writes the cause chain, so nested causes appear in the logged text.
        t.printStackTrace(pw);
        return sw.toString();
    }

    private static String getCallerLocation(int index) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        StackTraceElement caller = elements[index];

        // A negative line number, as for native or unknown frames, leaves only the file name.
        if (caller.getFileName() != null && caller.getLineNumber() >= 0) {
            return "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
        } else {
            if (caller.getFileName() != null) {
                return "(" + caller.getFileName() + ")";
            } else {
                return "(Unknown Source)";
            }
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * A plain debug message under the default tag.
     */
    public static void log(String message) {
        // Goes through debug, so it prints nothing while logging is off.
        debug(message);
    }
}
