/*
 * Presenter that only passes its context and scan view to the base presenter and adds no behaviour
 * of its own.
 */
package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.ScanView;

public class EmptyPagePresenter extends BasePresenter<ScanView>{
    public EmptyPagePresenter(Context context, ScanView view) {
        super(context, view);
    }

}
