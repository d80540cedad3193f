/*
 * Binds HelpActivity's four help items, title text and back button to the activity. Items 1 to 3
 * are stored as ItemHelp fields on the target and also get click handlers. Item 4 and the back
 * button get only handlers, so their views are held only in this binder. unbind undoes all of it,
 * once.
 */
package com.calvelix.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.calvelix.app.R;
import com.calvelix.app.ui.widget.ItemHelp;

public class HelpActivity_ViewBinding<T extends HelpActivity> implements Unbinder {
  protected T target;

  /**
   * Kept for unbind: each of these five views has a listener to remove, and item 4 and the back
   * button have no field on the target.
   */
  private View item1View;

  private View item2View;

  private View item3View;

  private View item4View;

  private View backBtnView;

  public HelpActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Calling findRequiredView and then castView on the same view lets one lookup serve both the
    // ItemHelp field and the Item1Click handler. The cast fails with the quoted description if the
    // layout holds a view of another type.
    view = finder.findRequiredView(source, R.id.item_1, "field 'Item1Btn' and method 'Item1Click'");
    target.Item1Btn = finder.castView(view, R.id.item_1, "field 'Item1Btn'", ItemHelp.class);
    item1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Item1Click();
      }
    });
    view = finder.findRequiredView(source, R.id.item_2, "field 'Item2Btn' and method 'Item2Click'");
    target.Item2Btn = finder.castView(view, R.id.item_2, "field 'Item2Btn'", ItemHelp.class);
    item2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Item2Click();
      }
    });
    view = finder.findRequiredView(source, R.id.item_3, "field 'Item3Btn' and method 'Item3Click'");
    target.Item3Btn = finder.castView(view, R.id.item_3, "field 'Item3Btn'", ItemHelp.class);
    item3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Item3Click();
      }
    });
    // Bound among the items. The order here has no effect because each lookup is independent.
    target.mTitleText = finder.findRequiredViewAsType(source, R.id.app_action_bar5_info, "field 'mTitleText'", TextView.class);
    // item_4 is looked up as a plain View, so its type in the layout is not checked.
    view = finder.findRequiredView(source, R.id.item_4, "method 'Item4Click'");
    item4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Item4Click();
      }
    });
    view = finder.findRequiredView(source, R.id.app_action_bar5_btn1, "method 'BackClick'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.BackClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call ended by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.Item1Btn = null;
    target.Item2Btn = null;
    target.Item3Btn = null;
    target.mTitleText = null;

    // Detaching each listener drops the activity reference that its anonymous class captured.
    item1View.setOnClickListener(null);
    item1View = null;
    item2View.setOnClickListener(null);
    item2View = null;
    item3View.setOnClickListener(null);
    item3View = null;
    item4View.setOnClickListener(null);
    item4View = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    this.target = null;
  }
}
