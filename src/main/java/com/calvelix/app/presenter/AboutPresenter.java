/*
 * Binds an AboutView to the base presenter and adds no behaviour of its own.
 */
package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.AboutView;

public class AboutPresenter extends BasePresenter<AboutView>{

	
	public AboutPresenter(Context context, AboutView view) {
		super(context, view);
	}

}
