/*
 * Wires DeviceActivity's layout to the activity. The constructor looks up each view by resource
 * id, stores it in a field of the target, and hooks the back, reset, restore and unbond buttons to
 * the target's click methods through debouncing listeners. Views that carry only a click handler
 * are kept in this binder's own fields so that unbind, which may run only once, can detach their
 * listeners and drop every reference.
 */
package com.calvelix.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.calvelix.app.R;
import com.calvelix.app.ui.widget.switchbutton.SwitchButton;

public class DeviceActivity_ViewBinding<T extends DeviceActivity> implements Unbinder {
  /**
   * Activity whose fields get filled. unbind sets it to null, which marks this binder as used up.
   */
  protected T target;

  /**
   * These four View fields exist only so unbind can reach each view again and remove its listener.
   * Reset, restore and unbond have no matching field on the target.
   */
  private View backBtnView;

  private View resetBtnView;

  private View restoreBtnView;

  private View unbondBtnView;

  public DeviceActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails with the quoted description if the id is missing from the layout or the
    // view is not of the given class. A layout change that drops or retypes a view therefore
    // breaks here at bind time rather than later at use.
    target.mTouchBtn = finder.findRequiredViewAsType(source, R.id.btn_ring_touch, "field 'mTouchBtn'", SwitchButton.class);
    target.mDoubleClickBtn = finder.findRequiredViewAsType(source, R.id.btn_ring_dbclick, "field 'mDoubleClickBtn'", SwitchButton.class);
    target.mPhoneNotifyBtn = finder.findRequiredViewAsType(source, R.id.btn_phone_notify, "field 'mPhoneNotifyBtn'", SwitchButton.class);
    target.mInvertBtn = finder.findRequiredViewAsType(source, R.id.btn_ring_invert, "field 'mInvertBtn'", SwitchButton.class);
    target.mHandControlBtn = finder.findRequiredViewAsType(source, R.id.hand_contril, "field 'mHandControlBtn'", SwitchButton.class);
    target.mSaveEnergyBtn = finder.findRequiredViewAsType(source, R.id.save_energy_btn, "field 'mSaveEnergyBtn'", SwitchButton.class);
    target.mHandLayout = finder.findRequiredViewAsType(source, R.id.hand_control_layout, "field 'mHandLayout'", LinearLayout.class);
    target.mHandText = finder.findRequiredViewAsType(source, R.id.hand_bottom_text, "field 'mHandText'", TextView.class);
    // Both bottom views are bound as plain View, so their type is not checked.
    target.mHandBottomView = finder.findRequiredView(source, R.id.hand_bottom_View, "field 'mHandBottomView'");
    target.mHandBottomView2 = finder.findRequiredView(source, R.id.hand_bottom_View2, "field 'mHandBottomView2'");
    target.mBarInfoText = finder.findRequiredViewAsType(source, R.id.app_action_bar_info, "field 'mBarInfoText'", TextView.class);
    View view;
    // The back button is looked up once and used twice: it is cast to Button for the field and
    // kept as a raw view for the listener. The field and the click handler therefore refer to the
    // same view.
    view = finder.findRequiredView(source, R.id.app_action_bar_btn1, "field 'mBackBtn' and method 'BackClick'");
    target.mBackBtn = finder.castView(view, R.id.app_action_bar_btn1, "field 'mBackBtn'", Button.class);
    backBtnView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap calls BackClick once. The anonymous class captures target, which is
    // why unbind must clear it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.BackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reset_device, "method 'ResetClick'");
    resetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ResetClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_restore_device, "method 'RestoreClick'");
    restoreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.RestoreClick();
      }
    });
    view = finder.findRequiredView(source, R.id.unbond_device_btn, "method 'UnbondClick'");
    unbondBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.UnbondClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local so the check and the clearing work on one value. A second unbind
    // finds null and throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTouchBtn = null;
    target.mDoubleClickBtn = null;
    target.mPhoneNotifyBtn = null;
    target.mInvertBtn = null;
    target.mHandControlBtn = null;
    target.mSaveEnergyBtn = null;
    target.mHandLayout = null;
    target.mHandText = null;
    target.mHandBottomView = null;
    target.mHandBottomView2 = null;
    target.mBarInfoText = null;
    target.mBackBtn = null;

    // Clearing the listeners removes the references to the activity that the anonymous listeners
    // hold from the views.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    resetBtnView.setOnClickListener(null);
    resetBtnView = null;
    restoreBtnView.setOnClickListener(null);
    restoreBtnView = null;
    unbondBtnView.setOnClickListener(null);
    unbondBtnView = null;

    // Nulling target here is what trips the guard above on any later call.
    this.target = null;
  }
}
