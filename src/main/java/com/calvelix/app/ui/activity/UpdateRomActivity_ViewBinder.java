/*
 * Supplies ButterKnife's binder for UpdateRomActivity. bind just delegates to createBinding, which
 * returns a new UpdateRomActivity_ViewBinding for the target as its Unbinder.
 */
package com.calvelix.app.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UpdateRomActivity_ViewBinder implements ViewBinder<UpdateRomActivity> {
  @Override
  public Unbinder bind(Finder finder, UpdateRomActivity target, Object source) {
    return createBinding(finder, target, source);
  }

  public Unbinder createBinding(Finder finder, UpdateRomActivity target, Object source) {
    return new UpdateRomActivity_ViewBinding<>(target, finder, source);
  }
}
