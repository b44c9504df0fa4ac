// Stand-in for NewbieGuide (not served by any registry here): the controller of a shown guide. Each
// page's layer is added full-screen to the activity's decor view; when a page closes itself the next
// one shows. b() closes the guide.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class b {
    private final Fragment fragment;
    private final String label;
    private final List<com.app.hubert.guide.model.a> pages;
    private ViewGroup decor;
    private View current;
    private int index = -1;

    b(Fragment fragment, String label, List<com.app.hubert.guide.model.a> pages) {
        this.fragment = fragment;
        this.label = label;
        this.pages = new ArrayList<>(pages);
    }

    void show() {
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing() || pages.isEmpty()) {
            return;
        }
        if (label != null) {
            SharedPreferences prefs = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
            if (prefs.getBoolean(label, false)) {
                return;
            }
            prefs.edit().putBoolean(label, true).apply();
        }
        decor = (ViewGroup) activity.getWindow().getDecorView();
        showPage(0);
    }

    private void showPage(int page) {
        removeCurrent();
        index = page;
        if (decor == null || page >= pages.size()) {
            return;
        }
        final int shown = page;
        current = pages.get(page).createView(decor.getContext(), this, () -> {
            if (index == shown) {
                showPage(shown + 1);
            }
        });
        decor.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeCurrent() {
        if (current != null && current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        current = null;
    }

    public void b() {
        index = pages.size();
        removeCurrent();
    }
}
