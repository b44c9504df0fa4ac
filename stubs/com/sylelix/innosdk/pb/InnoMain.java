// Stand-in for the native inno SDK (com.sylelix.innosdk.pb; its .so loads on no machine here). The
// device token it reports is a random id made once per install and kept in its own preferences.
package com.sylelix.innosdk.pb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InnoMain {
    public InnoMain() {
    }

    public static synchronized String loadInfo(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("inno_main", Context.MODE_PRIVATE);
        String tk = prefs.getString("tk", null);
        if (tk == null) {
            tk = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("tk", tk).apply();
        }
        return tk;
    }

    public String checkInfo(Context context) {
        return loadInfo(context);
    }
}
