/*
 * Builds the view binding for a ScanViewFragment: bind casts the generic target and hands it to
 * createBinding, which returns a new ScanViewFragment_ViewBinding.
 */
package com.calvelix.app.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ScanViewFragment_ViewBinder implements ViewBinder {
  /**
   * The cast throws ClassCastException if target is not a ScanViewFragment.
   */
  @Override public Unbinder bind(Finder finder, Object target, Object source) {
    return createBinding(finder, (com.calvelix.app.ui.fragment.ScanViewFragment) target, source);
  }

  public Unbinder createBinding(Finder finder, com.calvelix.app.ui.fragment.ScanViewFragment target, Object source) { return new com.calvelix.app.ui.fragment.ScanViewFragment_ViewBinding<>(target, finder, source); }
}
