/*
 * Drives the band binding screen. It scans for nearby bands and collects them, then pairs the
 * strongest-signal one and broadcasts a connect request. It then watches connection broadcasts
 * until the check-device action marks the bind as done. A 40-second countdown on a handler ties
 * these steps together: it triggers connection attempts and shows a retry dialog when it reaches
 * zero. The disconnect and timeout dialogs let the user retry, open help or leave, and each of
 * these first clears the saved device through logout.
 */
package com.calvelix.app.presenter;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.calvelix.app.R;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.ble.BleManager;
import com.calvelix.app.ble.BandManager;
import com.calvelix.app.ble.BluetoothLeDevice;
import com.calvelix.app.ble.PairingUtils;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.ConnectView;
import com.calvelix.app.ui.widget.CallDialog;
import com.calvelix.app.ui.widget.OutTimeDialog;
import com.calvelix.app.util.DeviceInfo;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class BindPresenter extends BasePresenter<ConnectView> {

	private static String PREFIX_OPAL="opal";
	private static String PREFIX_MINI="mini";
	private static String PREFIX_CARE="care-";
	
	public BindPresenter(Context context, ConnectView view) {
		super(context, view);
	}

	/**
	 * Starts at -1 and is set to 0 once connectFoundDevice picks a device.
	 */
	public int deviceTypeSetting = -1;
	private CallDialog.Builder scanDialogBuilder;
	private CallDialog scanDialog;
	private OutTimeDialog.Builder retryDialogBuilder;
	private OutTimeDialog retryDialog;
	/**
	 * Seconds left before the retry dialog; startScan(false) resets it to 40.
	 */
	private int countdown = 40;
	public boolean scanning = false;
	public boolean bound = false;
	/**
	 * Incremented by addDevice and zeroed together with the device list whenever a scan starts.
	 */
	public int deviceCount = 0;
	/**
	 * Selected band type: 1, 2 and 3 map to the opal, mini and care- name prefixes; type 3 also
	 * tries to connect on every countdown tick.
	 */
	public int deviceType = -1;
	/**
	 * 每秒倒计时一次，期间连接信号最强的设备，超时后显示重试对话框。
	 */
	Handler timeoutHandler =new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				if (countdown > 0) {
					countdown--;
					// The next tick is queued before the zero check, so the tick that reaches zero
					// also queues one message, which the zero branch then removes.
					timeoutHandler.sendEmptyMessageDelayed(0, 1000);
					if(deviceType == 3){
						connectFoundDevice();
					}
				}
				// Example: counting down from 40, the tenth tick leaves 30, and that is the only
				// connect attempt for types other than 3. For type 3 it is a second call on that
				// same tick.
				if(countdown == 30){ //只连接最近的一个
					connectFoundDevice();
				}
				// Reached once per scan, 40 ticks after startScan(false), unless a stop or a
				// successful check removes the pending tick first.
				if(countdown == 0){
					timeoutHandler.removeMessages(0);
					showRetryDialog();
				}
			}
		}
	};

	private BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECTED".equals(action)) {
				view.showConnected();
			} else if ("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_SERVICES_DISPLAY"
					.equals(action)) {
				// A saved name starting with lowercase c makes this receiver send the check-device
				// action. It is also registered for that action, so the same receiver then
				// completes the bind.
				view.showConnected();
				String name = SettingsStore.getString("bt_device_name","");
				if( name.length() > 0 && name.substring(0, 1).equals("c")){
					context.sendBroadcast(new Intent(AppUrls.checkDeviceAction));
				}
			} else if (AppUrls.checkDeviceAction.equals(action)) {
				// Stops the countdown first, so the retry dialog cannot appear after a successful
				// bind.
				timeoutHandler.removeMessages(0);
				// This is the same file that logout and unbind clear.
				SharedPreferences settings = context.getSharedPreferences("XINMOBSETTINGS", Context.MODE_PRIVATE);
				SharedPreferences.Editor et = settings.edit();
				et.putBoolean(AppUrls.checkDeviceAction, true);
				et.putBoolean(AppUrls.notConnectedRomAction, false);
				// commit writes the flags synchronously before the view is told of success.
				et.commit();
				dismissDisconnectDialog();
				UiUtils.logInfo("绑定成功");
				view.onBindSuccess();
			}
		}
	};

	public void registerScanReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.calvelix.app.ACTION_SCAN_CHANGED");
		intentFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECTED");
		intentFilter.addAction(AppUrls.checkDeviceAction);
		intentFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_SERVICES_DISPLAY");
		context.registerReceiver(scanResultReceiver, intentFilter);
	}

	public void unregisterScanReceiver() {
		context.unregisterReceiver(scanResultReceiver);
	}

	/**
	 * Clears the bound flag and the saved device and sends the logout broadcast. It then stops the
	 * countdown and the scanner and disconnects if a device is current.
	 */
	public void logout() {
		SharedPreferences settings2 = context.getSharedPreferences("XINMOBSETTINGS",Context.MODE_PRIVATE);
		SharedPreferences.Editor et2 = settings2.edit();
		et2.putBoolean(AppUrls.checkDeviceAction, false);
		et2.commit();
		SettingsManager.getInstance().saveBtDevice("", "");
		SystemHelper.sendBroadcast(context, "com.calvelix.app.ACTION_BT_LOGOUT");
		stopScan(false);
		if (BleManager.getInstance().getCurrentDevice() != null) {
			BandManager.getInstance().disconnect(true);
		}
	}

	public List<BluetoothLeDevice> devices = new ArrayList<BluetoothLeDevice>();

	/**
	 * With delay true it only clears the list and restarts the scanner, leaving the countdown, the
	 * BLE support check and bound untouched. With delay false the countdown starts even when BLE
	 * is unsupported, so the retry dialog still shows after 40 seconds.
	 */
	public void startScan(boolean delay){
		if(delay){
			deviceCount = 0 ;
			devices.clear();
			scanning = BleManager.getInstance().scan(true);
		}else{
			countdown = 40;
			timeoutHandler.sendEmptyMessageDelayed(0, 1000);
			if (BleManager.getInstance().isBleSupported()) {
				deviceCount = 0 ;
				devices.clear();
				bound = false;
				scanning = BleManager.getInstance().scan(true);
				UiUtils.logInfo("Start device discovery sdk:"+DeviceInfo.sdkVersion()+",mScanning:"+scanning);
			}
		}
	}
	
	/**
	 * When using is true, the scanner keeps running and only the countdown is cancelled. Otherwise
	 * scanning takes the value returned by scan(false).
	 */
	public void stopScan(boolean using){
		scanning = false;
		if(timeoutHandler.hasMessages(0))
			timeoutHandler.removeMessages(0);
		if(!using){
			scanning = BleManager.getInstance().scan(false);
		}
	}

	// 找到rssi最近的deivce
	public BluetoothLeDevice findNearestDevice(List<BluetoothLeDevice> devices) {
		BluetoothLeDevice result = null;
		for (int i = 0; i < devices.size(); i++) {
			BluetoothLeDevice device = devices.get(i);
			if (result == null || (result.getRssi() <device.getRssi())) {
				result = device;
			}
		}
		return result;
	}

	
	@TargetApi(18)
	public void connectFoundDevice(){
		BluetoothLeDevice bestDevice = null;
			bestDevice = findNearestDevice(devices);
		UiUtils.logInfo("scanview OnScanResult:"+devices.size());
		if (bestDevice != null) {
			AccountManager.getInstance().setMacAddress(bestDevice.getAddress());
			deviceTypeSetting = 0;
			UiUtils.logInfo("scanview connect :"+bestDevice.getName());
			PairingUtils.setPin(bestDevice.getDevice(), "000000");
			PairingUtils.createBond(bestDevice.getDevice());
			PairingUtils.createBond(bestDevice.getDevice());
			BleManager.getInstance().broadcastDevice("com.calvelix.app.ble.ACTION_DEVICE_CONNECT", bestDevice);
		}else {
			UiUtils.logInfo("scanview OnScanResult no device");
			BleManager.getInstance().notifyScanResult(false);
		}
	
	}
	/**
	 * 设备名称是否以当前所选设备类型的前缀开头
	 */
	public boolean matchesDeviceType(BluetoothLeDevice device){
        if (device == null || device.getName() == null) {
            return false;
        }
  
		switch (deviceType) {
		case 1:
			if(device.getName().startsWith(PREFIX_OPAL)){
			  return true;
			}
			break;
		case 2:
			if(device.getName().startsWith(PREFIX_MINI)){
				return true;
			}
			break;
		case 3:
			if(device.getName().startsWith(PREFIX_CARE)){
				return true;
			}
			break;
		}
        return false;
	}

	public void addDevice(BluetoothLeDevice device) {
		deviceCount++;
		devices.add(device);
	}

	public boolean hasDeviceAddress(String address) {
		boolean contained = false;
		for (int i = 0; i < devices.size(); i++) {
			// Compares the underlying device addresses with exact string equality.
			if (devices.get(i).getDevice().getAddress().equals(address)) {
				contained = true;
				break;
			}
		}
		return contained;
	}
	/**
	 * Returns the first entry whose address matches, or null when none does.
	 */
	public BluetoothLeDevice findDeviceByAddress(BluetoothDevice device) {
		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).getDevice().getAddress()
					.equals(device.getAddress())) {
				return devices.get(i);
			}
		}
		return null;
	}
	/**
	 * A new builder and dialog are created on each call. Cancel, which ignores rapid taps, logs
	 * out and leaves the screen; retry redraws the type view, logs out and restarts the scan with
	 * a fresh countdown.
	 */
	public void showDisconnectDialog() {
		scanDialogBuilder = new CallDialog.Builder(context);
		scanDialogBuilder.setMessage(R.string.keep_distance);
		scanDialogBuilder.setCancelButton(R.string.stop_connet2,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(UiUtils.isRapidTap()){
							return;
						}
						dialog.dismiss();
						logout();
						view.stopScan();
						view.finishWithAnimation();
					}
				});
		scanDialogBuilder.setConfirmButton(R.string.retry,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						view.showDeviceType(deviceType);
						logout();
						if(scanning) stopScan(false);
						startScan(false);
						dialog.dismiss();
					}
				});

		scanDialog = scanDialogBuilder.create();
		scanDialog.show();
	}

	/**
	 * Does nothing when the disconnect dialog has never been shown.
	 */
	public void dismissDisconnectDialog() {
		if (null != scanDialog) {
			scanDialog.dismiss();
		}
	}

	/**
	 * Retry follows the same logout-and-restart path as the disconnect dialog. Help logs out,
	 * stops the view's scan and opens help for the current type, and cancel logs out and leaves.
	 */
	public void showRetryDialog() {
		retryDialogBuilder = new OutTimeDialog.Builder(context);
		retryDialogBuilder.setRetryListener(
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						view.showDeviceType(deviceType);
						logout();
						if(scanning) stopScan(false);
						startScan(false);
						retryDialog.dismiss();
					}
				});
		retryDialogBuilder.setHelpListener(
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
						view.stopScan();
						view.openConnectHelp(deviceType);
					}
				});

		retryDialogBuilder.setCancelListener(
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						retryDialog.dismiss();
						logout();
						view.stopScan();
						view.finishWithAnimation();
					}
				});

		retryDialog = retryDialogBuilder.create();
		retryDialog.show();
	}
	
	
}
