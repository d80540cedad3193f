/*
 * Butter Knife binder for AboutFragment: bind returns a new AboutFragment_ViewBinding built from
 * target, finder and source as the Unbinder.
 */
package com.calvelix.app.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutFragment_ViewBinder implements ViewBinder<AboutFragment> {
  @Override public Unbinder bind(Finder finder, AboutFragment target, Object source) {
    return new AboutFragment_ViewBinding<>(target, finder, source);
  }
}
