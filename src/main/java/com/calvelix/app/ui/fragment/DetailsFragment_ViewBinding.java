/*
 * Binds a DetailsFragment's refresh layout, web view, action-bar buttons, title, loading text,
 * error view and start view by resource id. It wires a long-press handler on the web view and
 * click handlers on the back and share buttons. Views with listeners are also kept in private
 * fields, so unbind can detach the listeners after nulling the fragment's fields. unbind runs
 * once; a repeat throws.
 */
package com.calvelix.app.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.calvelix.app.R;
import com.calvelix.app.ui.widget.pulltorefresh.PullToRefreshLayout;
import com.calvelix.app.ui.widget.pulltorefresh.pullableview.PullableWebView;

public class DetailsFragment_ViewBinding<T extends DetailsFragment> implements Unbinder {
  protected T target;

  private View viewWebView;

  private View viewBackBtn;

  private View viewShareBtn;

  public DetailsFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mPullToRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
    view = finder.findRequiredView(source, R.id.pull_refresh_webview, "field 'mWebView' and method 'webViewLongClick'");
    target.mWebView = finder.castView(view, R.id.pull_refresh_webview, "field 'mWebView'", PullableWebView.class);
    viewWebView = view;
    // webViewLongClick's return value goes back to Android: true marks the long press as handled,
    // and false lets the view's default long-press handling continue.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.webViewLongClick();
      }
    });
    view = finder.findRequiredView(source, R.id.app_action_bar4_btn1, "field 'mBackBtn' and method 'ActionBar4Btn1Click'");
    target.mBackBtn = finder.castView(view, R.id.app_action_bar4_btn1, "field 'mBackBtn'", Button.class);
    viewBackBtn = view;
    // The debounced listener ignores a second tap that arrives while the first is still being
    // handled, so ActionBar4Btn1Click runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ActionBar4Btn1Click();
      }
    });
    target.tvLoading = finder.findRequiredViewAsType(source, R.id.tv_loading_info, "field 'tvLoading'", TextView.class);
    // The share button's view is also kept in viewShareBtn so the listener can be removed after
    // the field is cleared.
    view = finder.findRequiredView(source, R.id.app_action_bar4_btn2, "field 'mShareBtn' and method 'ActionBar4Btn2Click'");
    target.mShareBtn = finder.castView(view, R.id.app_action_bar4_btn2, "field 'mShareBtn'", ImageButton.class);
    viewShareBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ActionBar4Btn2Click();
      }
    });
    // mErrorView and mStartView are bound as plain View with no cast, so any view type under these
    // ids is accepted.
    target.mErrorView = finder.findRequiredView(source, R.id.ll_error, "field 'mErrorView'");
    target.mStartView = finder.findRequiredView(source, R.id.ll_start, "field 'mStartView'");
    target.title = finder.findRequiredViewAsType(source, R.id.app_action_bar4_info, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws here rather than touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPullToRefreshLayout = null;
    target.mWebView = null;
    target.mBackBtn = null;
    target.tvLoading = null;
    target.mShareBtn = null;
    target.mErrorView = null;
    target.mStartView = null;
    target.title = null;

    // The listeners are removed through the saved views because the matching target fields were
    // nulled just above, and each listener captures target, so it would otherwise keep the
    // fragment reachable from the view.
    viewWebView.setOnLongClickListener(null);
    viewWebView = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewShareBtn.setOnClickListener(null);
    viewShareBtn = null;

    this.target = null;
  }
}
