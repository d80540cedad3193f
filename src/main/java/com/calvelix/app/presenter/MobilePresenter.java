package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.MobileView;

/**
 * Presenter for a MobileView. It adds nothing beyond the base constructor.
 */
public class MobilePresenter extends BasePresenter<MobileView>{
    public MobilePresenter(Context context, MobileView view){
        super(context,view);
    }
}
