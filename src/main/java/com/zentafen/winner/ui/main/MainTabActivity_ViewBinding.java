/*
 * Assigns MainTabActivity's pager, bottom tab bar, recommend layout, gift box, exit view and two
 * floating views from the source view. Each lookup throws if its id is missing or of the wrong
 * type. No listeners are attached here, so unbind only clears the activity's fields, and a second
 * unbind throws.
 */
package com.zentafen.winner.ui.main;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;
import com.zentafen.winner.ui.common.GiftBox;
import com.zentafen.winner.ui.common.HomeFloatView;
import com.zentafen.winner.widget.FloatingView;
import com.zentafen.winner.widget.RecommendLayout;

public class MainTabActivity_ViewBinding implements Unbinder {
    private MainTabActivity target;

    public MainTabActivity_ViewBinding(MainTabActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        // The typed lookup requires this id to be a BottomSwitchView; its tab visibility was
        // already decided in its constructor when the layout was inflated.
        target.bottomSwitchView = Utils.findRequiredViewAsType(source, R.id.bottom_switch_view, "field 'bottomSwitchView'", BottomSwitchView.class);

        target.recommendLayout = Utils.findRequiredViewAsType(source, R.id.recommend_layout, "field 'recommendLayout'", RecommendLayout.class);

        target.mFloatingGiftBox = Utils.findRequiredViewAsType(source, 2131296338, "field 'mFloatingGiftBox'", GiftBox.class);
        target.exitAppView = Utils.findRequiredView(source, R.id.exitAppView, "field 'exitAppView'");

        target.homeFloatView = Utils.findRequiredViewAsType(source, R.id.home_float_view, "field 'homeFloatView'", HomeFloatView.class);
        target.mFloatingView = Utils.findRequiredViewAsType(source, R.id.ten_floating_view, "field 'mFloatingView'", FloatingView.class);
    }

    @Override
    public void unbind() {
        MainTabActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so a repeated unbind fails at the check above instead of
        // clearing the fields again.
        this.target = null;

        target.mViewPager = null;
        target.bottomSwitchView = null;

        target.recommendLayout = null;

        target.mFloatingGiftBox = null;
        target.exitAppView = null;

        target.homeFloatView = null;
        target.mFloatingView = null;
    }
}
