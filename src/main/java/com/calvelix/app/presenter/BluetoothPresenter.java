package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.ble.BleConnectionManager;
import com.calvelix.app.ble.BleManager;
import com.calvelix.app.ble.BleManager2;
import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.ClockView;
import com.calvelix.app.util.UiUtils;

public class BluetoothPresenter extends BasePresenter<ClockView>{
	
	public BluetoothPresenter(Context context, ClockView view) {
		super(context, view);
	}

	/**
	 * Ready only when Bluetooth is on, a device is connected and BleManager2 reports ready.
	 */
	public boolean isBluetoothReady() {
		if (BleManager.getInstance() != null) {
			if (!BleManager.getInstance().isBluetoothEnabled()) {
				UiUtils.logError("please open bluetooth");
				return false;
			}
		}
		if(BleManager.getInstance() == null || !BleManager.getInstance().isConnected()){
			return false;
		}
		if(!BleManager2.getInstance().isReady()){
			return false;
		}
		return true;
	}

	public void requestSync() {
		// Enabling is recorded even when start is skipped because BleManager2 is not ready.
		BleConnectionManager.forceSync = true;
		if (BleManager.getInstance() != null && BleManager2.getInstance().isReady()) {
			BleConnectionManager.getInstance().tryForceSync();
		}
	}

}
