/*
 * Wires the intro screen's views into an IntroFragment. The constructor looks up the web view, the
 * back button and the title text in source, stores them on the target, and sends the back button's
 * clicks to BackClick. unbind() reverses this once by clearing the fields and the click listener.
 */
package com.calvelix.app.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.calvelix.app.R;

public class IntroFragment_ViewBinding<T extends IntroFragment> implements Unbinder {
  protected T target;

  private View viewBackBtn;

  public IntroFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mWebView = finder.findRequiredViewAsType(source, R.id.pull_refresh_webview, "field 'mWebView'", WebView.class);
    // One lookup serves both the mBackBtn field and the click handler, so the view is kept in
    // viewBackBtn for unbind() to detach the listener.
    view = finder.findRequiredView(source, R.id.app_action_bar_btn1, "field 'mBackBtn' and method 'BackClick'");
    target.mBackBtn = finder.castView(view, R.id.app_action_bar_btn1, "field 'mBackBtn'", Button.class);
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.BackClick();
      }
    });
    target.mTitleText = finder.findRequiredViewAsType(source, R.id.app_action_bar_info, "field 'mTitleText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.mBackBtn = null;
    target.mTitleText = null;

    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;

    this.target = null;
  }
}
