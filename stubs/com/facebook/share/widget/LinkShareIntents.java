// Stand-in for the Facebook Share SDK (facebook-share; not built here): both dialogs hand the link to
// the Facebook app named by package as a plain ACTION_SEND; no Facebook service is reached.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

final class LinkShareIntents {
    private LinkShareIntents() {
    }

    static void send(Activity activity, String targetPackage, ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(targetPackage);
        if (content.getContentUrl() != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content.getContentUrl().toString());
        }
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.putExtra(Intent.EXTRA_SUBJECT, link.getContentTitle());
            if (link.getImageUrl() != null) {
                intent.putExtra(Intent.EXTRA_STREAM, link.getImageUrl());
            }
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("FacebookShare", "no app for " + targetPackage);
        }
    }
}
