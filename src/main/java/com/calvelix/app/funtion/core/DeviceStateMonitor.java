package com.calvelix.app.funtion.core;

import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.calvelix.app.application.base.BaseApplication;
import com.calvelix.app.broadcast.PhoneReceiver;

/**
 * Watches the phone's call state through PhoneReceiver while the main screen lives.
 */
public class DeviceStateMonitor {
    private PhoneReceiver phoneReceiver;

    /**
     * Registers the receiver once; later calls leave it as it is.
     */
    public void start() {
        if (phoneReceiver == null) {
            phoneReceiver = new PhoneReceiver();
            BaseApplication.getInstance().registerReceiver(phoneReceiver,
                    new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        }
    }

    public void release() {
        if (phoneReceiver != null) {
            BaseApplication.getInstance().unregisterReceiver(phoneReceiver);
            phoneReceiver = null;
        }
    }
}
