/*
 * Wires the action bar button to the fragment's AddNewDevice method through a debounced listener.
 * The button is kept in viewAddNewDevice so unbind() can detach it, and unbind() may run only
 * once, after the constructor.
 */
package com.calvelix.app.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.calvelix.app.R;

/**
 * Binds a single click handler. ScanViewFragment gets no view fields, so unbind() only detaches
 * that listener.
 */
public class ScanViewFragment_ViewBinding<T extends ScanViewFragment> implements Unbinder {
  protected T target;

  private View viewAddNewDevice;

  public ScanViewFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws if app_action_bar_btn1 is absent, so no listener is ever set on a
    // layout without it.
    view = finder.findRequiredView(source, R.id.app_action_bar_btn1, "method 'AddNewDevice'");
    viewAddNewDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.AddNewDevice();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    viewAddNewDevice.setOnClickListener(null);
    viewAddNewDevice = null;

    this.target = null;
  }
}
