/*
 * Binds a MobileFragment's back button, title text, WebView and two LinearLayouts by resource id,
 * and routes debounced back-button clicks to BackClick. unbind clears the five fields, detaches
 * that one listener and may run only once.
 */
package com.calvelix.app.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.calvelix.app.R;

public class MobileFragment_ViewBinding<T extends MobileFragment> implements Unbinder {
  protected T target;

  private View viewBackBtn;

  public MobileFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // One lookup serves both the mBackBtn field and the click listener; castView throws if the
    // view is not a Button.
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
    // Cast to the platform WebView; the lookup throws if the view under this id is of another
    // type.
    target.mWebView = finder.findRequiredViewAsType(source, R.id.pull_refresh_webview, "field 'mWebView'", WebView.class);
    target.mErrorView = finder.findRequiredViewAsType(source, R.id.ll_error, "field 'mErrorView'", LinearLayout.class);
    target.mStartView = finder.findRequiredViewAsType(source, R.id.ll_start, "field 'mStartView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBackBtn = null;
    target.mTitleText = null;
    target.mWebView = null;
    target.mErrorView = null;
    target.mStartView = null;

    // The listener captures target, so it is removed through the saved view, since mBackBtn was
    // nulled above.
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;

    this.target = null;
  }
}
