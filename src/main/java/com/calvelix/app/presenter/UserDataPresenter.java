package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.SyncView;

public class UserDataPresenter extends BasePresenter<SyncView> {
    public UserDataPresenter(Context context, SyncView view) {
        super(context, view);
    }
}
