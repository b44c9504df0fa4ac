/*
 * Binds the three view fields of a ShareItemAdapter.ShareHolder to their ids in the item view, and
 * clears them again on unbind. Each lookup fails at bind time if the id is absent or has another
 * type. The quoted field name goes into that error.
 */
package com.zentafen.winner.ui.share;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;

public class ShareItemAdapter$ShareHolder_ViewBinding implements Unbinder {
  private ShareItemAdapter.ShareHolder target;

  public ShareItemAdapter$ShareHolder_ViewBinding(ShareItemAdapter.ShareHolder target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.share_item_image, "field 'image'", AppCompatImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.share_item_text, "field 'text'", AppCompatTextView.class);
    target.share_linearlayout = Utils.findRequiredViewAsType(source, R.id.share_linearlayout, "field 'share_linearlayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShareItemAdapter.ShareHolder target = this.target;
    // unbind works once only; a second call finds target null and throws, so it is a one-shot
    // pairing with the constructor.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.text = null;
    target.share_linearlayout = null;
  }
}
