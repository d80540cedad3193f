package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.HtmlView;

/**
 * Presenter for a HtmlView. It adds nothing beyond the base constructor.
 */
public class HtmlPresenter extends BasePresenter<HtmlView> {

    public HtmlPresenter(Context context, HtmlView view){
        super(context,view);
    }

}
