// Stand-in for the Facebook Share SDK (facebook-share; not built here): the Messenger share dialog.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class MessageDialog {
    private final Activity activity;

    public MessageDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareContent content) {
        LinkShareIntents.send(activity, "com.facebook.orca", content);
    }
}
