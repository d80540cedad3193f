package com.calvelix.app.ui.view;

import com.calvelix.app.ui.view.base.BaseView;

/**
 * Adds connect and disconnect callbacks on top of BaseView's updateView.
 */
public interface DeviceView extends BaseView {

    void onConnected();

    void onDisconnected();


}
