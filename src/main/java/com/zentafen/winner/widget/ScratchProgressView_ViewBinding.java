/*
 * Wires a ScratchProgressView to its inflated children for ButterKnife. The constructor looks up
 * each required view under source, casts it to the field's type and stores it on the target. It
 * also hooks the six slot layouts to the target's onItemClick through a debouncing click listener,
 * keeping those layouts here so unbind can detach their listeners later. Unbind clears every bound
 * field on the target and may run only once, since a second call throws. Construction followed by
 * one unbind is the whole life of an instance.
 */
package com.zentafen.winner.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zentafen.winner.R;

public class ScratchProgressView_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind and checked there as the marker that the bindings are still live.
   */
  private ScratchProgressView target;

  /**
   * Kept apart from the target's field so unbind can still remove the click listener after the
   * target's fields have been nulled.
   */
  private View layoutItem1View;

  private View layoutItem2View;

  private View layoutItem3View;

  private View layoutItem4View;

  private View layoutItem5View;

  private View layoutItem6View;

  /**
   * Each lookup throws an exception naming the field if the view is missing or has the wrong type,
   * so a layout lacking any bound id stops construction at that point. The descriptive strings
   * serve only those error messages.
   */
  public ScratchProgressView_ViewBinding(final ScratchProgressView target, View source) {
    this.target = target;

    View view;
    // The same view fills the layoutItem1 field and acts as a click source, so it is looked up
    // once and then cast.
    view = Utils.findRequiredView(source, 2131296800, "field 'layoutItem1' and method 'onItemClick'");
    target.layoutItem1 = Utils.castView(view, 2131296800, "field 'layoutItem1'", LinearLayout.class);
    layoutItem1View = view;
    // DebouncingOnClickListener drops further clicks until the main thread has run its reset, so
    // near-simultaneous taps give a single onItemClick call. p0 is the clicked layout, from which
    // onItemClick derives the slot index.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296801, "field 'layoutItem2' and method 'onItemClick'");
    target.layoutItem2 = Utils.castView(view, 2131296801, "field 'layoutItem2'", LinearLayout.class);
    layoutItem2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296802, "field 'layoutItem3' and method 'onItemClick'");
    target.layoutItem3 = Utils.castView(view, 2131296802, "field 'layoutItem3'", LinearLayout.class);
    layoutItem3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296803, "field 'layoutItem4' and method 'onItemClick'");
    target.layoutItem4 = Utils.castView(view, 2131296803, "field 'layoutItem4'", LinearLayout.class);
    layoutItem4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296804, "field 'layoutItem5' and method 'onItemClick'");
    target.layoutItem5 = Utils.castView(view, 2131296804, "field 'layoutItem5'", LinearLayout.class);
    layoutItem5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296805, "field 'layoutItem6' and method 'onItemClick'");
    target.layoutItem6 = Utils.castView(view, 2131296805, "field 'layoutItem6'", LinearLayout.class);
    layoutItem6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // Icons and halos need no listeners, so each is fetched and typed in a single call.
    target.item_1 = Utils.findRequiredViewAsType(source, 2131296806, "field 'item_1'", ImageView.class);
    target.halo1 = Utils.findRequiredViewAsType(source, 2131296711, "field 'halo1'", ImageView.class);
    target.item_2 = Utils.findRequiredViewAsType(source, 2131296807, "field 'item_2'", ImageView.class);
    target.halo2 = Utils.findRequiredViewAsType(source, 2131296712, "field 'halo2'", ImageView.class);
    target.item_3 = Utils.findRequiredViewAsType(source, 2131296808, "field 'item_3'", ImageView.class);
    target.halo3 = Utils.findRequiredViewAsType(source, 2131296713, "field 'halo3'", ImageView.class);
    target.item_4 = Utils.findRequiredViewAsType(source, 2131296809, "field 'item_4'", ImageView.class);
    target.halo4 = Utils.findRequiredViewAsType(source, 2131296714, "field 'halo4'", ImageView.class);
    target.item_5 = Utils.findRequiredViewAsType(source, 2131296810, "field 'item_5'", ImageView.class);
    target.halo5 = Utils.findRequiredViewAsType(source, 2131296715, "field 'halo5'", ImageView.class);
    target.item_6 = Utils.findRequiredViewAsType(source, 2131296811, "field 'item_6'", ImageView.class);
    target.halo6 = Utils.findRequiredViewAsType(source, 2131296716, "field 'halo6'", ImageView.class);
    // Both bars must be HorizontalProgressBar in the layout, otherwise the cast inside the lookup
    // fails and construction stops.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.round_flikerbar, "field 'progressBar'", HorizontalProgressBar.class);
    target.yellowProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'yellowProgressBar'", HorizontalProgressBar.class);
    target.itemTextView1 = Utils.findRequiredViewAsType(source, 2131296812, "field 'itemTextView1'", TextView.class);
    target.itemTextView2 = Utils.findRequiredViewAsType(source, 2131296813, "field 'itemTextView2'", TextView.class);
    target.itemTextView3 = Utils.findRequiredViewAsType(source, 2131296814, "field 'itemTextView3'", TextView.class);
    target.itemTextView4 = Utils.findRequiredViewAsType(source, 2131296815, "field 'itemTextView4'", TextView.class);
    target.itemTextView5 = Utils.findRequiredViewAsType(source, 2131296816, "field 'itemTextView5'", TextView.class);
    target.itemTextView6 = Utils.findRequiredViewAsType(source, 2131296817, "field 'itemTextView6'", TextView.class);
    target.extraTextView = Utils.findRequiredViewAsType(source, 2131296644, "field 'extraTextView'", TextView.class);
    target.progressNumTextView = Utils.findRequiredViewAsType(source, 2131297150, "field 'progressNumTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies target into a local and nulls the field before clearing, so a repeated call sees null
    // and throws instead of clearing twice.
    ScratchProgressView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the child views be released while the target object lives on.
    // ScratchProgressView methods that use these fields must not run after unbind, because each
    // field is now null.
    target.layoutItem1 = null;
    target.layoutItem2 = null;
    target.layoutItem3 = null;
    target.layoutItem4 = null;
    target.layoutItem5 = null;
    target.layoutItem6 = null;
    target.item_1 = null;
    target.halo1 = null;
    target.item_2 = null;
    target.halo2 = null;
    target.item_3 = null;
    target.halo3 = null;
    target.item_4 = null;
    target.halo4 = null;
    target.item_5 = null;
    target.halo5 = null;
    target.item_6 = null;
    target.halo6 = null;
    target.progressBar = null;
    target.yellowProgressBar = null;
    target.itemTextView1 = null;
    target.itemTextView2 = null;
    target.itemTextView3 = null;
    target.itemTextView4 = null;
    target.itemTextView5 = null;
    target.itemTextView6 = null;
    target.extraTextView = null;
    target.progressNumTextView = null;

    // Listener removal goes through the views held here, because the target's layoutItem fields
    // were just nulled. Each view is detached and then forgotten.
    layoutItem1View.setOnClickListener(null);
    layoutItem1View = null;
    layoutItem2View.setOnClickListener(null);
    layoutItem2View = null;
    layoutItem3View.setOnClickListener(null);
    layoutItem3View = null;
    layoutItem4View.setOnClickListener(null);
    layoutItem4View = null;
    layoutItem5View.setOnClickListener(null);
    layoutItem5View = null;
    layoutItem6View.setOnClickListener(null);
    layoutItem6View = null;
  }
}
