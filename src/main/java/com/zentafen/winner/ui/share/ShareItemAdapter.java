/*
 * Lists share platforms from the app config as icon-and-label cells. It forwards a tapped icon's
 * platform to one registered listener. The list can come from the caller or from ConfigManager,
 * and upData swaps it later. SharePopup fills a three-column grid with it and turns each tap into
 * a share request.
 */
package com.zentafen.winner.ui.share;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentafen.winner.R;
import com.zentafen.winner.common.bean.ConfigBean;
import com.zentafen.winner.config.ConfigManager;

import java.util.List;

public class ShareItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ordered platforms from config; may be null when config has none, which getItemCount treats
     * as empty.
     */
    private List<ConfigBean.AppConfig.SharePlatform> shareConfigBeans;
    private Activity context;
    private OnShareClickListener onShareClick;

    public ShareItemAdapter(Activity context, List<ConfigBean.AppConfig.SharePlatform> shareConfigBeans) {
        this.shareConfigBeans = shareConfigBeans;
        this.context = context;
    }

    /**
     * Reads the platform list from ConfigManager at construction time, so later config changes
     * show only after upData.
     */
    public ShareItemAdapter(Activity context) {
        this.context = context;
        this.shareConfigBeans = ConfigManager.getInstance().getAppConfig().getShare_platform_list();
    }

    /**
     * A null list is ignored and the current items stay; a non-null list replaces them and redraws
     * every cell.
     */
    public void upData(List<ConfigBean.AppConfig.SharePlatform> shareConfigBeans) {
        if (shareConfigBeans == null) {
            return;
        }
        this.shareConfigBeans = shareConfigBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Keeps the default, so every cell shares one view type and one layout.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching, so RecyclerView adds the view itself.
        return new ShareHolder(LayoutInflater.from(context).inflate(R.layout.adapter_invite_friends_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ShareHolder holder = (ShareHolder) viewHolder;
        // Guards against a position past the current list, so a cell bound after the list shrank
        // stays untouched.
        if (position < shareConfigBeans.size()) {
            final ConfigBean.AppConfig.SharePlatform platform = shareConfigBeans.get(position);
            // Ids 1 to 5 map to Facebook, Twitter, WhatsApp, Messenger and the system chooser,
            // matching the cases in SharePopup.shareToPlatform. Any other id sets no icon or text
            // but still gets a click handler.
            switch (platform.getPlatform_id()) {
                case 1:
                    holder.image.setImageResource(R.mipmap.fb_icon);
                    holder.text.setText(context.getResources().getText(R.string.Facebook));
                    break;
                case 2:
                    holder.image.setImageResource(R.mipmap.twiter_icon);
                    holder.text.setText(context.getResources().getText(R.string.Twiter));
                    break;
                case 3:
                    holder.image.setImageResource(R.mipmap.whatsapp_icon);
                    holder.text.setText(context.getResources().getText(R.string.WhatsApp));
                    break;
                case 4:
                    holder.image.setImageResource(R.mipmap.messenger_icon);
                    holder.text.setText(context.getResources().getText(R.string.Messenger));
                    break;
                case 5:
                    holder.image.setImageResource(R.mipmap.systrm_icon);
                    holder.text.setText(context.getResources().getText(R.string.More));
                    break;
            }
            // Only the image takes taps, not the label or the row layout.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setOnMomentClick must have been called before a tap, as the listener is used
                    // without a check.
                    onShareClick.onShare(platform);

                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // Zero while no list is loaded, so onBindViewHolder is never reached with a null list.
        return shareConfigBeans == null ? 0 : shareConfigBeans.size();
    }

    /**
     * Holds one listener; a second call replaces the first.
     */
    public void setOnMomentClick(OnShareClickListener onShareClick) {
        this.onShareClick = onShareClick;
    }

    public interface OnShareClickListener {
        void onShare(ConfigBean.AppConfig.SharePlatform platform);
    }


    /**
     * Inner, non-static holder whose three fields are filled by ButterKnife.bind from the
     * annotated ids.
     */
    public class ShareHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.share_item_image)
        AppCompatImageView image;
        @BindView(R.id.share_item_text)
        AppCompatTextView text;
        @BindView(R.id.share_linearlayout)
        LinearLayout share_linearlayout;

        public ShareHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
