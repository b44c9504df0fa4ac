// Stand-in for NewbieGuide (not served by any registry here): the guide builder for a fragment.
// a(label) names the guide (a named guide shows once per install), a(page) adds a page, a() shows the
// guide and returns its controller.
package com.app.hubert.guide.core;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class a {
    private final Fragment fragment;
    private final List<com.app.hubert.guide.model.a> pages = new ArrayList<>();
    private String label;

    public a(Fragment fragment) {
        this.fragment = fragment;
    }

    public a a(String label) {
        this.label = label;
        return this;
    }

    public a a(com.app.hubert.guide.model.a page) {
        pages.add(page);
        return this;
    }

    public b a() {
        b controller = new b(fragment, label, pages);
        controller.show();
        return controller;
    }
}
