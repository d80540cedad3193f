/*
 * Base presenter that holds a context, a view of type T and a subscription field for subclasses;
 * updateView forwards to the view.
 */
package com.calvelix.app.presenter2;

import android.content.Context;

import rx.Subscription;
import com.calvelix.app.ui.view.base.BaseView;

public abstract class BasePresenter<T extends BaseView> {
    protected Context context;
    protected T view;
    protected Subscription subscription;

    public BasePresenter(Context context, T view) {
        this.context = context;
        this.view = view;
    }

    public void updateView() {
        view.updateView();
    }
}
