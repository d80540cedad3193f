package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.IntroView;

/**
 * Presenter for an IntroView. It adds nothing beyond the base constructor.
 */
public class ProfilePresenter2 extends BasePresenter<IntroView> {
    public ProfilePresenter2(Context context, IntroView view){
        super(context,view);
    }
}
