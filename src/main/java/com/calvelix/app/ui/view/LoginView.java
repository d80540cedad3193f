package com.calvelix.app.ui.view;

import com.calvelix.app.ui.view.base.BaseView;

public interface LoginView extends BaseView {

    /**
     * Takes no data, so the implementer decides what status to show.
     */
    void showStatus();

}
