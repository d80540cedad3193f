/*
 * Root of every view interface here; AboutFragment and ClockFragment fill their widgets in
 * updateView.
 */
package com.calvelix.app.ui.view.base;

public interface BaseView {

    void updateView();

}
