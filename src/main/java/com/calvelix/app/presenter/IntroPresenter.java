package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.IntroView;

/**
 * Presenter for an IntroView. It adds nothing beyond the base constructor.
 */
public class IntroPresenter extends BasePresenter<IntroView> {
    public IntroPresenter(Context context, IntroView view){
        super(context,view);
    }
}
