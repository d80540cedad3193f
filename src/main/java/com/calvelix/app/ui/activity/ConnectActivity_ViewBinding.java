/*
 * Binds ConnectActivity's views and click handlers, and later releases them. The constructor uses
 * the Finder to look up each required view in source and assigns it to a field of target. Seven of
 * those views also get a debounced click listener that calls one target method. Each clickable
 * view is also kept in a private field, because unbind needs it again to detach the listener.
 * unbind must come after the constructor and can run only once, since it nulls target and a second
 * call throws.
 */
package com.calvelix.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.calvelix.app.R;
import com.calvelix.app.ui.widget.GifMovieView;
import com.zhy.android.percent.support.PercentLinearLayout;

public class ConnectActivity_ViewBinding<T extends ConnectActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the view whose listener calls ReOrStopConnet. It is kept only so unbind can remove that
   * listener; the other six button fields below work the same way for their handlers.
   */
  private View reconnectButton;

  private View bondBackButton;

  private View searchBackButton;

  private View careButton;

  private View miniButton;

  private View opalButton;

  private View backButton;

  /**
   * Every lookup is a required one, so a missing id stops the constructor partway through. The
   * quoted description names the field or method, and the Finder uses it to say which view it
   * could not find or cast.
   */
  public ConnectActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mSelectDeviceLayout = finder.findRequiredViewAsType(source, R.id.select_device_connet, "field 'mSelectDeviceLayout'", PercentLinearLayout.class);
    target.mConnectingLayout = finder.findRequiredViewAsType(source, R.id.connecting_layout, "field 'mConnectingLayout'", PercentLinearLayout.class);
    target.mConnectedLayout = finder.findRequiredViewAsType(source, R.id.connected_layout, "field 'mConnectedLayout'", PercentLinearLayout.class);
    target.mDeviceGif = finder.findRequiredViewAsType(source, R.id.device_gif, "field 'mDeviceGif'", GifMovieView.class);
    // This one view serves both as the mReOrStopConnet field and as the click source. It is found
    // once, cast to TextView for the field, and then the same reference gets the listener.
    view = finder.findRequiredView(source, R.id.reconnet_btn, "field 'mReOrStopConnet' and method 'ReOrStopConnet'");
    target.mReOrStopConnet = finder.castView(view, R.id.reconnet_btn, "field 'mReOrStopConnet'", TextView.class);
    reconnectButton = view;
    // DebouncingOnClickListener drops clicks that arrive right after an accepted one, so a double
    // tap runs ReOrStopConnet only once. The same holds for the other six handlers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ReOrStopConnet();
      }
    });
    target.mClickDeviceInfo = finder.findRequiredViewAsType(source, R.id.click_device_info, "field 'mClickDeviceInfo'", TextView.class);
    target.mDeviceChickPic = finder.findRequiredViewAsType(source, R.id.device_pic, "field 'mDeviceChickPic'", ImageView.class);
    target.mCloseDeviceInfo = finder.findRequiredViewAsType(source, R.id.close_device_text, "field 'mCloseDeviceInfo'", TextView.class);
    target.mBondDeviceTitle = finder.findRequiredViewAsType(source, R.id.click_device_title, "field 'mBondDeviceTitle'", TextView.class);
    target.mSearchingText = finder.findRequiredViewAsType(source, R.id.searching_text, "field 'mSearchingText'", TextView.class);
    target.mCareSearchingLayout = finder.findRequiredViewAsType(source, R.id.care_searching_layout, "field 'mCareSearchingLayout'", RelativeLayout.class);
    // No field is bound here, only the StopBondConnect handler. The view is therefore kept only in
    // bondBackButton, so unbind can still reach it.
    view = finder.findRequiredView(source, R.id.bond_back_btn, "method 'StopBondConnect'");
    bondBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.StopBondConnect();
      }
    });
    view = finder.findRequiredView(source, R.id.search_back_btn, "method 'StopSearchConnect'");
    searchBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.StopSearchConnect();
      }
    });
    view = finder.findRequiredView(source, R.id.care_btn, "method 'CareClick'");
    careButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.CareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.mini_btn, "method 'MiniClick'");
    miniButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.MiniClick();
      }
    });
    view = finder.findRequiredView(source, R.id.opal_btn, "method 'OpalClick'");
    opalButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OpalClick();
      }
    });
    view = finder.findRequiredView(source, R.id.back_btn, "method 'BackClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.BackClick();
      }
    });
  }

  /**
   * Nulls every view field on the activity, then detaches and forgets each of the seven listeners.
   * Each anonymous listener captures target, so removing it also drops that link from the view.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run. Failing here stops the button fields below from
    // being dereferenced after they were nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSelectDeviceLayout = null;
    target.mConnectingLayout = null;
    target.mConnectedLayout = null;
    target.mDeviceGif = null;
    target.mReOrStopConnet = null;
    target.mClickDeviceInfo = null;
    target.mDeviceChickPic = null;
    target.mCloseDeviceInfo = null;
    target.mBondDeviceTitle = null;
    target.mSearchingText = null;
    target.mCareSearchingLayout = null;

    reconnectButton.setOnClickListener(null);
    reconnectButton = null;
    bondBackButton.setOnClickListener(null);
    bondBackButton = null;
    searchBackButton.setOnClickListener(null);
    searchBackButton = null;
    careButton.setOnClickListener(null);
    careButton = null;
    miniButton.setOnClickListener(null);
    miniButton = null;
    opalButton.setOnClickListener(null);
    opalButton = null;
    backButton.setOnClickListener(null);
    backButton = null;

    // Clearing target last marks the binding as released; any later unbind call hits the check at
    // the top.
    this.target = null;
  }
}
