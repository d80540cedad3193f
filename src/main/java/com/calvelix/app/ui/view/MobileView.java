/*
 * Declares no methods of its own; only BaseView's updateView applies.
 */
package com.calvelix.app.ui.view;

import com.calvelix.app.ui.view.base.BaseView;

public interface MobileView extends BaseView {




}
