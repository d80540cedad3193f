/*
 * Binds HelpDetailsActivity's web view, title, start view and dark button into fields of the
 * target, and routes the back button's clicks to BackOnclick through a debouncing listener. unbind
 * clears those fields and the listener, once.
 */
package com.calvelix.app.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.calvelix.app.R;
import com.calvelix.app.ui.widget.DarkButton;

public class HelpDetailsActivity_ViewBinding<T extends HelpDetailsActivity> implements Unbinder {
  protected T target;

  private View backBtnView;

  public HelpDetailsActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mWebView = finder.findRequiredViewAsType(source, R.id.pull_refresh_webview, "field 'mWebView'", WebView.class);
    target.mTitleText = finder.findRequiredViewAsType(source, R.id.app_action_bar4_info, "field 'mTitleText'", TextView.class);
    target.mStartView = finder.findRequiredView(source, R.id.ll_start, "field 'mStartView'");
    // mDarkButton gets only a field binding. No click handler is attached to it in this binder.
    target.mDarkButton = finder.findRequiredViewAsType(source, R.id.app_action_bar4_btn2, "field 'mDarkButton'", DarkButton.class);
    View view;
    view = finder.findRequiredView(source, R.id.app_action_bar4_btn1, "method 'BackOnclick'");
    // The back view has no target field and is kept here only so unbind can remove its listener.
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.BackOnclick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on repeat use, since target is nulled at the end of the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.mTitleText = null;
    target.mStartView = null;
    target.mDarkButton = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;

    this.target = null;
  }
}
