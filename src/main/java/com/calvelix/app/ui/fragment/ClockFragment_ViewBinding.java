/*
 * Binds a ClockFragment's views by resource id, and routes the back button's clicks and the
 * switch's touches to methods on that fragment. The constructor looks up each view in source
 * through the Finder and stores it in a field of target. For the two views with listeners it also
 * keeps the view in a private field of its own. unbind nulls the target's fields first and then
 * uses those private references to detach the listeners. unbind may run once after construction; a
 * second call throws.
 */
package com.calvelix.app.ui.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.calvelix.app.R;
import com.calvelix.app.ui.widget.SliderContainer;
import com.calvelix.app.ui.widget.switchbutton.SwitchButton;

public class ClockFragment_ViewBinding<T extends ClockFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind sets it to null, which is how a repeated unbind is detected.
   */
  protected T target;

  private View viewBackBtn;

  private View viewSwitchButton;

  public ClockFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.llCheckBox = finder.findRequiredViewAsType(source, R.id.ll_checkboxs, "field 'llCheckBox'", LinearLayout.class);
    target.mTitleTV = finder.findRequiredViewAsType(source, R.id.app_action_bar_info, "field 'mTitleTV'", TextView.class);
    // findRequiredView throws if source has no view with this id, naming the field and the method
    // from this description in the error, so a layout without the back button fails here during
    // construction.
    view = finder.findRequiredView(source, R.id.app_action_bar_btn1, "field 'mBackBtn' and method 'ActionBarBtnClick'");
    target.mBackBtn = finder.castView(view, R.id.app_action_bar_btn1, "field 'mBackBtn'", Button.class);
    viewBackBtn = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap calls ActionBarBtnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ActionBarBtnClick();
      }
    });
    target.mHourContainer = finder.findRequiredViewAsType(source, R.id.hourContainer, "field 'mHourContainer'", SliderContainer.class);
    target.mMinContainer = finder.findRequiredViewAsType(source, R.id.minuteContainter, "field 'mMinContainer'", SliderContainer.class);
    // The seven week checkboxes are seven separate required lookups; a layout missing any one of
    // Week1 to Week7 makes the constructor throw.
    target.mCheckBox1 = finder.findRequiredViewAsType(source, R.id.Week1, "field 'mCheckBox1'", CheckBox.class);
    target.mCheckBox2 = finder.findRequiredViewAsType(source, R.id.Week2, "field 'mCheckBox2'", CheckBox.class);
    target.mCheckBox3 = finder.findRequiredViewAsType(source, R.id.Week3, "field 'mCheckBox3'", CheckBox.class);
    target.mCheckBox4 = finder.findRequiredViewAsType(source, R.id.Week4, "field 'mCheckBox4'", CheckBox.class);
    target.mCheckBox5 = finder.findRequiredViewAsType(source, R.id.Week5, "field 'mCheckBox5'", CheckBox.class);
    target.mCheckBox6 = finder.findRequiredViewAsType(source, R.id.Week6, "field 'mCheckBox6'", CheckBox.class);
    target.mCheckBox7 = finder.findRequiredViewAsType(source, R.id.Week7, "field 'mCheckBox7'", CheckBox.class);
    view = finder.findRequiredView(source, R.id.checkbox, "field 'mSwitchButton' and method 'SwitchBtnTouch'");
    target.mSwitchButton = finder.castView(view, R.id.checkbox, "field 'mSwitchButton'", SwitchButton.class);
    viewSwitchButton = view;
    // SwitchBtnTouch's result goes straight back to Android: true consumes the event so the
    // SwitchButton's own touch handling does not run, while false lets the switch react as usual.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.SwitchBtnTouch();
      }
    });
    target.mRemindTV = finder.findRequiredViewAsType(source, R.id.tv_remind, "field 'mRemindTV'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind both this.target and the view fields are null, so the check stops a
    // second call before it dereferences them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llCheckBox = null;
    target.mTitleTV = null;
    target.mBackBtn = null;
    target.mHourContainer = null;
    target.mMinContainer = null;
    target.mCheckBox1 = null;
    target.mCheckBox2 = null;
    target.mCheckBox3 = null;
    target.mCheckBox4 = null;
    target.mCheckBox5 = null;
    target.mCheckBox6 = null;
    target.mCheckBox7 = null;
    target.mSwitchButton = null;
    target.mRemindTV = null;

    // Each anonymous listener captures target, so leaving it attached would let a view that
    // outlives the fragment keep the fragment reachable.
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewSwitchButton.setOnTouchListener(null);
    viewSwitchButton = null;

    this.target = null;
  }
}
