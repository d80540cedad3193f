package com.calvelix.app.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class IndoorFragment_ViewBinder implements ViewBinder<IndoorFragment> {
  @Override
  public Unbinder bind(Finder finder, IndoorFragment target, Object source) {
    // Hands binding of this fragment's annotated views and click handlers to IndoorFragment_ViewBinding.
    return new IndoorFragment_ViewBinding<>(target, finder, source);
  }
}
