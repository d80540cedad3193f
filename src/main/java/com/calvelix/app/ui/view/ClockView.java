/*
 * View contract ClockFragment implements; it adds nothing beyond BaseView's updateView.
 */
package com.calvelix.app.ui.view;

import com.calvelix.app.ui.view.base.BaseView;

public interface ClockView extends BaseView {

}
