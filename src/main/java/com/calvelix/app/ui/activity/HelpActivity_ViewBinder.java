package com.calvelix.app.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife binder. bind delegates to createUnbinder, which returns a HelpActivity_ViewBinding for
 * this target, finder and source.
 */
public final class HelpActivity_ViewBinder implements ViewBinder<HelpActivity> {
  @Override public Unbinder bind(Finder finder, HelpActivity target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public Unbinder createUnbinder(Finder finder, HelpActivity target, Object source) {
    return new HelpActivity_ViewBinding<>(target, finder, source);
  }
}
