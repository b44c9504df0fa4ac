/*
 * Binds FyberOfferActivity's view fields from its inflated layout and wires clicks on the
 * call-to-action view to the activity's onClick. The constructor looks up each view by id and
 * throws if one is missing or of the wrong type. unbind clears every field and the click listener,
 * and it fails if called twice. The call-to-action view is kept in callToActionView so unbind can
 * detach its listener.
 */
package com.zentafen.winner.adlibrary.internal.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.winner.adlibrary.R;
import com.zentafen.winner.adlibrary.internal.view.AdCountDownTextView;

public class FyberOfferActivity_ViewBinding implements Unbinder {
    private FyberOfferActivity target;

    private View callToActionView;

    public FyberOfferActivity_ViewBinding(FyberOfferActivity target, View source) {
        this.target = target;

        target.mAdCounDowntView = Utils.findRequiredViewAsType(source, R.id.ad_count_down_text_view, "field 'mAdCounDowntView'", AdCountDownTextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.native_ad_title, "field 'mTitle'", TextView.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.native_ad_icon, "field 'mIcon'", ImageView.class);
        target.mBodyRecyclerView = Utils.findRequiredViewAsType(source, R.id.ad_coin_recycler_view, "field 'mBodyRecyclerView'", RecyclerView.class);
        // Found once and reused for both the field cast and the listener, which is why the error
        // text names both uses.
        View view = Utils.findRequiredView(source, R.id.native_ad_call_to_action, "field 'mCallAction' and method 'onClick'");
        target.mCallAction = Utils.castView(view, R.id.native_ad_call_to_action, "field 'mCallAction'", TextView.class);
        callToActionView = view;
        // DebouncingOnClickListener drops a second click delivered before the first has been
        // handled, so a quick double tap reports one click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mRatingTextView = Utils.findRequiredViewAsType(source, R.id.other_color_text_view, "field 'mRatingTextView'", TextView.class);
        target.mGreyTextView = Utils.findRequiredViewAsType(source, R.id.grey_text_view, "field 'mGreyTextView'", TextView.class);
        target.mCloseImageView = Utils.findRequiredViewAsType(source, R.id.close, "field 'mCloseImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        FyberOfferActivity target = this.target;
        // A second call throws, since target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdCounDowntView = null;
        target.mTitle = null;
        target.mIcon = null;
        target.mBodyRecyclerView = null;
        target.mCallAction = null;
        target.mRatingTextView = null;
        target.mGreyTextView = null;
        target.mCloseImageView = null;

        callToActionView.setOnClickListener(null);
        callToActionView = null;
    }
}
