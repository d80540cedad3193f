package com.calvelix.app.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class HelpDetailsActivity_ViewBinder implements ViewBinder<HelpDetailsActivity> {
  /**
   * Hands binding of this activity's annotated views and click handlers to
   * HelpDetailsActivity_ViewBinding.
   */
  @Override
  public Unbinder bind(Finder finder, HelpDetailsActivity target, Object source) {
    return new HelpDetailsActivity_ViewBinding<>(target, finder, source);
  }
}
