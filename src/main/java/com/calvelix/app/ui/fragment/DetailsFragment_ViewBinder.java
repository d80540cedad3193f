package com.calvelix.app.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife binder for DetailsFragment. It casts the target and delegates to
 * DetailsFragment_ViewBinding.
 */
public final class DetailsFragment_ViewBinder implements ViewBinder {
  @Override public Unbinder bind(Finder finder, Object target, Object source) {
    return bind(finder, (DetailsFragment) target, source);
  }

  public Unbinder bind(Finder finder, DetailsFragment target, Object source) {
    return new DetailsFragment_ViewBinding<>(target, finder, source);
  }
}
