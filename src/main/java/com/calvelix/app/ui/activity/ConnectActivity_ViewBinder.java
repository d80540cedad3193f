package com.calvelix.app.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife binder. bind delegates to createUnbinder, which returns a ConnectActivity_ViewBinding
 * for this target, finder and source.
 */
public final class ConnectActivity_ViewBinder implements ViewBinder<ConnectActivity> {
  @Override public Unbinder bind(Finder finder, ConnectActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, ConnectActivity target, Object source) {
    return new ConnectActivity_ViewBinding<>(target, finder, source);
  }
}
