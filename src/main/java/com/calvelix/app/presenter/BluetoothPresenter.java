package com.calvelix.app.presenter;

import android.content.Context;

import com.calvelix.app.ble.BleConnectionManager;
import com.calvelix.app.ble.BleManager;
import com.calvelix.app.ble.BandManager;
import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.ClockView;
import com.calvelix.app.util.UiUtils;

public class BluetoothPresenter extends BasePresenter<ClockView>{
	
	public BluetoothPresenter(Context context, ClockView view) {
		super(context, view);
	}

	/**
	 * Ready only when Bluetooth is on, a device is connected and BandManager reports ready.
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
		if(!BandManager.getInstance().isReady()){
			return false;
		}
		return true;
	}

	public void requestSync() {
		// Enabling is recorded even when start is skipped because BandManager is not ready.
		BleConnectionManager.forceSync = true;
		if (BleManager.getInstance() != null && BandManager.getInstance().isReady()) {
			BleConnectionManager.getInstance().tryForceSync();
		}
	}

}
