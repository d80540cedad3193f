package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.WeekSettingView;

/**
 * Adds nothing beyond the base presenter bound to a WeekSettingView.
 */
public class DetailsPresenter extends BasePresenter<WeekSettingView>{
	

	public DetailsPresenter(Context context, WeekSettingView view) {
		super(context, view);
	}

}
