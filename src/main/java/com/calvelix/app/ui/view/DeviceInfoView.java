package com.calvelix.app.ui.view;

import com.calvelix.app.ui.view.base.BaseView;

public interface DeviceInfoView extends BaseView {

    /**
     * Message and button text arrive together; progress is a plain int.
     */
    void showMessage(String message, String btnText);

    void setProgress(int progress);

    void onOpen();

    void onClose();

    void onRefresh();

}
