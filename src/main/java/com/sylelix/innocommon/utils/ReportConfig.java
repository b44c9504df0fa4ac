package com.sylelix.innocommon.utils;

/**
 * Addresses of the report server: events are posted to reportUrl and the desensitisation rules
 * are read from fetchUrl. The host is a setting, never built in: the system property
 * "inno.report.host" or setHost; a debug build reports to "inno.report.debug.host" when that is
 * set. Until a host is known both URLs are empty, requests fail and events stay stored.
 */
public class ReportConfig {
    public static String reportUrl = "";
    public static String fetchUrl = "";

    private static String host = System.getProperty("inno.report.host", "");
    private static boolean debug = false;

    static {
        update();
    }

    /**
     * Sets the report host, e.g. "https://report.example.com". An empty value keeps the current
     * one.
     */
    public static void setHost(String value) {
        if (value != null && value.trim().length() > 0) {
            host = value.trim();
        }
        update();
    }

    /**
     * Chooses between the release host and the debug host.
     */
    public static void selectHost(boolean isDebug) {
        debug = isDebug;
        update();
    }

    private static void update() {
        String base = debug ? System.getProperty("inno.report.debug.host", host) : host;
        if (base == null || base.length() == 0) {
            reportUrl = "";
            fetchUrl = "";
            return;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        reportUrl = base + "/report/events";
        fetchUrl = base + "/report/rules";
    }
}
