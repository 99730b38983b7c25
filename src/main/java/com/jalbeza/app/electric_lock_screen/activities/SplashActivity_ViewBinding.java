/*
 * Assigns SplashActivity's logo field from a source view, defaulting to the decor view. The lookup
 * fails with an exception if the id is missing or has the wrong type. unbind clears the field and
 * throws if it is called twice.
 */
package com.jalbeza.app.electric_lock_screen.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.electric_lock_screen.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.imageViewCMLogo = Utils.findRequiredViewAsType(source, R.id.imageViewCMLogo, "field 'imageViewCMLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewCMLogo = null;
  }
}
