/*
 * Connects MenuActivity's annotated fields and click handlers to views found in a source view. The
 * one-argument constructor searches the activity's decor view. Each lookup fails with an exception
 * if the id is missing or has the wrong type. unbind clears the fields and listeners and may run
 * only once.
 */
package com.jalbeza.app.electric_lock_screen.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbeza.app.electric_lock_screen.R;

public class MenuActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is how a second unbind is detected.
   */
  private MenuActivity target;

  /**
   * Clickable views are kept so unbind can detach their listeners.
   */
  private View buttonPreviewView;
  private View layoutBackgroundsView;
  private View layoutZippersView;
  private View layoutPendantsView;

  public MenuActivity_ViewBinding(MenuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MenuActivity_ViewBinding(final MenuActivity target, View source) {
    this.target = target;

    // Reused for each click target in turn before being stored in its own field.
    View view;
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", RelativeLayout.class);
    target.checkBoxLockScreen = Utils.findRequiredViewAsType(source, R.id.checkBoxLockScreen, "field 'checkBoxLockScreen'", CheckBox.class);
    target.checkBoxSound = Utils.findRequiredViewAsType(source, R.id.checkBoxSound, "field 'checkBoxSound'", CheckBox.class);
    target.imageViewBackgroundItem = Utils.findRequiredViewAsType(source, R.id.imageViewBackgroundItem, "field 'imageViewBackgroundItem'", ImageView.class);
    target.textViewBackgroundItem = Utils.findRequiredViewAsType(source, R.id.textViewBackgroundItem, "field 'textViewBackgroundItem'", TextView.class);
    target.imageViewZipperItem = Utils.findRequiredViewAsType(source, R.id.imageViewZipperItem, "field 'imageViewZipperItem'", ImageView.class);
    target.textViewZipperItem = Utils.findRequiredViewAsType(source, R.id.textViewZipperItem, "field 'textViewZipperItem'", TextView.class);
    target.imageViewPendantItem = Utils.findRequiredViewAsType(source, R.id.imageViewPendantItem, "field 'imageViewPendantItem'", ImageView.class);
    target.textViewPendantItem = Utils.findRequiredViewAsType(source, R.id.textViewPendantItem, "field 'textViewPendantItem'", TextView.class);
    target.listViewFreeApps = Utils.findRequiredViewAsType(source, R.id.listViewFreeApps, "field 'listViewFreeApps'", ListView.class);
    view = Utils.findRequiredView(source, R.id.buttonPreview, "method 'startPreview'");
    buttonPreviewView = view;
    // The debouncing listener drops further clicks until the first one is handled, so a quick
    // double tap opens one dialog rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startPreview();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutBackgrounds, "method 'changeBackground'");
    layoutBackgroundsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeBackground();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutZippers, "method 'changeZipper'");
    layoutZippersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeZipper();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPendants, "method 'changePendant'");
    layoutPendantsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePendant();
      }
    });
  }

  @Override
  public void unbind() {
    MenuActivity target = this.target;
    // Calling unbind a second time throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerContainer = null;
    target.checkBoxLockScreen = null;
    target.checkBoxSound = null;
    target.imageViewBackgroundItem = null;
    target.textViewBackgroundItem = null;
    target.imageViewZipperItem = null;
    target.textViewZipperItem = null;
    target.imageViewPendantItem = null;
    target.textViewPendantItem = null;
    target.listViewFreeApps = null;

    // Removing the listeners ends the views' references to the activity through the click
    // callbacks.
    buttonPreviewView.setOnClickListener(null);
    buttonPreviewView = null;
    layoutBackgroundsView.setOnClickListener(null);
    layoutBackgroundsView = null;
    layoutZippersView.setOnClickListener(null);
    layoutZippersView = null;
    layoutPendantsView.setOnClickListener(null);
    layoutPendantsView = null;
  }
}
