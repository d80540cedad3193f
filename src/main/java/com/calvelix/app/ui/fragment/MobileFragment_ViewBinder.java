/*
 * Butter Knife binder for MobileFragment: bind delegates to bindFragment, which builds a
 * MobileFragment_ViewBinding from the target, finder and source and returns it as the Unbinder.
 */
package com.calvelix.app.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MobileFragment_ViewBinder implements ViewBinder<MobileFragment> {
  @Override
  public Unbinder bind(Finder finder, MobileFragment target, Object source) {
    return bindFragment(finder, target, source);
  }

  public Unbinder bindFragment(Finder finder, MobileFragment target, Object source) {
    return new MobileFragment_ViewBinding<>(target, finder, source);
  }
}
