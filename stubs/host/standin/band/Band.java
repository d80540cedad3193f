// Stand-in for the wristband: an "opal" band on Robolectric's Bluetooth shadows that advertises, accepts the GATT link and answers the app's band protocol (layout in BandManager).
package standin.band;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.calvelix.app.ble.BluetoothLeService;
import com.fenravel.utils.GattUuids;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Everything runs on the main looper. The public fields hold what the band is and what the app
 * wrote to it, for tests to read.
 */
public class Band implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int CAPACITY = 4096;
    private static final int RECORD_SIZE = 5;
    private static final int PACKET_DATA = 16;

    public final BluetoothDevice device;
    public final String name;
    /**
     * The signal strength stays fixed unless a test sets it, and the same value goes to every scan
     * callback and to the GATT shadow; a real band's RSSI varies with distance.
     */
    public int rssi = -55;
    public int heartRate = 96;
    /** Firmware a.b.c.d. */
    public byte[] firmware = {1, 0, 2, 3};
    public String hardwareType = "opal";
    public String hardwareVersion = "2";
    /** Measurements not yet synced: [minute of day (2), steps (2), heart rate] each. */
    public byte[] records;

    public byte[] settings = {0x09, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public byte[] alarms;
    /** The phone's time sent with the last sync: [year-2000, month, day, hour, minute, second]. */
    public byte[] clock;
    public int syncs, incomingCalls, restarts, restores;
    public boolean dynamicHeart;
    public int age;
    public final ByteArrayOutputStream image = new ByteArrayOutputStream();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final Map<UUID, BluetoothGattCharacteristic> characteristics = new HashMap<UUID, BluetoothGattCharacteristic>();
    private final Set<UUID> notifying = new HashSet<UUID>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean connected;
    /**
     * The battery level is always 80 in this stub, while a real band's charge drains.
     */
    private final int battery = 80;
    private int seconds;

    /**
     * Makes the host able to run the app's BLE code (the LE feature, an enabled adapter, a
     * BluetoothLeService for bindService) and puts a band in range.
     */
    public static Band install(Application application) {
        return install(application, "C0:FF:EE:00:00:01", "opal-0001");
    }

    public static Band install(Application application, String address, String name) {
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, BluetoothLeService.class), service.onBind(null));
        return new Band(adapter, address, name);
    }

    private Band(BluetoothAdapter adapter, String address, String name) {
        this.adapter = adapter;
        this.name = name;
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setCreatedBond(true);
        shadow.setGattConnectionInterceptor(this);

        Calendar c = Calendar.getInstance();
        int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        // The band starts with 30 made-up records, one per minute over the half hour before now,
        // wrapping past midnight (at 00:10 the first is minute 1420), with steps (i*37)%120 and
        // heart rates 62 to 86.
        records = new byte[30 * RECORD_SIZE];
        for (int i = 0; i < 30; i++) {
            int m = (minute + 1440 - 30 + i) % 1440;
            int steps = (i * 37) % 120;
            byte[] record = {(byte) m, (byte) (m >> 8), (byte) steps, (byte) (steps >> 8), (byte) (62 + i % 25)};
            System.arraycopy(record, 0, records, i * RECORD_SIZE, RECORD_SIZE);
        }
        handler.post(advertise);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * The user taps the band (how an opal or mini band confirms binding).
     */
    public void tap() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyApp(GattUuids.REALTIME_DATA, new byte[]{0x02});
            }
        });
    }

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (!connected && adapter.isEnabled()) {
                for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks()))
                    callback.onLeScan(device, rssi, scanRecord());
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Flags, the complete local name and the sync service's 16-bit UUID.
     */
    private byte[] scanRecord() {
        byte[] localName = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[3 + 2 + localName.length + 4];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (localName.length + 1);
        record[4] = 0x09;
        System.arraycopy(localName, 0, record, 5, localName.length);
        int i = 5 + localName.length;
        record[i] = 3;
        record[i + 1] = 0x03;
        record[i + 2] = 0x60;
        record[i + 3] = 0x10;
        return record;
    }

    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        shadow.setGattCallback(proxy);
        shadow.setRssi(rssi);
        characteristics.clear();
        notifying.clear();

        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        addService(shadow, GattUuids.SYNC_SERVICE,
                new UUID[]{GattUuids.SYNC_DATA, GattUuids.SYNC_CONTROL, GattUuids.SYNC_STATUS, GattUuids.SYNC_ACK, GattUuids.EXTRA_CHARACTERISTIC_1, GattUuids.EXTRA_CHARACTERISTIC_2},
                new int[]{notify, write, read | write, write, read, read});
        addService(shadow, GattUuids.HEARTRATE_SERVICE, new UUID[]{GattUuids.HEARTRATE_DATA, GattUuids.HEARTRATE_CONFIG}, new int[]{notify, write});
        addService(shadow, GattUuids.BATT_SERVICE, new UUID[]{GattUuids.BATT_LEVEL}, new int[]{read});
        addService(shadow, GattUuids.REALTIME_SERVICE, new UUID[]{GattUuids.REALTIME_DATA}, new int[]{notify});
        addService(shadow, GattUuids.OAD_SERVICE, new UUID[]{GattUuids.OAD_IMAGE_BLOCK}, new int[]{write});
        refresh();

        handler.post(new Runnable() {
            @Override
            public void run() {
                shadow.notifyConnection(device.getAddress());
            }
        });
    }

    private void addService(ShadowBluetoothGatt shadow, UUID uuid, UUID[] ids, int[] properties) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i < ids.length; i++) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(ids[i], properties[i],
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            if ((properties[i] & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
                shadow.allowCharacteristicNotification(characteristic);
            }
            service.addCharacteristic(characteristic);
            characteristics.put(ids[i], characteristic);
        }
        shadow.addDiscoverableService(service);
    }

    /**
     * The values the app reads.
     */
    private void refresh() {
        set(GattUuids.BATT_LEVEL, new byte[]{(byte) battery, (byte) Math.min(100, records.length * 100 / CAPACITY)});
        set(GattUuids.SYNC_STATUS, settings);
        byte[] type = hardwareType.getBytes(StandardCharsets.US_ASCII);
        byte[] info = Arrays.copyOf(firmware, 4 + type.length);
        System.arraycopy(type, 0, info, 4, type.length);
        set(GattUuids.EXTRA_CHARACTERISTIC_1, info);
        set(GattUuids.EXTRA_CHARACTERISTIC_2, hardwareVersion.getBytes(StandardCharsets.US_ASCII));
    }

    private void set(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = characteristics.get(uuid);
        if (characteristic != null)
            characteristic.setValue(value.clone());
    }

    private void notifyApp(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = characteristics.get(uuid);
        if (connected && characteristic != null && notifying.contains(uuid)) {
            characteristic.setValue(value);
            app.onCharacteristicChanged(gatt, characteristic, value);
        }
    }

    private int packets() {
        return (records.length + PACKET_DATA - 1) / PACKET_DATA;
    }

    private void sendPacket(int seq) {
        int total = packets();
        int from = seq * PACKET_DATA;
        int length = Math.max(0, Math.min(PACKET_DATA, records.length - from));
        byte[] packet = new byte[4 + length];
        packet[0] = (byte) seq;
        packet[1] = (byte) (seq >> 8);
        packet[2] = (byte) total;
        packet[3] = (byte) (total >> 8);
        System.arraycopy(records, from, packet, 4, length);
        notifyApp(GattUuids.SYNC_DATA, packet);
    }

    private void received(UUID uuid, byte[] value) {
        if (value.length == 0)
            return;
        if (GattUuids.SYNC_CONTROL.equals(uuid)) {
            switch (value[0]) {
                case 0x01:
                    clock = Arrays.copyOfRange(value, 1, 7);
                    syncs++;
                    sendPacket(0);
                    break;
                case 0x02:
                    alarms = Arrays.copyOfRange(value, 1, 13);
                    break;
                case 0x03:
                    incomingCalls++;
                    break;
                case 0x04:
                    restarts++;
                    break;
                case 0x05:
                    restores++;
                    break;
            }
        } else if (GattUuids.SYNC_ACK.equals(uuid) && value.length >= 2) {
            int next = (value[0] & 0xFF) + ((value[1] & 0xFF) << 8) + 1;
            if (next < packets()) {
                sendPacket(next);
            } else {
                records = new byte[0];
                refresh();
            }
        } else if (GattUuids.SYNC_STATUS.equals(uuid)) {
            settings = value;
        } else if (GattUuids.HEARTRATE_CONFIG.equals(uuid) && value.length >= 2) {
            age = value[1] & 0xFF;
            boolean on = (value[0] == 0x01);
            if (on && !dynamicHeart) {
                handler.removeCallbacks(heartTick);
                handler.post(heartTick);
            }
            dynamicHeart = on;
        } else if (GattUuids.OAD_IMAGE_BLOCK.equals(uuid)) {
            image.write(value, 0, value.length);
        }
    }

    /**
     * Once a second while dynamic heart rate is on: the heart rate, and the sport data
     * [0x01, steps(2), run time(2), calories(2), walk time(2), step length cm].
     */
    private final Runnable heartTick = new Runnable() {
        @Override
        public void run() {
            if (!dynamicHeart || !connected)
                return;
            // Live sport data here comes only from a tick counter: two steps and one second of run
            // and walk time per tick, one calorie per 20 steps and a fixed 70 cm step. A real band
            // measures these from motion.
            seconds++;
            int steps = seconds * 2;
            int calories = steps / 20;
            notifyApp(GattUuids.HEARTRATE_DATA, new byte[]{(byte) heartRate});
            notifyApp(GattUuids.REALTIME_DATA, new byte[]{0x01, (byte) steps, (byte) (steps >> 8), (byte) seconds, (byte) (seconds >> 8),
                    (byte) calories, (byte) (calories >> 8), (byte) seconds, (byte) (seconds >> 8), 70});
            handler.postDelayed(this, 1000);
        }
    };

    private final BluetoothGattCallback proxy = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            connected = (newState == BluetoothProfile.STATE_CONNECTED);
            if (!connected)
                dynamicHeart = false;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            app.onCharacteristicRead(g, characteristic, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            final UUID uuid = characteristic.getUuid();
            final byte[] value = (characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone());
            app.onCharacteristicWrite(g, characteristic, status);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    received(uuid, value);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))
                notifying.add(descriptor.getCharacteristic().getUuid());
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    };
}
