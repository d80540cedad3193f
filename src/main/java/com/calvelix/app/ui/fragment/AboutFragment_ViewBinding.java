/*
 * Binds the views and click handlers of an AboutFragment to that fragment's fields and methods,
 * and releases them again in unbind. The constructor looks up seven views by id and stores them in
 * the target's fields. It attaches debounced click listeners that call ActionBarBtn and
 * PrivacyBtn. unbind clears those fields and listeners and can run only once per binding.
 */
package com.calvelix.app.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.calvelix.app.R;

public class AboutFragment_ViewBinding<T extends AboutFragment> implements Unbinder {
  /**
   * Holds the bound fragment until unbind sets it to null, which also marks the binding as
   * cleared.
   */
  protected T target;

  /**
   * The clicked views are kept here so unbind can remove their listeners later.
   */
  private View actionBarButton;

  private View privacyButton;

  public AboutFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup fails if the id is missing from source or if the view is not of the
    // given class, so a layout change must keep these ids and types.
    target.mTitilText = finder.findRequiredViewAsType(source, R.id.app_action_bar_info, "field 'mTitilText'", TextView.class);
    target.romVersion = finder.findRequiredViewAsType(source, R.id.tv_rom_version, "field 'romVersion'", TextView.class);
    target.appVersion = finder.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
    target.hardwareType = finder.findRequiredViewAsType(source, R.id.tv_hardvare_type, "field 'hardwareType'", TextView.class);
    target.hardwareVersion = finder.findRequiredViewAsType(source, R.id.tv_hardvare_version, "field 'hardwareVersion'", TextView.class);
    target.hardwareTypeLayout = finder.findRequiredViewAsType(source, R.id.hardvare_type_layout, "field 'hardwareTypeLayout'", LinearLayout.class);
    target.hardwareVersionLayout = finder.findRequiredViewAsType(source, R.id.hardvare_version_layout, "field 'hardwareVersionLayout'", LinearLayout.class);
    View view;
    view = finder.findRequiredView(source, R.id.app_action_bar_btn1, "method 'ActionBarBtn'");
    actionBarButton = view;
    // The debouncing listener drops repeated clicks that arrive too close together, so a double
    // tap calls ActionBarBtn only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ActionBarBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.privacyPolicy, "method 'PrivacyBtn'");
    privacyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PrivacyBtn();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitilText = null;
    target.romVersion = null;
    target.appVersion = null;
    target.hardwareType = null;
    target.hardwareVersion = null;
    target.hardwareTypeLayout = null;
    target.hardwareVersionLayout = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer keep it alive.
    actionBarButton.setOnClickListener(null);
    actionBarButton = null;
    privacyButton.setOnClickListener(null);
    privacyButton = null;

    this.target = null;
  }
}
