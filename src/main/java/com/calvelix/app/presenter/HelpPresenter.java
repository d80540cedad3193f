package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.ConnectView;

/**
 * Adds nothing beyond the base presenter bound to a ConnectView.
 */
public class HelpPresenter extends BasePresenter<ConnectView>{
	
	public HelpPresenter(Context context, ConnectView view) {
		super(context, view);
	}

}
