/*
 * Holds the tracker options passed to EventTracker.init, with defaults set in the field
 * initializers: priority 1, upload interval 60, session timeout 3600000 and every flag false.
 * enabled, debug and logEnabled have no setters in this class, so they keep their false defaults
 * unless changed some other way.
 */
package com.ads.adapter;

public class TrackerConfig {
    private int priority = 1;
    private int uploadInterval = 60;
    private boolean sensitive = false;
    private boolean cached = false;
    private boolean debug = false;

    private String appId;
    private String sessionKey = null;
    private String channelName;
    private boolean enabled = false;
    private boolean logEnabled = false;
    private long sessionTimeout = 3600000L;

    public TrackerConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String AppId) {
        this.appId = AppId;
    }

    public int getUploadInterval() {
        return uploadInterval;
    }

    public void setUploadInterval(int uploadInterval) {
        this.uploadInterval = uploadInterval;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public long getSessionTimeout() {
        return sessionTimeout;
    }
}
