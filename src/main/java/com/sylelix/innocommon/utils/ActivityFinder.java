package com.sylelix.innocommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public class ActivityFinder {

    /**
     * The activity an object belongs to: an activity itself, a fragment's host, a view's or a
     * context's activity. null when there is none.
     */
    public static Activity findActivity(Object object) {
        if (object instanceof Activity) {
            return (Activity) object;
        }
        if (object instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) object).getActivity();
        }
        if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        }
        Context context = null;
        if (object instanceof View) {
            context = ((View) object).getContext();
        } else if (object instanceof Context) {
            context = (Context) object;
        }
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
