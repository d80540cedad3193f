package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.MainView;

/**
 * Presenter for a MainView. It adds nothing beyond the base constructor.
 */
public class DevicePresenter extends BasePresenter<MainView>{
    public DevicePresenter(Context context, MainView view){
        super(context,view);
    }
}
