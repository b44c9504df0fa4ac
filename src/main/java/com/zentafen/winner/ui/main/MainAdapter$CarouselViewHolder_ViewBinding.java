/*
 * Binds CarouselViewHolder.carouselView to the carouselView id in the row view; unbind() clears
 * the field and the stored target, and a second unbind() throws IllegalStateException.
 */
package com.zentafen.winner.ui.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentafen.winner.R;
import com.synnapps.carouselview.CarouselView;

public class MainAdapter$CarouselViewHolder_ViewBinding implements Unbinder {
  private MainAdapter.CarouselViewHolder target;

  public MainAdapter$CarouselViewHolder_ViewBinding(MainAdapter.CarouselViewHolder target,
      View source) {
    this.target = target;

    // Throws at bind time if the id is missing or the view found is not a CarouselView.
    target.carouselView = Utils.findRequiredViewAsType(source, R.id.carouselView, "field 'carouselView'", CarouselView.class);
  }

  @Override
  public void unbind() {
    MainAdapter.CarouselViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.carouselView = null;
  }
}
