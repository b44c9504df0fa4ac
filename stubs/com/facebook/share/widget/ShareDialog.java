// Stand-in for the Facebook Share SDK (facebook-share; not built here): the Facebook feed share dialog.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareContent content) {
        LinkShareIntents.send(activity, "com.facebook.katana", content);
    }
}
