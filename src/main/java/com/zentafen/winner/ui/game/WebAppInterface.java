/*
 * JavaScript bridge object that gives page scripts the same encodeParams operation as
 * GameInterface, built on the Context passed at construction rather than the application object.
 */
package com.zentafen.winner.ui.game;

import android.content.Context;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.sylelix.innosecure.InnoSecureUtils;
import com.zentafen.winner.common.utils.Logger;

public class WebAppInterface {
    private Context context;

    public WebAppInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String encodeParams(String params) {
        // Stays empty if secureSo or the encoding throws; otherwise it holds the NO_WRAP Base64 of
        // the secured bytes.
        String encodeParams = "";
        try {
            byte[] encode = InnoSecureUtils.secureSo(context, params, "com.zentafen.winner");
            encodeParams = Base64.encodeToString(encode, Base64.NO_WRAP);
            Logger.debug("WebAppInterface", "origin:" + params);
            Logger.debug("WebAppInterface", "encoded:" + encodeParams);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.error("WebAppInterface", throwable.toString());
        }
        return encodeParams;
    }

    @JavascriptInterface
    public void showAd() {

    }
}
