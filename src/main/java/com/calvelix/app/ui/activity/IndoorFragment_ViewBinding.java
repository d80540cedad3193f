/*
 * Binds IndoorFragment's layouts, text fields, image, progress bar and three control views. The
 * start control is stored on the target as a RelativeLayout and also triggers StartOnClick. The
 * finish and stop controls only trigger their methods, and their views are held here. Clicks pass
 * through debouncing listeners, and unbind, which is valid once, nulls every target field and
 * removes all three listeners.
 */
package com.calvelix.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.kevin.progressbarlib.progressbarlib.TextUpdateProgressBar;
import com.calvelix.app.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class IndoorFragment_ViewBinding<T extends IndoorFragment> implements Unbinder {
  /**
   * Fragment receiving the views. Its fields hold them until unbind.
   */
  protected T target;

  private View startBtnView;

  private View finishBtnView;

  /**
   * Holds the stop_btn view so unbind can detach the StopOnClick listener.
   */
  private View pauseBtnView;

  public IndoorFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The four PercentRelativeLayout containers are bound with a type check, so a layout that uses
    // another class for any of them fails here.
    target.BeginIndoorLayout = finder.findRequiredViewAsType(source, R.id.begin_indoor_layout, "field 'BeginIndoorLayout'", PercentRelativeLayout.class);
    target.BeginCountLayout = finder.findRequiredViewAsType(source, R.id.begin_count_layout, "field 'BeginCountLayout'", PercentRelativeLayout.class);
    target.HeartLayout = finder.findRequiredViewAsType(source, R.id.heart_layout, "field 'HeartLayout'", PercentRelativeLayout.class);
    target.FnishLayout = finder.findRequiredViewAsType(source, R.id.fnish_layout, "field 'FnishLayout'", PercentRelativeLayout.class);
    target.mBeginCountText = finder.findRequiredViewAsType(source, R.id.Begin_count_text, "field 'mBeginCountText'", TextView.class);
    target.mExerciseHeart = finder.findRequiredViewAsType(source, R.id.realtime_heart_text, "field 'mExerciseHeart'", TextView.class);
    target.mHeartTime = finder.findRequiredViewAsType(source, R.id.exercise_time_text, "field 'mHeartTime'", TextView.class);
    target.mExerciseTextType = finder.findRequiredViewAsType(source, R.id.exercise_type_text, "field 'mExerciseTextType'", TextView.class);
    target.mExerciseImageType = finder.findRequiredViewAsType(source, R.id.people_image, "field 'mExerciseImageType'", ImageView.class);
    View view;
    // StartBtn is a RelativeLayout, not a Button. Any view can take the click handler, and the
    // cast only checks the field's declared type.
    view = finder.findRequiredView(source, R.id.start_activity_btn, "field 'StartBtn' and method 'StartOnClick'");
    target.StartBtn = finder.castView(view, R.id.start_activity_btn, "field 'StartBtn'", RelativeLayout.class);
    startBtnView = view;
    // Debouncing collapses rapid repeated taps into one StartOnClick call per handled click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.StartOnClick();
      }
    });
    // Bound between the button lookups. The order of the lookups does not matter.
    target.mTextProgressbar = finder.findRequiredViewAsType(source, R.id.TextProgressbar, "field 'mTextProgressbar'", TextUpdateProgressBar.class);
    // fnish_btn calls FinishOnClick on this target.
    view = finder.findRequiredView(source, R.id.fnish_btn, "method 'FinishOnClick'");
    finishBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.FinishOnClick();
      }
    });
    // stop_btn calls StopOnClick.
    view = finder.findRequiredView(source, R.id.stop_btn, "method 'StopOnClick'");
    pauseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.StopOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since the first call ends by nulling target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.BeginIndoorLayout = null;
    target.BeginCountLayout = null;
    target.HeartLayout = null;
    target.FnishLayout = null;
    target.mBeginCountText = null;
    target.mExerciseHeart = null;
    target.mHeartTime = null;
    target.mExerciseTextType = null;
    target.mExerciseImageType = null;
    // StartBtn is cleared as a field here, and its listener is removed below through startBtnView,
    // which is the same view.
    target.StartBtn = null;
    target.mTextProgressbar = null;

    // Removing the listeners releases the fragment that each anonymous listener captured.
    startBtnView.setOnClickListener(null);
    startBtnView = null;
    finishBtnView.setOnClickListener(null);
    finishBtnView = null;
    pauseBtnView.setOnClickListener(null);
    pauseBtnView = null;

    this.target = null;
  }
}
