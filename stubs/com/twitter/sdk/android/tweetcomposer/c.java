// Stand-in for Twitter Kit (tweet-composer; not served here). Its builder a(context) takes the text,
// image and link and d() hands them to a tweet composer as a plain ACTION_SEND (the Twitter app
// when installed, else any app that takes it); no Twitter service is reached.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.URL;

public class c {

    public static class a {
        private final Context context;
        private String text;
        private Uri image;
        private URL url;

        public a(Context context) {
            this.context = context;
        }

        public a a(String text) {
            this.text = text;
            return this;
        }

        public a a(Uri image) {
            this.image = image;
            return this;
        }

        public a a(URL url) {
            this.url = url;
            return this;
        }

        public void d() {
            StringBuilder body = new StringBuilder(text == null ? "" : text);
            if (url != null) {
                body.append(body.length() > 0 ? " " : "").append(url);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            if (image != null) {
                intent.putExtra(Intent.EXTRA_STREAM, image);
                intent.setType("image/*");
            } else {
                intent.setType("text/plain");
            }
            Intent twitter = new Intent(intent).setPackage("com.twitter.android");
            Intent target = twitter.resolveActivity(context.getPackageManager()) != null
                    ? twitter : Intent.createChooser(intent, null);
            if (!(context instanceof Activity)) {
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(target);
            } catch (ActivityNotFoundException e) {
                Log.w("TweetComposer", "no app takes the tweet");
            }
        }
    }
}
