/*
 * Binds seven display views of a HomeFragment by resource id and attaches debounced click handlers
 * to five further views that the fragment does not store. For those five, the private view fields
 * are the only references kept, and unbind needs them to detach the listeners. Every lookup is
 * required, so construction throws on the first id missing from the layout. unbind clears the
 * fields and listeners once; a repeat throws.
 */
package com.calvelix.app.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.calvelix.app.R;
import com.calvelix.app.ui.widget.pulltorefresh.PullToRefreshLayout;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  private View viewHelpService;

  private View viewBar2Btn2;

  private View viewBar2Ll;

  private View viewTips;

  private View viewSport;

  public HomeFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // mBreathBtn only gets a reference here; no listener is attached to it in this class.
    target.mBreathBtn = finder.findRequiredViewAsType(source, R.id.app_action_bar2_btn1, "field 'mBreathBtn'", ImageView.class);
    target.mWarningImg = finder.findRequiredViewAsType(source, R.id.warning_img, "field 'mWarningImg'", ImageView.class);
    target.mPullToRefreshLayout = finder.findRequiredViewAsType(source, R.id.pull_refresh_view, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
    target.mTimeTV = finder.findRequiredViewAsType(source, R.id.app_action_bar2_info, "field 'mTimeTV'", TextView.class);
    target.mListView = finder.findRequiredViewAsType(source, R.id.lv_home, "field 'mListView'", ListView.class);
    target.mSyncProgress = finder.findRequiredViewAsType(source, R.id.sync_progress, "field 'mSyncProgress'", ProgressBar.class);
    target.mTextTips = finder.findRequiredViewAsType(source, R.id.ts_tips_info, "field 'mTextTips'", TextView.class);
    // The description names only a method, so no target field is assigned and the view is held in
    // viewHelpService solely so unbind can reach it.
    view = finder.findRequiredView(source, R.id.ll_help_service, "method 'HelpServiceClick'");
    viewHelpService = view;
    // ButterKnife's debouncing listener drops a tap that comes in while an earlier one is still
    // being handled, so HelpServiceClick is not called twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.HelpServiceClick();
      }
    });
    view = finder.findRequiredView(source, R.id.app_action_bar2_btn2, "method 'bar2btnClick'");
    viewBar2Btn2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bar2btnClick();
      }
    });
    // A click anywhere on the action-bar container calls openOrCloseLeftMenuClick, separately from
    // the handler bound to app_action_bar2_btn2.
    view = finder.findRequiredView(source, R.id.app_action_bar2_ll, "method 'openOrCloseLeftMenuClick'");
    viewBar2Ll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openOrCloseLeftMenuClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_tips, "method 'tipClick'");
    viewTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tipClick();
      }
    });
    view = finder.findRequiredView(source, R.id.sport_btn, "method 'SportBtnClick'");
    viewSport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SportBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind both target and the view fields are null, so without this check a
    // second call would fail on a null view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBreathBtn = null;
    target.mWarningImg = null;
    target.mPullToRefreshLayout = null;
    target.mTimeTV = null;
    target.mListView = null;
    target.mSyncProgress = null;
    target.mTextTips = null;

    // Removing each listener breaks the link from the view back to target that the anonymous class
    // captured; the fields are then nulled so this binding drops its references too.
    viewHelpService.setOnClickListener(null);
    viewHelpService = null;
    viewBar2Btn2.setOnClickListener(null);
    viewBar2Btn2 = null;
    viewBar2Ll.setOnClickListener(null);
    viewBar2Ll = null;
    viewTips.setOnClickListener(null);
    viewTips = null;
    viewSport.setOnClickListener(null);
    viewSport = null;

    this.target = null;
  }
}
