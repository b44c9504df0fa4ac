// Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide; not served by any registry here): told
// when a guide page's layout has been inflated, with the controller that can close the guide.
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.b;

public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, b controller);
}
