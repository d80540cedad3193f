package com.calvelix.app.ui.view;

import com.calvelix.app.ui.view.base.BaseView;

/**
 * Adds time and picker calls; hour and minute are plain ints.
 */
public interface ConnectView extends BaseView {
    void setHour(int hour);

    void setMinute(int minute);

    void showTimePicker();


    void hideTimePicker();

    void onSave();

    void onReset();

}
