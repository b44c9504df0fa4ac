/*
 * Gives the Twitter SDK's tweetcomposer builder the share text, an android.resource Uri of a
 * bundled picture chosen by soucre, and the link URL. It reports false only when that link cannot
 * be parsed.
 */
package com.zentafen.winner.ui.share;

import android.content.Context;
import android.net.Uri;

import com.zentafen.winner.R;
import com.zentafen.winner.common.AppGlobals;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * tw分享
 */
public class TwitterShare {

    public boolean share(Context context, String text, String url, String description, String imgUrl, int soucre) {
        try {
            // Soucre 7 picks ic_invite_tw, 8 picks ic_shaidan_tw, and anything else share_card_01.
            // Unlike FacebookShare, the picture is addressed by resource id in the Uri, and no
            // file is written.
            if (7 == soucre) {
                new com.twitter.sdk.android.tweetcomposer.c.a(context)
                        .a(text)
                        .a(Uri.parse("android.resource://" + AppGlobals.getApplication().getPackageName() + "/" + R.mipmap.ic_invite_tw))
                        .a(new URL(url))
                        .d();
            } else if (8 == soucre) {
                new com.twitter.sdk.android.tweetcomposer.c.a(context)
                        .a(text)
                        .a(Uri.parse("android.resource://" + AppGlobals.getApplication().getPackageName() + "/" + R.mipmap.ic_shaidan_tw))
                        .a(new URL(url))
                        .d();
            } else {
                new com.twitter.sdk.android.tweetcomposer.c.a(context)
                        .a(text)
                        .a(Uri.parse("android.resource://" + AppGlobals.getApplication().getPackageName() + "/" + R.mipmap.share_card_01))
                        .a(new URL(url))
                        .d();
            }
        } catch (MalformedURLException exception) {
            // new URL runs before d is called, so a link that cannot be parsed, such as one with
            // no scheme, stops here and returns false.
            exception.printStackTrace();
            return false;
        }
        return true;
    }
}
