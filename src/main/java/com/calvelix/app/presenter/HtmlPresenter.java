package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.DialogView;

/**
 * Presenter for a DialogView. It adds nothing beyond the base constructor.
 */
public class HtmlPresenter extends BasePresenter<DialogView> {

    public HtmlPresenter(Context context, DialogView view){
        super(context,view);
    }

}
