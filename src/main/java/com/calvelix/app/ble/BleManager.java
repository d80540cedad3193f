/*
 * Owns the Bluetooth adapter, the bound BluetoothLeService and the device being connected, as an
 * app-wide singleton created by init. bindBleService starts and binds the service; once it is
 * initialized with no connected device, an ACTION_SERVICE_CONNECTED broadcast lets
 * BleConnectionManager request a connect, which returns here through connect and connectGatt.
 * Scanning hands found devices to a ScanListener on the activity's UI thread. The broadcast
 * helpers send package-scoped intents carrying the device and reconnect extras that the receivers
 * read.
 */
package com.calvelix.app.ble;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.util.UiUtils;

public class BleManager
{
	private static final String TAG = BleManager.class.getSimpleName();
	private Context context;
	/**
	 * Cleared when the platform lacks the BLE feature or has no adapter; connect, scan and
	 * isConnected then return false without touching the adapter.
	 */
	private boolean bleSupported = true;
	private	static BluetoothManager bluetoothManager = null;
	private	BluetoothAdapter bluetoothAdapter = null;
	/**
	 * Set by connectGatt before the connect attempt and cleared by disconnect and closeBleService;
	 * isConnected is false while it is null.
	 */
	private BluetoothLeDevice currentDevice = null;
	private BluetoothLeService bleService = null;
	private BluetoothAdapter.LeScanCallback scanCallback = null;
	/**
	 * Scan results are dropped while this is null.
	 */
	private Activity activity = null;
	private static BleManager instance = null;
	private ScanListener scanListener;
	
	public static BleManager getInstance()
	{
		return instance;
	}
	
	public static void init(Context context)
	{
		if (instance == null)
		{
			instance = new BleManager(context);
		}
	}
	
	public BleManager(Context context)
	{
		this.context = context; 
		
		if (!this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
			bleSupported = false;
		
		if (bleSupported)
		{
			initBluetooth();
		}
	}
	
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void initBluetooth()
	{
		bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
	
		if (bluetoothAdapter == null)
			bleSupported = false;
	
		// The callback is built even when no adapter was found; it is only used through
		// scanLeDevices.
		scanCallback = new BluetoothAdapter.LeScanCallback()
		{
			@Override
			public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) 
			{
				// A missing scan record reads as an empty one, which names no device.
				ScanRecord record = ScanRecord.parse(scanRecord != null ? scanRecord : new byte[0]);
				Log.i(TAG, "onLeScan_sacnRocord_getDeviceName: " + record.getDeviceName());
				
				// Found devices are passed on only while both a listener and an activity are set.
				// The activity is read once, as the UI thread may clear it meanwhile.
				final Activity current = activity;
				if(scanListener != null && current!= null)
				{
					if(current != null)
					{
						current.runOnUiThread(new Runnable()
						{
							public void run()
							{
								if(scanListener != null)
									scanListener.onDeviceFound(new BluetoothLeDevice(device, record.getDeviceName(), rssi));	
							}
						});
					}
					else
					{
						new Handler().post(new Runnable()
						{
							public void run()
							{
								if(scanListener != null)
									scanListener.onDeviceFound(new BluetoothLeDevice(device, record.getDeviceName(), rssi));	
							}
						});	
					}
				}
			}
		};
	}
    
	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}
	
	public boolean isBluetoothEnabled()
	{
		return (bluetoothAdapter == null ? false : bluetoothAdapter.isEnabled());
	}
	
	public boolean isBleSupported()
	{
		return bleSupported;
	}
	
	public int getBluetoothState()
	{
		return (bluetoothAdapter == null ? 0 : bluetoothAdapter.getState());
	}

	/**
	 * Callers get false without a scan when BLE is unsupported; scanLeDevices itself expects an
	 * adapter.
	 */
	public boolean scan(boolean enable)
	{
		return (bleSupported ? scanLeDevices(enable) : false);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public boolean scanLeDevices(boolean enable) 
	{
		boolean result = false;
		
		if (enable) 
		{
			// Only starting reports a result; stopping returns false.
			result = bluetoothAdapter.startLeScan(scanCallback); 
		}
		else
		{
			bluetoothAdapter.stopLeScan(scanCallback);
		}
		
		return result;
	}
	
	private final ServiceConnection serviceConnection = new ServiceConnection() 
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) 
		{
			// Runs on the main thread after a successful bindService.
			bleService = ((BluetoothLeService.LocalBinder) service).getService();
		
			if (!bleService.initialize()) 
			{
				UiUtils.logInfo( "Unable to initialize BluetoothLeService");
			}
			else if(bleService.getConnectedDeviceCount() > 0)
			{
				new Handler().post(new Runnable() 
				{
					@Override
					public void run() 
					{
					}
				}); 
			}
			else
			{
				broadcastAction("com.calvelix.app.ble.ACTION_SERVICE_CONNECTED");
				UiUtils.logInfo("BluetoothLeService connected");
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName componentName) 
		{
			// After this, isConnected returns false and connectGatt refuses to connect until the
			// service is bound again.
			bleService = null;
			UiUtils.logInfo("BluetoothLeService disconnected");
		}	
	};
	
	public boolean bindBleService()
	{
		Intent intent = new Intent(context, BluetoothLeService.class);
		// Started as well as bound, so the service keeps running after unbinding until it is
		// stopped.
		context.startService(intent);
		boolean bindServiceOK = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	
		if (bindServiceOK) 
		{
			Log.d(TAG, "BluetoothLeService - success");
			UiUtils.logInfo("start BluetoothLeService success");				
		} 
		else 
		{
			UiUtils.showToastIfDebug( context, "Bind to BluetoothLeService failed");
			UiUtils.logInfo("Bind to BluetoothLeService failed");
		}
	
		return bindServiceOK;
	}
    
	public interface ScanListener
	{
		void onDeviceFound(BluetoothLeDevice device);
	}
	
	public void setScanListener(ScanListener listener)
	{
		scanListener = listener;
	}

	public boolean connect(BluetoothLeDevice device)
	{
		return (bleSupported ? connectGatt(device) : false);
	}	
	
	 @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public boolean connectGatt(BluetoothLeDevice device)
	 {
		 boolean result = false;
		 
		 // Needs a bound service, a device and an adapter that is not off, otherwise false. The
		 // device becomes current even if the connect then fails.
		 if (bleService != null && device != null && getBluetoothState() != BluetoothAdapter.STATE_OFF)
		 {
			 int connectionState = bluetoothManager.getConnectionState(device.getDevice(), BluetoothProfile.GATT);
			 
			 UiUtils.logInfo("("+device.getAddress()+") ConnectionState:" + connectionState);
			 
			 currentDevice = device;
			
			 switch (connectionState) 
			 {
		         case BluetoothProfile.STATE_DISCONNECTED:
		             break;

		         // An existing GATT link is dropped before reconnecting; a busy state is only
		         // logged and the connect is still attempted.
		         case BluetoothProfile.STATE_CONNECTED: 
		        	 bleService.disconnect(null);
		             UiUtils.logInfo(" disconnect");
		             break;
	
		         default:
		        	 UiUtils.logInfo("Device busy (connecting/disconnecting)");
		             break;
		     }
		
			 result = bleService.connect(currentDevice.getAddress());
			 UiUtils.logInfo(" connect :" + result);
		 }
		
		 return result;
	 }
	
	 public boolean isConnected()
	 {
		 return (bleSupported ? isGattConnected() : false);
	 }
	 
	 @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private boolean isGattConnected() 
	{
		return (bleService != null && currentDevice != null && bluetoothManager != null && bleService.getConnectionState() == BluetoothLeService.STATE_CONNECTED);
	}
	
	public void disconnect(boolean forgot) 
	{
		// Does nothing without a current device; with forgot set the bond is also removed.
		// Clearing currentDevice makes isConnected false right away.
		if (currentDevice != null) 
		{
			UiUtils.logInfo("disconnect :" + currentDevice.getDevice().getAddress());
			bleService.disconnect(currentDevice.getDevice().getAddress());
			
			if (forgot)
				PairingUtils.removeBond(currentDevice.getDevice());
			
			currentDevice = null;
		}
	}
	
	public BluetoothLeDevice getCurrentDevice()
	{
		return currentDevice;
	}
	
	public BluetoothLeDevice getDeviceByAddress(String address)
	{
		BluetoothLeDevice result = null;
		
		 // Returns a new wrapper with rssi 0 on each call, or null for a null or empty address or
		 // no adapter; a malformed address makes getRemoteDevice throw.
		 if (address != null && !TextUtils.isEmpty(address) && bluetoothAdapter != null)
	     {
		     BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
	
		     if (device != null) 
		     {
		    	 result = new BluetoothLeDevice(device, device.getName(), 0);
		     } 
	     }
		
	    return result;
	}

	public void closeBleService() 
	{
		if(bleService != null)
			bleService.close();
		
		currentDevice = null;
	}

	public boolean isServiceBound()
	{
		return (bleService != null);
	}

	public BluetoothLeService getBleService()
	{
		return bleService;
	}

	public boolean hasBondedDevice()
	{
		// True whenever the saved address resolves to a device object; the bond state itself is
		// not checked.
		return (getDeviceByAddress(SettingsManager.getInstance().getBtAddress()) != null);
	}

	public void notifyScanResult(boolean found)
	{
		// Status is 1 when a device was found, 0 otherwise.
		SystemHelper.sendBroadcastWithStatus(context, "com.calvelix.app.ACTION_SCAN_CHANGED", found ? 1 : 0);
	}
	
	public void broadcastDevice(String action, final BluetoothLeDevice device)
    {
        final Intent intent = new Intent(action);
        // The package restriction keeps these intents inside the app, which lets them reach the
        // receiver BleConnectionManager registers as not exported.
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.calvelix.app.ble.EXTRA_DEVICE", device);               
        context.sendBroadcast(intent);
    }

	public void broadcastDeviceReconnect(String action, final BluetoothLeDevice device, boolean reconnect)
    {
        final Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.calvelix.app.ble.EXTRA_DEVICE", device);              
        intent.putExtra("com.calvelix.app.ble.EXTRA_RECONNECT", reconnect);

        context.sendBroadcast(intent);
    }
	
	public void broadcastAction(String action)
	{
	    Intent intent = new Intent(action);
	    intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
