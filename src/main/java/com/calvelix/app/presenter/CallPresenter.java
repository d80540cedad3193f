/*
 * Shows a confirmation dialog for calling the service number read from string resources.
 * Confirming dismisses the dialog and starts a direct call intent, while cancelling only dismisses
 * it.
 */
package com.calvelix.app.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.calvelix.app.R;
import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.HelpView;
import com.calvelix.app.ui.widget.CallDialog;
import com.calvelix.app.util.UiUtils;

public class CallPresenter extends BasePresenter<HelpView>{
	private int selectedIndex = -1;
	private CallDialog.Builder dialogBuilder;
	private CallDialog dialog;

	public CallPresenter(Context context, HelpView view) {
		super(context, view);
	}


	public void callService() {
		final String serviceTel = context.getResources().getString(R.string.service_tel);
		dialogBuilder = new CallDialog.Builder(context);
		dialogBuilder.setTitle(R.string.prompt);
		dialogBuilder.setMessage(String.format(
				context.getResources().getString(R.string.dialog_info),
				serviceTel));
		dialogBuilder.setConfirmButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When isRapidTap reports true the tap is ignored and the dialog stays
						// open.
						if(UiUtils.isRapidTap()){
							return;
						}
						// Dismisses through the presenter's field, the dialog most recently
						// created by callService.
						CallPresenter.this.dialog.dismiss();
						// ACTION_CALL dials without showing the dialer first and needs the
						// CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + serviceTel));
						context.startActivity(intent);

					}
				});
		dialogBuilder.setCancelButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CallPresenter.this.dialog.dismiss();
					}

				});
		dialog = dialogBuilder.create();
		dialog.show();
	}

}
