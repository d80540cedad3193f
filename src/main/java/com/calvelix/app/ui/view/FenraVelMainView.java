package com.calvelix.app.ui.view;

import com.calvelix.app.ui.view.base.BaseView;

public interface FenraVelMainView extends BaseView {

    /**
     * Message and button text arrive together; the screen is a plain int code.
     */
    void showMessage(String message, String btnText);

    void showScreen(int screen);

    void onOpen();

    void onClose();

    void onRefresh();

}
