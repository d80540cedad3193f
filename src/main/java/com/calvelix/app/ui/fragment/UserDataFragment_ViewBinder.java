/*
 * Builds the view binding for a UserDataFragment: bind casts the generic target and passes it to
 * createBinding, which returns a new UserDataFragment_ViewBinding.
 */
package com.calvelix.app.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserDataFragment_ViewBinder implements ViewBinder {
  @Override public Unbinder bind(Finder finder, Object target, Object source) {
    return createBinding(finder, (com.calvelix.app.ui.fragment.UserDataFragment) target, source);
  }

  public Unbinder createBinding(Finder finder, com.calvelix.app.ui.fragment.UserDataFragment target, Object source) { return new com.calvelix.app.ui.fragment.UserDataFragment_ViewBinding<>(target, finder, source); }
}
