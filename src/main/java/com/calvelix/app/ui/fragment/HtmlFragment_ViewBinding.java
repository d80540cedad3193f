/*
 * Binds HtmlFragment's loading text, refresh layout, header image, info text, web view and status
 * views to its fields, and routes image clicks, web-view long presses and share clicks to fragment
 * methods. The constructor runs once per view tree. unbind() then nulls the fields, detaches the
 * three listeners through the privately saved views, and drops target. Because each anonymous
 * listener captures target, skipping unbind() would leave these views holding the fragment.
 */
package com.calvelix.app.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.calvelix.app.R;
import com.calvelix.app.ui.widget.pulltorefresh.PullToRefreshLayout;
import com.calvelix.app.ui.widget.pulltorefresh.pullableview.PullableWebView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds HtmlFragment's views. app_action_bar3_btn1 must be a CircleImageView in the layout, or
 * castView throws.
 */
public class HtmlFragment_ViewBinding<T extends HtmlFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the same view as mImageView, so the listener can still be removed after unbind() nulls
   * that field.
   */
  private View viewImage;

  private View viewWebView;

  private View viewShare;

  public HtmlFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The quoted string appears only in the exception thrown when the id is absent or the class
    // does not match.
    target.loadingText = finder.findRequiredViewAsType(source, R.id.tv_loading_info, "field 'loadingText'", TextView.class);
    target.mPullToRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_view, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
    view = finder.findRequiredView(source, R.id.app_action_bar3_btn1, "field 'mImageView' and method 'ImageClick'");
    target.mImageView = finder.castView(view, R.id.app_action_bar3_btn1, "field 'mImageView'", CircleImageView.class);
    viewImage = view;
    // Debounced like every other handler here: after one click is dispatched, further debounced
    // clicks on any view are dropped until the main thread runs its next queued task.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ImageClick();
      }
    });
    target.mInfoTv = finder.findRequiredViewAsType(source, R.id.app_action_bar3_info, "field 'mInfoTv'", TextView.class);
    view = finder.findRequiredView(source, R.id.pull_refresh_webview, "field 'mWebView' and method 'webViewLongClick'");
    target.mWebView = finder.castView(view, R.id.pull_refresh_webview, "field 'mWebView'", PullableWebView.class);
    viewWebView = view;
    // True from webViewLongClick consumes the long press. False passes it on to the web view.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.webViewLongClick();
      }
    });
    // Both are bound as plain View, so any view class under ll_error or ll_start passes.
    target.mErrorView = finder.findRequiredView(source, R.id.ll_error, "field 'mErrorView'");
    target.mStartView = finder.findRequiredView(source, R.id.ll_start, "field 'mStartView'");
    // shareClick has no matching field, so viewShare is the only reference to this button.
    view = finder.findRequiredView(source, R.id.app_action_bar3_btn2, "method 'shareClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingText = null;
    target.mPullToRefreshLayout = null;
    target.mImageView = null;
    target.mInfoTv = null;
    // Nulling fields first does not stop cleanup, because the listeners are removed through the
    // saved views below.
    target.mWebView = null;
    target.mErrorView = null;
    target.mStartView = null;

    // Listeners go before the target reference is dropped, since each one captures target.
    viewImage.setOnClickListener(null);
    viewImage = null;
    viewWebView.setOnLongClickListener(null);
    viewWebView = null;
    viewShare.setOnClickListener(null);
    viewShare = null;

    // Clearing target last makes a repeat unbind() throw at the null check instead of nulling
    // fields again.
    this.target = null;
  }
}
