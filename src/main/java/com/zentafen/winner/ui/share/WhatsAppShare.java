/*
 * Builds one ACTION_SEND intent aimed only at the WhatsApp package and starts it, returning true
 * once startActivity returns without throwing.
 */
package com.zentafen.winner.ui.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ads.adapter.AppUtil;

/**
 * WhatsApp share: hands the text (and an image, when imgUrl names one) to WhatsApp. Returns false
 * when WhatsApp is not installed or does not open.
 */
public class WhatsAppShare {
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    public boolean share(Context context, String text, String description, String imgUrl, int source) {
        // Checked before building the intent; source is used only in this log line.
        if (!AppUtil.isPackageInstalled(WHATSAPP_PACKAGE)) {
            Log.e("whatsapp", "whatsapp is not installed, source " + source);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WHATSAPP_PACKAGE);
        // The description is sent instead when text is null or empty.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? description : text);
        if (TextUtils.isEmpty(imgUrl)) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgUrl));
            // The read grant lets WhatsApp open a content URI given in imgUrl; the string is
            // parsed as given, without checking what it points to.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs the new task flag, or
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
