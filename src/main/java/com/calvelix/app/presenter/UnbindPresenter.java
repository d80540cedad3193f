/*
 * Handles unbinding the band and reports whether the saved band is a service device. Confirming
 * the dialog first resets the saved device with empty strings. It then clears the check-device
 * flag that BindPresenter sets after a successful bind, tells the view, sends the logout broadcast
 * and closes the screen.
 */
package com.calvelix.app.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.calvelix.app.R;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.DeviceView;
import com.calvelix.app.ui.widget.CallDialog;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.SettingsStore;

public class UnbindPresenter extends BasePresenter<DeviceView>{
	private CallDialog.Builder dialogBuilder;
	private CallDialog dialog;
	
	public UnbindPresenter(Context context, DeviceView view) {
		super(context, view);
	}
	
	/**
	 * On confirm, the saved device and bound flag are cleared before the logout broadcast is sent.
	 * The view gets onUnbound first, then closeScreen.
	 */
	public void showUnbindDialog() {
		dialogBuilder = new CallDialog.Builder(context);
		dialogBuilder.setTitle(R.string.prompt);
		dialogBuilder.setMessage(R.string.dialog_unbind_message);
		dialogBuilder.setConfirmButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When isRapidTap reports true the tap is ignored and nothing is cleared.
						if(UiUtils.isRapidTap()){
							return;
						}
	
						SettingsManager.getInstance().saveBtDevice("", "");
						// Same preference file and key that BindPresenter sets to true after a
						// successful bind.
						SharedPreferences settings2 = context.getSharedPreferences("XINMOBSETTINGS",Context.MODE_PRIVATE);
						SharedPreferences.Editor et2 = settings2.edit();
						et2.putBoolean(AppUrls.checkDeviceAction, false);
						et2.commit();
						dialog.dismiss();
						view.onUnbound();
						SystemHelper.sendBroadcast(context, "com.calvelix.app.ACTION_BT_LOGOUT");
						view.closeScreen();
					}
				});
		dialogBuilder.setCancelButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UnbindPresenter.this.dialog.dismiss();
					}
	
				});
		dialog = dialogBuilder.create();
		dialog.show();
	}
	
	/**
	 * True only when the stored name starts with lowercase c. The length check keeps substring
	 * from failing on an empty name, which gives false.
	 */
	public boolean isServiceDevice(){
		String name = SettingsStore.getString("bt_device_name","");
		if( name.length() > 0 && name.substring(0, 1).equals("c")){
			return true;
		}
		return false;
	}

}
