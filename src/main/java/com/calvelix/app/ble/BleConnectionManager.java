/*
 * Keeps one app-wide link to the band and starts data syncs over it. A broadcast receiver
 * registered in the constructor follows the GATT lifecycle: a connect request schedules a
 * ConnectTask, a successful connect leads to service discovery 600 ms later (or once bonding
 * completes), and discovered services lead to a sync 600 ms after that. A five-minute timer and
 * the lifecycle calls onResume, onPause and onActive decide when to reconnect or sync, based on
 * the last sync and disconnect times. The static forceSync flag carries a sync request across
 * these paths until a sync actually starts.
 */
package com.calvelix.app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvelix.app.application.AppUrls;
import com.calvelix.app.ble.task.ConnectTask;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.util.GatedTask;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.SettingsStore;

import java.util.Calendar;
import java.util.Date;

@TargetApi(19)
public class BleConnectionManager{
	private static BleConnectionManager instance = null;

	private boolean isPaused = false;
	/**
	 * Set from outside through setLastSyncDate; while it is null, neither isSyncExpired nor
	 * isIdleExpired reports expiry, so no timed sync happens.
	 */
	private Date lastSyncDate = null;
	/**
	 * Stamped on GATT disconnect, in onPause and in onActive; onResume reconnects only when this
	 * time is more than 10 minutes old.
	 */
	private Date lastDisconnectDate = null;
	private Context context;
	private IntentFilter intentFilter;
	/**
	 * True between service discovery and the delayed sync task, so tryForceSync records a request
	 * instead of syncing during that wait.
	 */
	private boolean syncPending = false;
	private boolean serviceConnected = false;
	/**
	 * Starts as true, so the timer uses the background threshold until setInBackground(false) is
	 * called.
	 */
	private boolean inBackground = true;
	/**
	 * Timer ticks since the last check ran; reset to 0 by startAutoCheck and whenever a threshold
	 * is reached.
	 */
	private int autoCount = 0;
	/**
	 * Runs every five minutes on handler. In background a check runs every 6th tick (30 minutes),
	 * in foreground every 4th (20 minutes). Ticks that reach the threshold while the local hour is
	 * 3 keep counting, so the check runs on the first tick after that hour.
	 */
	private Runnable autoRunnable = new Runnable() {
		@Override
		public void run() {
			autoCount++;

			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			UiUtils.logInfo("mAutoRunnable mAutoCount:" + autoCount + ",isBackground(mContext):" + isInBackground(context));
			if (isInBackground(context)) {
				if (autoCount >= 6 && hour != 3) {
					UiUtils.logInfo("background expired:" + isSyncExpired() + ",device:" + isDeviceConnected());
					
					autoCount = 0;
					// forceSync is cleared first and set again below only when a reconnect is
					// requested with auto sync on.
					forceSync = false;
					
					// Nothing is done unless the last sync is at least 5 minutes old; with no
					// recorded sync date this is false.
					if (isSyncExpired()) {
						UiUtils.logInfo("auto service backgroud date expired, connected:" + isDeviceConnected());
						if (isDeviceConnected()) {
							// When connected, a sync is tried only if auto sync and the
							// checkDeviceAction setting are both on; tryForceSync may still defer
							// it.
							if (SettingsManager.getInstance().isAutoSync() && SettingsStore.getBoolean(AppUrls.checkDeviceAction,false)) {
								tryForceSync();
							}
						} else {
							if (SettingsManager.getInstance().isAutoSync()) {
								// Not connected: the flag makes the sync after the reconnect run,
								// and the connect request goes through the receiver's
								// ACTION_DEVICE_CONNECT branch.
								forceSync = true;
							}
							
							if(BleManager.getInstance() != null)
							{
								BluetoothLeDevice device = BleManager.getInstance().getDeviceByAddress(SettingsManager.getInstance().getBtAddress());
								if (device != null) {
									BleManager.getInstance().broadcastDevice("com.calvelix.app.ble.ACTION_DEVICE_CONNECT", device);
								}
							}
						}
					} else {
						UiUtils.logInfo("auto service backgroud run, expired:" + isSyncExpired() + ",auto:" + SettingsManager.getInstance().isAutoSync());
					}
				}
			}
			else if (autoCount >= 4 && hour != 3) {
				autoCount = 0;
				forceSync = false;	

				if (isSyncExpired()) {
					UiUtils.logInfo("auto service foreground date expired, connected:" + isDeviceConnected());
					if (isDeviceConnected()) {
						if (SettingsManager.getInstance().isAutoSync() && SettingsStore.getBoolean(AppUrls.checkDeviceAction,false)) {
							tryForceSync();
						}
					} else {
						if (SettingsManager.getInstance().isAutoSync()) {
							forceSync = true;
						}

						if(BleManager.getInstance() != null)
						{
							BluetoothLeDevice device = BleManager.getInstance().getDeviceByAddress(SettingsManager.getInstance().getBtAddress());
							if (device != null) {
								BleManager.getInstance().broadcastDevice("com.calvelix.app.ble.ACTION_DEVICE_CONNECT", device);
							}
						}
					}
				} else {
					UiUtils.logInfo("auto service foreground run, expired:" + isSyncExpired() + ",auto:" + SettingsManager.getInstance().isAutoSync());
				}
			}
			//..每5分钟执行一次
			handler.postDelayed(this, 300000);
		}
	};

	/**
	 * Created without a looper argument, so it is bound to the looper of the thread that
	 * constructs this instance; the timer and the delayed discovery run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};

	/**
	 * Builds the single instance and starts its timer; later calls do nothing, so the receiver
	 * stays registered on the context of the first call. getInstance returns null until this runs.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new BleConnectionManager(context);
			instance.startAutoCheck();
		}
	}

	public static BleConnectionManager getInstance() {
		return instance;
	}

	/**
	 * Pending sync request shared across paths: set when a sync cannot start yet, consumed and
	 * cleared by the services-discovered task, and also cleared at each timer check and by
	 * startAutoCheck.
	 */
	public static boolean forceSync = false;
	/**
	 * True while BandManager receives sync data from the band.
	 */
	public static boolean dataReceiving = false;
	private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_SERVICES_DISPLAY".equals(action)) {
				// Discovered services are acted on only while the checkDeviceAction setting is on.
				if(SettingsStore.getBoolean(AppUrls.checkDeviceAction, false))
				{
					// A missing status extra counts as success here, unlike the connect and
					// disconnect branches, which default to failure.
					int status = intent.getIntExtra("com.calvelix.app.ble.BluetoothLeService.EXTRA_STATUS", BluetoothGatt.GATT_SUCCESS);

					UiUtils.logInfo("AutoBluetoothservice gatt service discovered status:" + status);
					if (status == BluetoothGatt.GATT_SUCCESS) {
						// Marks a sync as about to start so tryForceSync only records a request
						// during the 600 ms wait.
						syncPending = true;

						Handler h = new Handler(Looper.getMainLooper());
						h.postDelayed(new GatedTask() {
							@Override
							public void execute() {
								syncPending = false;

								Calendar c = Calendar.getInstance();
								int hour = c.get(Calendar.HOUR_OF_DAY);
								UiUtils.logInfo("ACTION_GATT_SERVICES_DISPLAY before sync,mForceSync:" + forceSync);

								// Syncs with auto sync on, or when a sync was recorded (forceSync),
								// outside hour 3; the flag is cleared as the sync starts.
								if ((SettingsManager.getInstance().isAutoSync() || forceSync) && hour != 3) {
									UiUtils.logInfo("device connected, sync data :" + (forceSync + "-" + isSyncExpired() + "-" + SettingsManager.getInstance().isAutoSync()));
									forceSync = false;
									BandManager.getInstance().syncData();
								}
							}
						}, 600);
					}
				}
			} 
			else if ("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECTED".equals(action)) {
				int status = intent.getIntExtra("com.calvelix.app.ble.BluetoothLeService.EXTRA_STATUS", BluetoothGatt.GATT_FAILURE);

				if (status == BluetoothGatt.GATT_SUCCESS) {
					// A successful GATT connect while BleManager has no current device is treated
					// as a failed connect.
					if (BleManager.getInstance().getCurrentDevice() != null) {
						UiUtils.showToastIfDebug(context, "Connect success. Status: " + status);

						// Discovery waits 600 ms and is skipped while the device is still bonding;
						// in that case the BOND_BONDED branch below starts it once bonding
						// finishes.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								BluetoothLeDevice currentDevice = BleManager.getInstance().getCurrentDevice();

								if (currentDevice != null && currentDevice.getDevice() != null && currentDevice.getDevice().getBondState() != BluetoothDevice.BOND_BONDING) {
									UiUtils.logError("discovery service");
									BandManager.getInstance().discoverServices();
								} else {
									if (currentDevice != null && currentDevice.getDevice() != null)
										UiUtils.logInfo("discovery BondState:" + currentDevice.getDevice().getBondState());
									else
										UiUtils.logInfo("discovery BondState: null");
								}
							}
						}, 600);
					} 
					else {
						BandManager.getInstance().onConnectFailed();
					}
				} 
				else {
					BandManager.getInstance().onConnectFailed();
					UiUtils.showToastIfDebug(context, "Connect failed. Status: " + status);
				}

				UiUtils.logInfo("device connected status:" + status);
			} 
			else if ("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_DISCONNECTED".equals(action)) {
				int status = intent.getIntExtra("com.calvelix.app.ble.BluetoothLeService.EXTRA_STATUS", BluetoothGatt.GATT_FAILURE);

				UiUtils.logInfo("device disconnected status:" + status);
				// Stamps the time onResume measures its 10-minute window from; syncPending is
				// reset so later tryForceSync calls are not held back by a discovery this
				// disconnect cut short.
				lastDisconnectDate = Calendar.getInstance().getTime();

				syncPending = false;

				BandManager.getInstance().onDisconnected();
			}
			// 实际请求连接地方
			else if ("com.calvelix.app.ble.ACTION_DEVICE_CONNECT".equals(action)) {
				// Handling moves onto the main looper; the device and reconnect extras come from
				// BleManager.broadcastDevice or broadcastDeviceReconnect.
				Handler h = new Handler(Looper.getMainLooper());
				h.post(new GatedTask() {
					@Override
					public void execute() {
						BluetoothLeDevice device = (BluetoothLeDevice) intent.getParcelableExtra("com.calvelix.app.ble.EXTRA_DEVICE");
						boolean reconnect = intent.getBooleanExtra("com.calvelix.app.ble.EXTRA_RECONNECT", false);

						// Three outcomes: a connect task already running only gets its parameters
						// reset, a new ConnectTask is scheduled when not connected and the account
						// allows connecting, and otherwise the request is dropped with a log line.
						if (ConnectTask.isConnecting()) {
							UiUtils.logError("BleConnectTask is running, reset connect param");
							BandManager.getInstance().resetConnectParams(false); 
						} 
						else if (!BleManager.getInstance().isConnected() && AccountManager.getInstance().isConnectEnabled()) {
							UiUtils.logError("add BleConnectTask queue, wait task running");
							(new ConnectTask(device, reconnect, null)).schedule();
						} 
						else {
							UiUtils.logError("recv ACTION_DEVICE_CONNECT event, check connecting locked:true ");
						}
					}
				});
			} 
			else if ("com.calvelix.app.ble.ACTION_SERVICE_CONNECTED".equals(action)) {
				UiUtils.logInfo("bluetooth service connected");
				// Sent by BleManager once the service is initialized with no connected device; the
				// saved address is then connected.
				serviceConnected = true;
				
				BluetoothLeDevice device = BleManager.getInstance().getDeviceByAddress(SettingsManager.getInstance().getBtAddress());
				if (device != null) {
					BleManager.getInstance().broadcastDevice("com.calvelix.app.ble.ACTION_DEVICE_CONNECT", device);
				}
			} 
			else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
				int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
				
				// Bond changes for other devices are ignored; bonding the current device completes
				// the path deferred in the connect branch by starting discovery.
				if(BandManager.getInstance() != null && BandManager.getInstance().isCurrentDevice(device))
				{
					UiUtils.logInfo("Bond state changed for: " + device.getName() + " new state: " + bondState + " previous: " + previousBondState);
					
					// skip other devices
					switch (bondState) {
						case BluetoothDevice.BOND_BONDED:
							UiUtils.logInfo(device.getName() + " Device bonded");
							BandManager.getInstance().discoverServices();
	
							break;

						default:
							break;
					}
				}
			}
			// A separate if rather than part of the chain above, but its action never equals an
			// earlier one, so at most one branch runs per intent.
			if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
				// Auto-pairing
				UiUtils.logError("ACTION_PAIRING_REQUEST:"+ intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, -1));
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                
                // only pair the device this app is connecting to
                if (device == null || BandManager.getInstance() == null || !BandManager.getInstance().isCurrentDevice(device)) {
                    return;
                }
                
                // A fixed pin and confirmation are applied on the receiver thread, then
                // confirmation and createBond are repeated on a new thread; failures inside the
                // PairingUtils calls are caught there.
                String pin = "000000";
                PairingUtils.setPin(device, pin);
                PairingUtils.setPairingConfirmation(device);
                
                // Start separate thread to handle the pairing request.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PairingUtils.setPairingConfirmation(device);
                        PairingUtils.createBond(device);
                    }
                }).start();
            }  
		}
	};

	/**
	 * Registers the receiver for all seven actions; from Android 13 on it is not exported, so
	 * other apps cannot send to it while system broadcasts and this app's package-scoped ones
	 * still arrive.
	 */
	public BleConnectionManager(Context context) {
		this.context = context;

		intentFilter = new IntentFilter("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_SERVICES_DISPLAY");
		intentFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.calvelix.app.ble.ACTION_DEVICE_CONNECT");
		intentFilter.addAction("com.calvelix.app.ble.ACTION_SERVICE_CONNECTED");
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.context.registerReceiver(bluetoothReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.context.registerReceiver(bluetoothReceiver, intentFilter);
		}

		UiUtils.logInfo("onCreate");
	}

	/**
	 * Example: 10 gives 600000 milliseconds.
	 */
	private long minutesToMillis(int minutes) {
		return minutes * 60 * 1000;
	}
	
	/**
	 * Answers from the flag set by setInBackground; the context argument is not read.
	 */
	public boolean isInBackground(Context context) {
		return inBackground;
	}
	
	public void setInBackground(boolean bg)
	{
		inBackground = bg;
	}

	private boolean isDeviceConnected() {
		return (BleManager.getInstance() != null) && BleManager.getInstance().isConnected();
	}

	/**
	 * Removes any queued tick before posting the first one 5 minutes out, so repeated calls do not
	 * leave two timers running.
	 */
	public void startAutoCheck() {
		handler.removeCallbacks(autoRunnable);
		handler.postDelayed(autoRunnable, 300000);
		
		autoCount = 0;
		forceSync = false;
	}

	public void onResume() {
		Date currentDate = Calendar.getInstance().getTime();

		UiUtils.logInfo("onResume :" + isInBackground(context));
		
		// Connected: sync only if the last sync is at least 20 minutes old and auto sync is on.
		// Not connected: reconnect when the last disconnect or pause was over 10 minutes ago; with
		// no such time nothing happens.
		if (isDeviceConnected()) {
			if (isIdleExpired() && SettingsManager.getInstance().isAutoSync()) {
				UiUtils.logInfo("onResume IsDateExpired2:");
				tryForceSync();
			}
		} 
		else {
			if (lastDisconnectDate != null) {
				// For example, a pause 9 minutes ago leaves the link alone, while one 11 minutes
				// ago requests a connect.
				if (lastDisconnectDate.getTime() + minutesToMillis(10) < currentDate.getTime()) {
					UiUtils.logInfo("onResume date expired, broadcastUpdate ACTION_DEVICE_CONNECT");
					
					if(BleManager.getInstance() != null)
					{
						BluetoothLeDevice device = BleManager.getInstance().getDeviceByAddress(SettingsManager.getInstance().getBtAddress());
						if (device != null) {
							BleManager.getInstance().broadcastDevice("com.calvelix.app.ble.ACTION_DEVICE_CONNECT", device);
						}
					}
				}
			}
		}
	}

	public void onPause() {
		// Starts the 10-minute window that onResume checks.
		lastDisconnectDate = Calendar.getInstance().getTime();
		UiUtils.logInfo("onPause :" + isInBackground(context));
	}

	public void onActive(boolean force) {

		// The whole method is skipped while the notConnectedRomAction setting is on.
		if (!SettingsStore.getBoolean(AppUrls.notConnectedRomAction, false)) {
			lastDisconnectDate = Calendar.getInstance().getTime();

			if (!isDeviceConnected()) {
				UiUtils.logInfo("autobluetoothservice onActive:" + force);
				// A request recorded earlier stays until a sync starts.
				forceSync = forceSync || force;
				
				if(BleManager.getInstance() != null)
				{
					BluetoothLeDevice device = BleManager.getInstance().getDeviceByAddress(SettingsManager.getInstance().getBtAddress());
					if (device != null) {
						BleManager.getInstance().broadcastDevice("com.calvelix.app.ble.ACTION_DEVICE_CONNECT", device);
					}
				}
			} else {
				// Connected but band not ready: the request is only recorded, for the sync that
				// follows discovery.
				if (BandManager.getInstance() != null && !BandManager.getInstance().isReady()) {
					forceSync = forceSync || force;
					UiUtils.logInfo("autobluetoothservice onActive2:" + force);
				}
			}
		}
		else
		{
			UiUtils.logInfo("ROM update,stop connect");
		}
	}

	/**
	 * True once at least 5 minutes have passed since lastSyncDate, for example exactly 300000 ms
	 * later; the result is also logged.
	 */
	private boolean isSyncExpired() {
		boolean isExpired = false;

		if (lastSyncDate != null) {
			Date currentDate = Calendar.getInstance().getTime();

			currentDate.getTime();
			lastSyncDate.getTime();

			if (lastSyncDate.getTime() + minutesToMillis(5) <= currentDate.getTime())
				isExpired = true;

		}

		UiUtils.logInfo("IsDateExpired:" + isExpired);
		return isExpired;
	}

	/**
	 * Same test with a 20-minute window, used by onResume.
	 */
	private boolean isIdleExpired() {
		boolean isExpired = false;

		if (lastSyncDate != null) {
			Date currentDate = Calendar.getInstance().getTime();

			currentDate.getTime();
			lastSyncDate.getTime();

			if (lastSyncDate.getTime() + minutesToMillis(20) <= currentDate.getTime())
				isExpired = true;

		}

		return isExpired;
	}

	public void setLastSyncDate(Date date) {
		lastSyncDate = date;
	}

	/**
	 * During a firmware update the band is neither synced nor reconnected.
	 */
	public void setDfuMode(boolean dfu) {
		BandManager.getInstance().setSyncEnabled(!dfu);
		BandManager.getInstance().setRomUpdating(dfu);
	}

	/**
	 * The sync that follows the reconnect is recorded, so it runs with auto sync off too.
	 */
	public void disconnect() {
		forceSync = true;
		if (BleManager.getInstance() != null)
			BleManager.getInstance().disconnect(false);
	}

	public void tryForceSync() {
		// Does nothing while the notConnectedRomAction setting is on. The connection check runs
		// first, so BandManager is asked whether it is ready only while connected; any of the
		// three conditions defers the sync into forceSync.
		if (!SettingsStore.getBoolean(AppUrls.notConnectedRomAction, false)) {
			if ((!isDeviceConnected()) || !BandManager.getInstance().isReady() || syncPending)
				forceSync = true;
			else {
				BandManager.getInstance().syncData();
			}
		}
	}
}
