/*
 * Binds UpdateRomActivity's progress bar and update-description text to its fields through Butter
 * Knife's Finder, and unbind() clears them again. Each lookup throws if the id is missing from
 * source or the view has the wrong class. Create one binder per bound view tree, and call unbind()
 * once.
 */
package com.calvelix.app.ui.activity;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kevin.progressbarlib.progressbarlib.ImageUpdateProgressBar;
import com.calvelix.app.R;

/**
 * Binds two fields and no click handlers. unbind() therefore only clears the fields and the
 * target.
 */
public class UpdateRomActivity_ViewBinding<T extends UpdateRomActivity> implements Unbinder {
  protected T target;

  public UpdateRomActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The view must be an ImageUpdateProgressBar or a subclass of it, or the cast check fails.
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ImageUpdateProgressBar.class);
    target.mUpdateDesc = finder.findRequiredViewAsType(source, R.id.rom_update_desc, "field 'mUpdateDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind() twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressBar = null;
    target.mUpdateDesc = null;

    // Nulling target last is what makes the guard reject any later call.
    this.target = null;
  }
}
