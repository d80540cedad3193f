package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.HelpDetailsView;

/**
 * Adds nothing beyond the base presenter bound to a HelpDetailsView.
 */
public class HelpPresenter extends BasePresenter<HelpDetailsView>{
	
	public HelpPresenter(Context context, HelpDetailsView view) {
		super(context, view);
	}

}
