/*
 * Wires AdViewHolder.adsView to the ad container FrameLayout in the row view when constructed, and
 * releases it again in unbind(), which may run only once per binding.
 */
package com.zentafen.winner.ui.main;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.adlibrary.R;

/**
 * Resolves ad_container through com.zentafen.winner.adlibrary.R, so the id must exist in that
 * library's resources.
 */
public class MainAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private MainAdapter.AdViewHolder target;

  public MainAdapter$AdViewHolder_ViewBinding(MainAdapter.AdViewHolder target, View source) {
    this.target = target;

    target.adsView = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adsView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainAdapter.AdViewHolder target = this.target;
    // The target is read and nulled before the field is cleared, so a second unbind() finds null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adsView = null;
  }
}
