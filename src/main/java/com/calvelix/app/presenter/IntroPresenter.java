package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.PickerView;

/**
 * Presenter for a PickerView. It adds nothing beyond the base constructor.
 */
public class IntroPresenter extends BasePresenter<PickerView> {
    public IntroPresenter(Context context, PickerView view){
        super(context,view);
    }
}
