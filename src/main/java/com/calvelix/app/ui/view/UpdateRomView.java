package com.calvelix.app.ui.view;

import com.calvelix.app.ui.view.base.BaseView;

/**
 * Adds load, show, hide and clear callbacks to BaseView.
 */
public interface UpdateRomView extends BaseView {

    void onLoad();

    void onShow();

    void onHide();

    void onClear();


}
