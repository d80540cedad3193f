package com.calvelix.app.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Butter Knife entry point. Each bind creates a new MyFragment_ViewBinding for the target.
 */
public final class MyFragment_ViewBinder implements ViewBinder<MyFragment> {
  @Override
  public Unbinder bind(Finder finder, MyFragment target, Object source) {
    return new MyFragment_ViewBinding<>(target, finder, source);
  }
}
