/*
 * Binds a UserDataView to the base presenter and adds no behaviour of its own.
 */
package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.UserDataView;

public class UserDataPresenter extends BasePresenter<UserDataView> {
    public UserDataPresenter(Context context, UserDataView view) {
        super(context, view);
    }
}
