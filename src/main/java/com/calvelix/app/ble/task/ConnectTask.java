/*
 * Connects to a band from the shared task thread. It announces that a connect is starting,
 * optionally waits five seconds, and stops early if no account is logged in. Otherwise it starts a
 * scan on the main thread, waits two seconds, then stops the scan and calls connect there. The
 * static connecting flag is raised in the constructor, so it is already true while the task waits
 * in the queue.
 */
package com.calvelix.app.ble.task;

import android.os.Handler;
import android.os.Looper;

import com.calvelix.app.ble.BleManager;
import com.calvelix.app.ble.BandManager;
import com.calvelix.app.ble.BluetoothLeDevice;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.util.UiUtils;

public class ConnectTask extends BleTask {
    private BluetoothLeDevice device = null;

    private Handler handler = null;

    /**
     * Static, so it is shared by all instances. It is set in the constructor and cleared by the
     * main-thread step after connect, or by the not-logged-in early return.
     */
    private static boolean sConnecting = false;

    private boolean delayConnect = false;

    public static boolean isConnecting() {
        return sConnecting;
    }

    public ConnectTask(BluetoothLeDevice device, boolean delayConnect, TaskCallback callback) {
        // Passes false so the task runs even when no device is connected.
        super(callback, false);

        this.device = device;

        this.delayConnect = delayConnect;

        handler = new Handler(Looper.getMainLooper());

        sConnecting = true;
    }

    @Override
    public void onExecute(final TaskCallback callback) {
        BleManager.getInstance().broadcastAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECTING");

        // A delayed connect sleeps on the executor thread, so any later queued task also waits the
        // five seconds.
        if (this.delayConnect) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }

        if (callback != null) {
            callback.onStart();
        }

        if (!AccountManager.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onFinish(1);
            }
            sConnecting = false;
            return;
        }

        // Both steps are posted to the main looper in order, and the sleep between the posts keeps
        // the scan running for about two seconds before the connect.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().scan(true);
            }
        });

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                BleManager.getInstance().scan(false);
                // Auto-connect is switched on only for immediate connects.
                if (!delayConnect) {
                    BandManager.getInstance().setAutoConnect(true);
                }
                boolean ret = BleManager.getInstance().connect(device);
                if (device != null) {
                    UiUtils.logInfo(device.getName() + " connect action :" + ret);
                } else {
                    UiUtils.logInfo(" connect action  device:" + device);
                }
                sConnecting = false;
            }
        });

        // Sent as soon as the second step is posted, so it can reach the callback before connect
        // has run on the main thread.
        if (callback != null) {
            callback.onFinish(0);
        }
    }
}
