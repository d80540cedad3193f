package com.calvelix.app.ui.view;

import com.calvelix.app.ui.view.base.BaseView;

public interface FenraVelMainView extends BaseView {

    /**
     * A new version comes with its notes and download address; the screen is a plain int code.
     */
    void showNewVersion(String message, String downloadUrl);

    void showScreen(int screen);

    void showUpdateChecking();

    void showDownloading();

    void hideUpdateChecking();

}
