package com.calvelix.app.ui.view;

import com.calvelix.app.ui.view.base.BaseView;

/**
 * Adds the firmware update steps to BaseView: start, failure, up to date and close.
 */
public interface UpdateRomView extends BaseView {

    void startUpdate();

    void onUpdateFailed();

    void finishWithAnimation();

    void onUpToDate();


}
