/*
 * Binds a LoginFragment's phone-number field and server-switch button by resource id, and sends
 * clicks from four views to its handler methods. The switch button is stored on the fragment and
 * also gets a click handler. The QQ, WeChat and submit views are kept only in this class's private
 * fields. unbind clears both kinds of reference once.
 */
package com.calvelix.app.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.calvelix.app.R;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  protected T target;

  private View viewSwitchServer;

  private View viewQq;

  private View viewWeixin;

  private View viewSubmit;

  public LoginFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.etPhoneNum = finder.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhoneNum'", EditText.class);
    // One lookup serves both the field and the listener: the view is found once, cast to
    // ImageButton, and reused for the click binding; castView throws if the view has another type.
    view = finder.findRequiredView(source, R.id.switch_server_btn, "field 'mSwitchServerBtn' and method 'SwitchServerClick'");
    target.mSwitchServerBtn = finder.castView(view, R.id.switch_server_btn, "field 'mSwitchServerBtn'", ImageButton.class);
    viewSwitchServer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SwitchServerClick();
      }
    });
    // A method-only binding: the QQ view is not stored on the fragment, so viewQq is the only
    // reference unbind can use to detach its listener.
    view = finder.findRequiredView(source, R.id.qq_btn, "method 'QQBtnClick'");
    viewQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.QQBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.weixin_btn, "method 'WXBtnClick'");
    viewWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.WXBtnClick();
      }
    });
    // The debounced listener drops a tap that arrives while an earlier one is still being handled,
    // so a double tap calls SubmitBtnClick only once.
    view = finder.findRequiredView(source, R.id.bt_submit, "method 'SubmitBtnClick'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SubmitBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind would meet null view fields, so the null target is rejected first with an
    // explicit exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPhoneNum = null;
    target.mSwitchServerBtn = null;

    // Each anonymous listener captures target, so detaching it keeps a surviving view from holding
    // the fragment.
    viewSwitchServer.setOnClickListener(null);
    viewSwitchServer = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
    viewWeixin.setOnClickListener(null);
    viewWeixin = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    this.target = null;
  }
}
