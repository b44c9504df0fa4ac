package com.zentafen.winner.common.bean;

/**
 * Update offer. type 1 asks once, 2 now and then, 3 every time; new_app, when it has a package
 * url, offers another app instead.
 */
public class UpdateBean {
    private int type;
    private int version_code;
    private String subject;
    private String content;
    private NewApp new_app;

    public int getType() {
        return type;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public NewApp getNew_app() {
        return new_app;
    }

    public static class NewApp {
        public String app_package_url;
        public String app_icon_url;
        public String app_name;
        public String content;
    }
}
