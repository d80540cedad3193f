/*
 * Binds the profile and settings screen of a MyFragment. The constructor fetches eighteen views by
 * id into target fields, then gives ten further rows click listeners that call the matching target
 * methods. Each clicked view is kept in its own field so that unbind() can remove its listener.
 * unbind() follows the constructor and may run only once: it nulls every target field, detaches
 * all ten listeners and drops target. The two sets use different ids, so a view bound as a field
 * gets no listener here, and a clickable row is not stored on the target.
 */
package com.calvelix.app.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.calvelix.app.R;
import com.calvelix.app.ui.widget.switchbutton.SwitchButton;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyFragment_ViewBinding<T extends MyFragment> implements Unbinder {
  /**
   * The fragment being bound; unbind() sets it to null, which is how a repeated unbind() is
   * detected.
   */
  protected T target;

  /**
   * These row views are kept only so that unbind() can remove the listeners set on them; the
   * fragment itself never receives them.
   */
  private View viewIndividualData;

  private View viewClock1Setting;

  private View viewClock2Setting;

  private View viewClock3Setting;

  private View viewLogout;

  private View viewDebug3Setting;

  private View viewDebug4Setting;

  private View viewAbout;

  private View viewHelpService;

  private View viewDevice;

  public MyFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call fails with the quoted description if the id is missing from
    // source or the view is not of the given class. A layout change that drops or retypes one of
    // these ids therefore shows up here, at bind time.
    target.mDeviceImage = finder.findRequiredViewAsType(source, R.id.device_image, "field 'mDeviceImage'", ImageView.class);
    target.btn_clock1 = finder.findRequiredViewAsType(source, R.id.btn_clock1, "field 'btn_clock1'", SwitchButton.class);
    target.btn_clock2 = finder.findRequiredViewAsType(source, R.id.btn_clock2, "field 'btn_clock2'", SwitchButton.class);
    target.btn_clock3 = finder.findRequiredViewAsType(source, R.id.btn_clock3, "field 'btn_clock3'", SwitchButton.class);
    target.mDeviceNameTv = finder.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mDeviceNameTv'", TextView.class);
    target.mUserNameTv = finder.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mUserNameTv'", TextView.class);
    target.mUserHeadImage = finder.findRequiredViewAsType(source, R.id.iv_user_head_image, "field 'mUserHeadImage'", CircleImageView.class);
    target.mDeviceInfoLayout = finder.findRequiredViewAsType(source, R.id.info_device, "field 'mDeviceInfoLayout'", LinearLayout.class);
    target.mTitleText = finder.findRequiredViewAsType(source, R.id.app_action_bar_info, "field 'mTitleText'", TextView.class);
    // mBackBtn is bound as a field only and gets no click listener here, unlike the back buttons
    // of the intro and user data screens.
    target.mBackBtn = finder.findRequiredViewAsType(source, R.id.app_action_bar_btn1, "field 'mBackBtn'", Button.class);
    target.textClock1 = finder.findRequiredViewAsType(source, R.id.text_clock1, "field 'textClock1'", TextView.class);
    target.textClock2 = finder.findRequiredViewAsType(source, R.id.text_clock2, "field 'textClock2'", TextView.class);
    target.textClock3 = finder.findRequiredViewAsType(source, R.id.text_clock3, "field 'textClock3'", TextView.class);
    target.btn_auto_sync = finder.findRequiredViewAsType(source, R.id.btn_auto_sync, "field 'btn_auto_sync'", SwitchButton.class);
    target.btn_debug1 = finder.findRequiredViewAsType(source, R.id.btn_debug1, "field 'btn_debug1'", SwitchButton.class);
    target.btn_debug3 = finder.findRequiredViewAsType(source, R.id.btn_debug3, "field 'btn_debug3'", SwitchButton.class);
    target.mServerLayout = finder.findRequiredViewAsType(source, R.id.server_text_layout, "field 'mServerLayout'", LinearLayout.class);
    target.mServerText = finder.findRequiredViewAsType(source, R.id.now_server_text, "field 'mServerText'", TextView.class);
    // The description names a method and no field because this view is used only for its click;
    // the same pattern repeats for every row below.
    view = finder.findRequiredView(source, R.id.ll_individual_data, "method 'IndividualDataClick'");
    viewIndividualData = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap on a row
    // calls its method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.IndividualDataClick();
      }
    });
    // The three clock rows call Clock1SeetingClick, Clock2SeetingClick and Clock3SeetingClick on
    // the target, so renaming one of those methods means changing it here too.
    view = finder.findRequiredView(source, R.id.setting_set_clock1, "method 'Clock1SeetingClick'");
    viewClock1Setting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Clock1SeetingClick();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_set_clock2, "method 'Clock2SeetingClick'");
    viewClock2Setting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Clock2SeetingClick();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_set_clock3, "method 'Clock3SeetingClick'");
    viewClock3Setting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Clock3SeetingClick();
      }
    });
    view = finder.findRequiredView(source, R.id.logout, "method 'LogoutClick'");
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.LogoutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_debug3, "method 'Debug3Setting'");
    viewDebug3Setting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Debug3Setting();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_debug4, "method 'Debug4Setting'");
    viewDebug4Setting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Debug4Setting();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_about, "method 'AboutClick'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.AboutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_help_service, "method 'mHelpServiceClick'");
    viewHelpService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mHelpServiceClick();
      }
    });
    // Tapping the device row calls DeviceClick; this row is separate from mDeviceInfoLayout, which
    // is bound by the id info_device as a plain field.
    view = finder.findRequiredView(source, R.id.device_layout, "method 'DeviceClick'");
    viewDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.DeviceClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind() on an already cleared binding throws here rather than touching the null
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the target's fields drops its references to the views, so they can be collected
    // once the view hierarchy is gone.
    target.mDeviceImage = null;
    target.btn_clock1 = null;
    target.btn_clock2 = null;
    target.btn_clock3 = null;
    target.mDeviceNameTv = null;
    target.mUserNameTv = null;
    target.mUserHeadImage = null;
    target.mDeviceInfoLayout = null;
    target.mTitleText = null;
    target.mBackBtn = null;
    target.textClock1 = null;
    target.textClock2 = null;
    target.textClock3 = null;
    target.btn_auto_sync = null;
    target.btn_debug1 = null;
    target.btn_debug3 = null;
    target.mServerLayout = null;
    target.mServerText = null;

    // Each listener is removed before its view is released. Every listener captures target, so
    // leaving one in place would keep the fragment reachable from that view.
    viewIndividualData.setOnClickListener(null);
    viewIndividualData = null;
    viewClock1Setting.setOnClickListener(null);
    viewClock1Setting = null;
    viewClock2Setting.setOnClickListener(null);
    viewClock2Setting = null;
    viewClock3Setting.setOnClickListener(null);
    viewClock3Setting = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewDebug3Setting.setOnClickListener(null);
    viewDebug3Setting = null;
    viewDebug4Setting.setOnClickListener(null);
    viewDebug4Setting = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewHelpService.setOnClickListener(null);
    viewHelpService = null;
    viewDevice.setOnClickListener(null);
    viewDevice = null;

    // Nulling target last marks this binding as cleared for the check at the top of unbind().
    this.target = null;
  }
}
