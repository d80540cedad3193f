package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.DetailsView;

/**
 * Adds nothing beyond the base presenter bound to a DetailsView.
 */
public class DetailsPresenter extends BasePresenter<DetailsView>{
	

	public DetailsPresenter(Context context, DetailsView view) {
		super(context, view);
	}

}
