package com.calvelix.app.ui.view;

import com.calvelix.app.ui.view.base.BaseView;

/**
 * Adds the unbound notice and the close of the screen on top of BaseView's updateView.
 */
public interface DeviceView extends BaseView {

    void closeScreen();

    void onUnbound();


}
