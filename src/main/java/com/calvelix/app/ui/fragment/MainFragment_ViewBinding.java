/*
 * Binds a MainFragment's sliding menu, its list, four tab image buttons and labels, device name,
 * status and image views, and a guide layout by resource id. It also attaches debounced click
 * handlers for sync and for four id_tab_* views. Those four ids are separate from the btn_tab_*
 * and tv_tab_* views stored on the fragment. The five clickable views are kept only in private
 * fields, so unbind can detach their listeners after nulling the fragment's fields. Every lookup
 * is required, and unbind may run only once.
 */
package com.calvelix.app.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.calvelix.app.R;
import com.calvelix.app.ui.widget.slidingmenu.view.DragLayout;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  private View viewSync;

  private View viewHome;

  private View viewHealth;

  private View viewCommunity;

  private View viewMy;

  public MainFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookups with a type check; a missing id or a view of the wrong class throws here,
    // before any listener in this constructor has been attached.
    target.mSlidingMenu = finder.findRequiredViewAsType(source, R.id.dl, "field 'mSlidingMenu'", DragLayout.class);
    target.mSlidingMenu_ListView = finder.findRequiredViewAsType(source, R.id.lv, "field 'mSlidingMenu_ListView'", ListView.class);
    target.mBtnHome = finder.findRequiredViewAsType(source, R.id.btn_tab_home, "field 'mBtnHome'", ImageButton.class);
    target.mTextHome = finder.findRequiredViewAsType(source, R.id.tv_tab_home, "field 'mTextHome'", TextView.class);
    target.mBtnHealth = finder.findRequiredViewAsType(source, R.id.btn_tab_health, "field 'mBtnHealth'", ImageButton.class);
    target.mTextHealth = finder.findRequiredViewAsType(source, R.id.tv_tab_health, "field 'mTextHealth'", TextView.class);
    target.mBtnCommunity = finder.findRequiredViewAsType(source, R.id.btn_tab_community, "field 'mBtnCommunity'", ImageButton.class);
    target.mTextCommunity = finder.findRequiredViewAsType(source, R.id.tv_tab_community, "field 'mTextCommunity'", TextView.class);
    target.mBtnMy = finder.findRequiredViewAsType(source, R.id.btn_tab_my, "field 'mBtnMy'", ImageButton.class);
    target.mTextMy = finder.findRequiredViewAsType(source, R.id.tv_tab_my, "field 'mTextMy'", TextView.class);
    target.mTvDeviceName = finder.findRequiredViewAsType(source, R.id.tv_device, "field 'mTvDeviceName'", TextView.class);
    target.mTvStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mImageDevice = finder.findRequiredViewAsType(source, R.id.iv_device, "field 'mImageDevice'", ImageView.class);
    target.mGuideLayout = finder.findRequiredViewAsType(source, R.id.guide_updateLayout, "field 'mGuideLayout'", FrameLayout.class);
    // The sync view is not stored on the fragment; viewSync is the only reference, kept so unbind
    // can remove this listener.
    view = finder.findRequiredView(source, R.id.bt_sync, "method 'SyncClick'");
    viewSync = view;
    // The debouncing listener drops a tap that arrives while an earlier one is still being
    // handled, so a quick double tap on sync calls SyncClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SyncClick();
      }
    });
    // The click is bound on id_tab_home, not on the btn_tab_home button stored in mBtnHome, so
    // HomeClick fires for taps on that separate view.
    view = finder.findRequiredView(source, R.id.id_tab_home, "method 'HomeClick'");
    viewHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.HomeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.id_tab_health, "method 'HealthClick'");
    viewHealth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.HealthClick();
      }
    });
    view = finder.findRequiredView(source, R.id.id_tab_community, "method 'CommunityClick'");
    viewCommunity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.CommunityClick();
      }
    });
    view = finder.findRequiredView(source, R.id.id_tab_my, "method 'MyClick'");
    viewMy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.MyClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once unbind has run, target and the view fields are null, so this check turns a repeat call
    // into a clear exception instead of a failure on a null view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSlidingMenu = null;
    target.mSlidingMenu_ListView = null;
    target.mBtnHome = null;
    target.mTextHome = null;
    target.mBtnHealth = null;
    target.mTextHealth = null;
    target.mBtnCommunity = null;
    target.mTextCommunity = null;
    target.mBtnMy = null;
    target.mTextMy = null;
    target.mTvDeviceName = null;
    target.mTvStatus = null;
    target.mImageDevice = null;
    target.mGuideLayout = null;

    // Each of the five anonymous listeners captures target, so detaching them before nulling the
    // fields stops the views from keeping the fragment reachable.
    viewSync.setOnClickListener(null);
    viewSync = null;
    viewHome.setOnClickListener(null);
    viewHome = null;
    viewHealth.setOnClickListener(null);
    viewHealth = null;
    viewCommunity.setOnClickListener(null);
    viewCommunity = null;
    viewMy.setOnClickListener(null);
    viewMy = null;

    // Clearing target last leaves the binding in the state that the check at the top of unbind
    // rejects.
    this.target = null;
  }
}
