package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.PanelView;

/**
 * Presenter for a PanelView. It adds nothing beyond the base constructor.
 */
public class MobilePresenter extends BasePresenter<PanelView>{
    public MobilePresenter(Context context, PanelView view){
        super(context,view);
    }
}
