/*
 * Read-only holder for share fields. With no setters, the values arrive only by reflection, as the
 * Gson converter in ApiClient fills them, and a field missing from the answer stays null.
 */
package com.zentafen.winner.common.bean;

/**
 * Share text for one platform, as the server words it.
 */
public class ShareBean {
    private String share_title;
    private String share_text;
    private String share_pic;
    private String share_domain_url;
    private String new_text;

    public String getShare_title() {
        return share_title;
    }

    public String getShare_text() {
        return share_text;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public String getShare_domain_url() {
        return share_domain_url;
    }

    public String getNew_text() {
        return new_text;
    }
}
