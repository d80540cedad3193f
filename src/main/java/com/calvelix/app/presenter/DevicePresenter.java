package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.ProgressView;

/**
 * Presenter for a ProgressView. It adds nothing beyond the base constructor.
 */
public class DevicePresenter extends BasePresenter<ProgressView>{
    public DevicePresenter(Context context, ProgressView view){
        super(context,view);
    }
}
