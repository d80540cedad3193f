package com.calvelix.app.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife binder. bind delegates to createUnbinder, which returns a DeviceActivity_ViewBinding for
 * this target, finder and source.
 */
public final class DeviceActivity_ViewBinder implements ViewBinder<DeviceActivity> {
  @Override public Unbinder bind(Finder finder, DeviceActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, DeviceActivity target, Object source) {
    return new DeviceActivity_ViewBinding<>(target, finder, source);
  }
}
