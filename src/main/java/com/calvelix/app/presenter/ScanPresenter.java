package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.MobileView;

/**
 * Presenter for a MobileView. It adds nothing beyond the base constructor.
 */
public class ScanPresenter extends BasePresenter<MobileView>{
    public ScanPresenter(Context context, MobileView view){
        super(context,view);
    }
}
