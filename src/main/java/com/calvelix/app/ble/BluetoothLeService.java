/*
 * Manages one GATT link at a time and runs every request to the band through one queue. connect()
 * opens the link and arms a 20-second timeout; after ACTION_GATT_CONNECTED a caller runs
 * discoverServices(), and characteristic requests only start once services are known. read, write,
 * enableNotification and readRssi post an entry to the main thread; nextOperation starts entries
 * until one is accepted, and the matching GATT callback calls nextOperation again. close() drops
 * the link, the queue and the timeout, and callbacks from a closed link are ignored because they
 * compare their BluetoothGatt with the current one. initialize() must succeed before connect() can
 * return true.
 */
package com.calvelix.app.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;
import java.util.UUID;

/**
 * Holds the GATT link to the band. Every GATT event is handled on the main thread: link changes
 * and writes are broadcast to the screens, received values go to BandManager. GATT takes one
 * request at a time, so reads and writes wait in a queue for the previous request's callback.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = BluetoothLeService.class.getSimpleName();
    /**
     * Every action and extra shares this prefix; broadcasts go only to this app's package.
     */
    private static final String PREFIX = "com.calvelix.app.ble.BluetoothLeService.";
    public static final String ACTION_GATT_CONNECTED = PREFIX + "ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = PREFIX + "ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISPLAY = PREFIX + "ACTION_GATT_SERVICES_DISPLAY";
    public static final String ACTION_GATT_CONNECT_TIMEOUT = PREFIX + "ACTION_GATT_CONNECT_TIMEOUT";
    public static final String ACTION_DATA_WRITE = PREFIX + "ACTION_DATA_WRITE";
    public static final String ACTION_READ_RSSI = PREFIX + "ACTION_READ_RSSI";
    public static final String EXTRA_STATUS = PREFIX + "EXTRA_STATUS";
    public static final String EXTRA_UUID = PREFIX + "EXTRA_UUID";
    // The key MainFragment reads the signal strength under.
    public static final String EXTRA_RSSI = "com.opp.opal.ble.BluetoothLeService.EXTRA_RSSI";

    /**
     * getConnectionState returns one of these, and BandManager.getState falls back to
     * STATE_DISCONNECTED when no service is bound.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 3;

    /**
     * Milliseconds: connect posts the timeout, and a connected callback or close() cancels it.
     */
    private static final long CONNECT_TIMEOUT = 20000;
    /**
     * The standard Client Characteristic Configuration descriptor, 0x2902, which must be written
     * to make the band send notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int OP_READ = 0;
    private static final int OP_WRITE = 1;
    private static final int OP_NOTIFY = 2;
    private static final int OP_RSSI = 3;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each entry is [Integer type, UUID or null, byte[] or null]; it is only read and changed on
     * the main thread.
     */
    private final LinkedList<Object[]> operations = new LinkedList<Object[]>();
    /**
     * True while a started request is waiting for its callback; new entries then wait in the
     * queue.
     */
    private boolean operating = false;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothGatt gatt = null;
    private int connectionState = STATE_DISCONNECTED;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding closes the link and discards queued requests.
        close();
        return super.onUnbind(intent);
    }

    public boolean initialize() {
        if (bluetoothAdapter == null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            if (manager != null)
                bluetoothAdapter = manager.getAdapter();
        }
        return (bluetoothAdapter != null);
    }

    public int getConnectedDeviceCount() {
        // Only one link is held, so this is 1 when connected, otherwise 0.
        return (connectionState == STATE_CONNECTED ? 1 : 0);
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * Drops any earlier link and opens a new one. The result arrives as ACTION_GATT_CONNECTED or
     * ACTION_GATT_DISCONNECTED, or as ACTION_GATT_CONNECT_TIMEOUT when the band does not answer.
     */
    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null)
            return false;

        // Closing first cancels the old timeout and replaces gatt, so late callbacks from the
        // previous link fail the g != gatt check.
        close();
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // autoConnect false asks for a direct connection that ends in a connected or disconnected
        // callback.
        gatt = device.connectGatt(this, false, gattCallback);
        if (gatt == null)
            return false;

        connectionState = STATE_CONNECTING;
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
        return true;
    }

    /**
     * A null address disconnects whatever band is linked.
     */
    public void disconnect(String address) {
        if (gatt != null && (address == null || address.equals(gatt.getDevice().getAddress())))
            gatt.disconnect();
    }

    public void close() {
        handler.removeCallbacks(connectTimeout);
        // Clearing the queue and the flag lets the next link start with no stale request blocking
        // it.
        operations.clear();
        operating = false;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        connectionState = STATE_DISCONNECTED;
    }

    public boolean discoverServices() {
        // False when there is no link or the stack refuses; results come through
        // onServicesDiscovered.
        return (gatt != null && gatt.discoverServices());
    }

    public void read(UUID characteristic) {
        enqueue(OP_READ, characteristic, null);
    }

    public void write(UUID characteristic, byte[] value) {
        enqueue(OP_WRITE, characteristic, value);
    }

    public void enableNotification(UUID characteristic) {
        enqueue(OP_NOTIFY, characteristic, null);
    }

    public void readRssi() {
        enqueue(OP_RSSI, null, null);
    }

    private void enqueue(final int type, final UUID uuid, final byte[] value) {
        // Callers may be on any thread; the queue lives on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Starts at once only when nothing is running; otherwise the running request's
                // callback starts it.
                operations.add(new Object[]{type, uuid, value});
                if (!operating)
                    nextOperation();
            }
        });
    }

    private void nextOperation() {
        // The loop skips entries that fail to start. For example, with a queued read of a missing
        // characteristic followed by a write, the read returns false and the write starts, leaving
        // operating true.
        operating = false;
        // Without a link, entries stay queued until close() clears them.
        while (!operating && gatt != null && !operations.isEmpty()) {
            Object[] op = operations.poll();
            operating = startOperation((Integer) op[0], (UUID) op[1], (byte[]) op[2]);
        }
    }

    private boolean startOperation(int type, UUID uuid, byte[] value) {
        // RSSI needs no characteristic; its answer arrives in onReadRemoteRssi.
        if (type == OP_RSSI)
            return gatt.readRemoteRssi();

        BluetoothGattCharacteristic characteristic = null;
        // Searches every discovered service and keeps the first match.
        for (BluetoothGattService service : gatt.getServices()) {
            if (characteristic == null)
                characteristic = service.getCharacteristic(uuid);
        }
        // A missing characteristic is logged under its readable name and counts as a failed start,
        // so the queue moves on.
        if (characteristic == null) {
            Log.w(TAG, "no characteristic " + GattUuidParser.getName(uuid));
            return false;
        }

        switch (type) {
            case OP_READ:
                return gatt.readCharacteristic(characteristic);
            case OP_WRITE:
                // The value rides on the shared characteristic object, so it is set right before
                // the write it belongs to.
                characteristic.setValue(value);
                return gatt.writeCharacteristic(characteristic);
            // OP_NOTIFY: notifications are turned on locally, then the descriptor write tells the
            // band; onDescriptorWrite finishes the request.
            default:
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
                if (!gatt.setCharacteristicNotification(characteristic, true) || descriptor == null)
                    return false;
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(descriptor);
        }
    }

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            // Acts only if the link never reached connected; the broadcast follows close() so
            // receivers see STATE_DISCONNECTED.
            if (connectionState == STATE_CONNECTING) {
                close();
                broadcast(new Intent(ACTION_GATT_CONNECT_TIMEOUT));
            }
        }
    };

    private void broadcast(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void broadcastStatus(String action, int status) {
        broadcast(new Intent(action).putExtra(EXTRA_STATUS, status));
    }

    private static byte[] valueOf(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // A copy is taken on the callback thread because a later event can overwrite the
        // characteristic's value before the posted code runs; null becomes empty, which
        // BandManager hands to its raw listeners and then ignores.
        return (value == null ? new byte[0] : value.clone());
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Events from a link that close() or a newer connect() replaced are dropped.
                    if (g != gatt)
                        return;
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        handler.removeCallbacks(connectTimeout);
                        connectionState = STATE_CONNECTED;
                        broadcastStatus(ACTION_GATT_CONNECTED, status);
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // Closing before broadcasting clears the queue and the state, so receivers
                        // see the link as gone.
                        close();
                        broadcastStatus(ACTION_GATT_DISCONNECTED, status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt)
                        return;
                    broadcastStatus(ACTION_GATT_SERVICES_DISPLAY, status);
                    // BandManager.init must have run; it enables notifications and queues its
                    // reads only when status is 0.
                    BandManager.getInstance().onServicesDiscovered(status);
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            final UUID uuid = characteristic.getUuid();
            final byte[] value = valueOf(characteristic);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt)
                        return;
                    // Failed reads are not passed on, but the queue still advances.
                    if (status == BluetoothGatt.GATT_SUCCESS)
                        BandManager.getInstance().onDataReceived(uuid, value);
                    nextOperation();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            final String uuid = characteristic.getUuid().toString();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt)
                        return;
                    // BandManager.writeImageBlock relies on this broadcast to confirm each
                    // firmware part; the status lets the receiver spot a failed write.
                    broadcast(new Intent(ACTION_DATA_WRITE).putExtra(EXTRA_UUID, uuid).putExtra(EXTRA_STATUS, status));
                    nextOperation();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final UUID uuid = characteristic.getUuid();
            final byte[] value = valueOf(characteristic);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Notifications are not answers to a request, so they do not advance the
                    // queue.
                    if (g == gatt)
                        BandManager.getInstance().onDataReceived(uuid, value);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The descriptor write completes an OP_NOTIFY request whatever its status.
                    if (g == gatt)
                        nextOperation();
                }
            });
        }

        @Override
        public void onReadRemoteRssi(final BluetoothGatt g, final int rssi, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt)
                        return;
                    // A failed RSSI read sends no broadcast but still frees the queue.
                    if (status == BluetoothGatt.GATT_SUCCESS)
                        broadcast(new Intent(ACTION_READ_RSSI).putExtra(EXTRA_RSSI, rssi));
                    nextOperation();
                }
            });
        }
    };
}
