package com.calvelix.app.ui.view;

import com.calvelix.app.ui.view.base.BaseView;

public interface LoginView extends BaseView {

    /**
     * Opens the page that edits the head photo and nickname after a login.
     */
    void openPhotoAndNick();

}
