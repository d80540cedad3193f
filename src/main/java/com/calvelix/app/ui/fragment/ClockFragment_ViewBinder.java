/*
 * Butter Knife binder for ClockFragment: bind returns a new ClockFragment_ViewBinding built from
 * target, finder and source as the Unbinder.
 */
package com.calvelix.app.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClockFragment_ViewBinder implements ViewBinder<ClockFragment> {
  @Override public Unbinder bind(Finder finder, ClockFragment target, Object source) {
    return new ClockFragment_ViewBinding<>(target, finder, source);
  }
}
