package com.calvelix.app.ui.view;

import com.calvelix.app.ui.view.base.BaseView;

/**
 * Adds the bind screen's calls: panels for a device type, connected panel, bind success, scan stop,
 * close and the connection help page.
 */
public interface ConnectView extends BaseView {
    void showDeviceType(int deviceType);

    void openConnectHelp(int deviceType);

    void showConnected();


    void onBindSuccess();

    void stopScan();

    void finishWithAnimation();

}
