// Stand-in for NewbieGuide (not served by any registry here): the options of one highlight, built
// with b.a: a(listener) sets what a tap on the highlighted area does, a() builds.
package com.app.hubert.guide.model;

import android.view.View;

public class b {
    final View.OnClickListener onClickListener;

    private b(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class a {
        private View.OnClickListener onClickListener;

        public a a(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public b a() {
            return new b(onClickListener);
        }
    }
}
