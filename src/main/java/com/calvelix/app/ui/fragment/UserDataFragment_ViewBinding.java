/*
 * Binds a UserDataFragment's views. The two ItemHelp rows and the action bar title become target
 * fields. The back button becomes both a field and a BackClick trigger, while the photo and info
 * rows only trigger photoClick and infoClick. unbind() clears the four fields, removes the three
 * listeners and then target, and may be called only once.
 */
package com.calvelix.app.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.calvelix.app.R;
import com.calvelix.app.ui.widget.ItemHelp;

public class UserDataFragment_ViewBinding<T extends UserDataFragment> implements Unbinder {
  protected T target;

  private View viewUserPhoto;

  private View viewBackBtn;

  private View viewInfo;

  public UserDataFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.ih_name = finder.findRequiredViewAsType(source, R.id.ih_name, "field 'ih_name'", ItemHelp.class);
    // The photo row only has a click method; its view is kept for unbind().
    view = finder.findRequiredView(source, R.id.ih_user_photo, "method 'photoClick'");
    viewUserPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.photoClick();
      }
    });
    target.ih_tel = finder.findRequiredViewAsType(source, R.id.ih_tel, "field 'ih_tel'", ItemHelp.class);
    // This lookup uses the app_action_bar5 ids rather than the app_action_bar ids the intro screen
    // uses, so this layout must contain that action bar variant.
    view = finder.findRequiredView(source, R.id.app_action_bar5_btn1, "field 'mBackBtn' and method 'BackClick'");
    target.mBackBtn = finder.castView(view, R.id.app_action_bar5_btn1, "field 'mBackBtn'", Button.class);
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.BackClick();
      }
    });
    target.mActionBarText = finder.findRequiredViewAsType(source, R.id.app_action_bar5_info, "field 'mActionBarText'", TextView.class);
    // Like the photo row, the info row has no field on the target and is kept in viewInfo only for
    // its listener.
    view = finder.findRequiredView(source, R.id.ih_info, "method 'infoClick'");
    viewInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.infoClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ih_name = null;
    target.ih_tel = null;
    target.mBackBtn = null;
    target.mActionBarText = null;

    // Listeners are removed because each one captures target; without this the views would keep
    // the fragment reachable.
    viewUserPhoto.setOnClickListener(null);
    viewUserPhoto = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewInfo.setOnClickListener(null);
    viewInfo = null;

    this.target = null;
  }
}
