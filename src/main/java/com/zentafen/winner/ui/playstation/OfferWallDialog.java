/*
 * Shows a dialog promoting the offer wall, with a description taken from remote config or a
 * string-resource fallback. Construction inflates the layout and wires three click targets.
 * Callers then set an OfferWallListener and call showOfferWall, which logs a page-view event
 * before showing. The show area and the get button both log the same click event, forward to the
 * listener's goOfferWeb and dismiss. The close icon logs its own event and only dismisses.
 */
package com.zentafen.winner.ui.playstation;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zentafen.winner.R;
import com.zentafen.winner.config.ConfigManager;
import com.ads.adapter.Analytics;
import com.ads.adapter.ViewEffects;

public class OfferWallDialog extends Dialog {
    private View closeView;
    private View getButton;
    private View showView;
    private OfferWallListener listener;

    private TextView descView;


    public OfferWallDialog(Context context) {
        this(context, R.style.WelfareDialog);
    }

    public OfferWallDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }


    private void initViews() {
        setContentView(R.layout.layout_offer_wall_view);
        closeView = findViewById(R.id.close_image_view);
        getButton = findViewById(R.id.get_button);
        showView = findViewById(R.id.show_view);

        descView = findViewById(R.id.pop_desc_text_view);

        // Touches outside the dialog do not close it, so the close icon and the two action targets
        // are the on-screen ways out.
        setCanceledOnTouchOutside(false);
        ViewEffects.addPressEffect(closeView);
        ViewEffects.addPressEffect(getButton);

        String offer_desc = ConfigManager.getInstance().getConfig().offer_wall_pop.getOffer_desc();
        // A null config description falls back to the bundled text, while an empty string is shown
        // as is.
        descView.setText(offer_desc == null ? getContext().getString(R.string.offer_pop_text) : offer_desc);

        showView.setOnClickListener(this::onShowViewClick);
        closeView.setOnClickListener(this::onCloseClick);
        getButton.setOnClickListener(this::onGetButtonClick);

    }


    private void onShowViewClick(View v) {
        Analytics.logAction("ga_bu_click_offerwallsale");
        // The listener is optional; with none set, the click still logs and dismisses.
        if (listener != null) {
            listener.goOfferWeb();
        }
        dismiss();
    }

    private void onCloseClick(View v) {
        Analytics.logAction("ga_bu_click_close_offerwallsale");
        dismiss();
    }

    private void onGetButtonClick(View v) {
        Analytics.logAction("ga_bu_click_offerwallsale");
        if (listener != null) {
            listener.goOfferWeb();
        }
        dismiss();
    }

    public void showOfferWall() {
        Analytics.logAction("ga_pv_show_offerwallsale");
        super.show();
    }

    public void setOfferWallListener(OfferWallListener offerWallListener) {
        listener = offerWallListener;
    }

    interface OfferWallListener {
        void goOfferWeb();
    }
}
