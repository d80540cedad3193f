// Stand-in for Nordic's DFU library (no.nordicsemi.android:dfu): the service that sends a firmware file to the band in parts through the app's BLE layer.
package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.calvelix.app.ble.BandManager;
import com.calvelix.app.ble.BluetoothLeService;
import com.fenravel.utils.GattUuids;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes the file to the band's OAD image-block characteristic, one part at a time; each part
 * goes out when the band has confirmed the one before. Listeners hear of it on the main thread.
 */
public abstract class DfuBaseService extends Service {
    private static final int PART_SIZE = 20;
    /**
     * Codes 1 and 2 are the stub's own values, not the library's error constants.
     */
    private static final int ERROR_FILE = 1;
    private static final int ERROR_DEVICE = 2;
    private static final int ERROR_TYPE_OTHER = 0;

    private String deviceAddress;
    private byte[] image;
    private int sent;
    private int partLength;
    private long startTime;
    private boolean registered = false;

    /**
     * Never called in this stub, which shows no notification; the library uses this activity for
     * its progress notification.
     */
    protected abstract Class<? extends Activity> getNotificationTarget();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while an update runs is dropped here; the library's service queues it
        // instead.
        if (image != null || intent == null)
            return START_NOT_STICKY;

        deviceAddress = intent.getStringExtra(DfuServiceInitiator.EXTRA_DEVICE_ADDRESS);
        for (DfuProgressListener listener : listeners())
            listener.onDeviceConnecting(deviceAddress);
        try {
            File file = new File(intent.getStringExtra(DfuServiceInitiator.EXTRA_FILE_PATH));
            image = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(image);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            fail(ERROR_FILE, "firmware file: " + e.getMessage());
            return START_NOT_STICKY;
        }

        IntentFilter filter = new IntentFilter(BluetoothLeService.ACTION_DATA_WRITE);
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(writeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(writeReceiver, filter);
        registered = true;

        for (DfuProgressListener listener : listeners())
            listener.onDfuProcessStarting(deviceAddress);
        startTime = SystemClock.elapsedRealtime();
        sent = 0;
        sendPart();
        return START_NOT_STICKY;
    }

    /**
     * The stub calls listeners directly rather than through the broadcasts the library's service
     * sends.
     */
    private List<DfuProgressListener> listeners() {
        return new ArrayList<DfuProgressListener>(DfuServiceListenerHelper.listeners);
    }

    private void sendPart() {
        partLength = Math.min(PART_SIZE, image.length - sent);
        BandManager bleManager2 = BandManager.getInstance();
        if (bleManager2 == null || !bleManager2.writeImageBlock(Arrays.copyOfRange(image, sent, sent + partLength)))
            fail(ERROR_DEVICE, "band not connected");
    }

    private final BroadcastReceiver writeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (image == null)
                return;
            if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(intent.getAction())) {
                fail(ERROR_DEVICE, "band disconnected");
                return;
            }
            if (!GattUuids.OAD_IMAGE_BLOCK.toString().equals(intent.getStringExtra(BluetoothLeService.EXTRA_UUID)))
                return;
            if (intent.getIntExtra(BluetoothLeService.EXTRA_STATUS, 0) != 0) {
                fail(ERROR_DEVICE, "write failed");
                return;
            }

            sent += partLength;
            float speed = sent / (float) Math.max(1, SystemClock.elapsedRealtime() - startTime);
            for (DfuProgressListener listener : listeners())
                listener.onProgressChanged(deviceAddress, image.length == 0 ? 100 : (int) (sent * 100L / image.length), speed, speed, 1, 1);
            if (sent < image.length) {
                sendPart();
            } else {
                finish();
                for (DfuProgressListener listener : listeners())
                    listener.onDfuCompleted(deviceAddress);
            }
        }
    };

    private void fail(int error, String message) {
        finish();
        for (DfuProgressListener listener : listeners())
            listener.onError(deviceAddress, error, ERROR_TYPE_OTHER, message);
    }

    private void finish() {
        if (registered)
            unregisterReceiver(writeReceiver);
        registered = false;
        image = null;
        stopSelf();
    }
}
