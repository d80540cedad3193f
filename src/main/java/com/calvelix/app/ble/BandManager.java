package com.calvelix.app.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.calvelix.app.application.AppUrls;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.AppDirs;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.profile.UploadFileTask;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.GattUuids;
import com.fenravel.utils.SettingsStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The band protocol, over the characteristics of GattUuids (multi-byte numbers little-endian):
 * <ul>
 * <li>SYNC_CONTROL 0x1062 written [opcode, payload]: 0x01 sync, payload the phone's time
 * [year-2000, month 1-12, day, hour, minute, second]; 0x02 alarms, payload the 12 alarm bytes;
 * 0x03 incoming call; 0x04 restart; 0x05 factory restore.</li>
 * <li>SYNC_DATA 0x1061 notifies [seq(2), total(2), up to 16 record bytes]; total 0 means nothing
 * to send. Each packet is acknowledged on SYNC_ACK 0x1064 with [seq(2)], and the band then sends
 * the next one.</li>
 * <li>SYNC_STATUS 0x1063 read and written: the 20-byte ring settings.</li>
 * <li>HEARTRATE_CONFIG 0x1012 written [on 1 / off 0, age]; HEARTRATE_DATA 0x1011 notifies [bpm]
 * while on.</li>
 * <li>REALTIME_DATA 0x1051 notifies [0x01, steps(2), run time(2), calories(2), walk time(2), step
 * length cm] or [0x02] when the user taps the band.</li>
 * <li>BATT_LEVEL 0x1031 read [battery %, storage used %].</li>
 * <li>EXTRA_CHARACTERISTIC_1 0x1065 read [a, b, c, d, hardware type ASCII] for firmware a.b.c.d;
 * EXTRA_CHARACTERISTIC_2 0x1066 read [hardware version ASCII].</li>
 * <li>OAD_IMAGE_BLOCK f000ffc1 written: the firmware in parts.</li>
 * </ul>
 * Every callback runs on the main thread.
 */
public class BandManager {
    private static final byte OP_SYNC = 0x01;
    private static final byte OP_ALARMS = 0x02;
    private static final byte OP_CALL = 0x03;
    private static final byte OP_RESTART = 0x04;
    private static final byte OP_RESTORE = 0x05;
    private static final byte EVENT_SPORT = 0x01;
    private static final byte EVENT_TAP = 0x02;

    private static BandManager instance = null;

    private Context context;
    private StatusListener statusListener;
    private DataListener dataListener;
    private RingDataListener ringDataListener;
    private final List<BleDataListener> dataListeners = new ArrayList<BleDataListener>();
    private final ByteArrayOutputStream records = new ByteArrayOutputStream();
    private boolean ready = false;
    private boolean syncing = false;
    private boolean syncPending = false;
    private boolean syncEnabled = true;
    private boolean romUpdating = false;
    private boolean autoConnect = false;

    public interface StatusListener {
        void onSyncProgress(long progress);

        /**
         * 1 started, 2 receiving, 3 analysing, 4 done, 6 failed.
         */
        void onSyncStatus(int status);

        /**
         * Battery and storage used, both in percent.
         */
        void onBatteryChanged(int battery, int capacity, int extraValue, int spareValue, float percent);
    }

    public interface DataListener {
        void onHeartRateChanged(int heartRate);

        void onSportDataChanged(int step, int runTime, int calorie, int walkTime, float stepLength);
    }

    public interface RingDataListener {
        void onDataReceived(byte[] data);
    }

    public interface BleDataListener {
        void onDataReceived(byte[] data);
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new BandManager(context);
        }
    }

    public static BandManager getInstance() {
        return instance;
    }

    private BandManager(Context context) {
        this.context = context;
    }

    private BluetoothLeService service() {
        BleManager bleManager = BleManager.getInstance();
        return (bleManager != null && bleManager.isConnected() ? bleManager.getBleService() : null);
    }

    private void write(UUID characteristic, byte[] value) {
        BluetoothLeService service = service();
        if (service != null)
            service.write(characteristic, value);
    }

    private void read(UUID characteristic) {
        BluetoothLeService service = service();
        if (service != null)
            service.read(characteristic);
    }

    public void discoverServices() {
        BluetoothLeService service = service();
        if (service != null)
            service.discoverServices();
    }

    /**
     * Turns the notifications on, reads the device info, pushes changed alarms and reads the
     * battery; the band is ready once the battery answer arrives.
     */
    void onServicesDiscovered(int status) {
        BluetoothLeService service = service();
        if (service == null || status != 0)
            return;
        service.enableNotification(GattUuids.SYNC_DATA);
        service.enableNotification(GattUuids.HEARTRATE_DATA);
        service.enableNotification(GattUuids.REALTIME_DATA);
        service.read(GattUuids.EXTRA_CHARACTERISTIC_1);
        service.read(GattUuids.EXTRA_CHARACTERISTIC_2);
        pushAlarms();
        service.read(GattUuids.BATT_LEVEL);
    }

    private void pushAlarms() {
        if (!SettingsManager.getInstance().isAlarmsSynced() && service() != null) {
            byte[] alarms = SettingsManager.getInstance().getAllAlarmBytes();
            byte[] command = new byte[alarms.length + 1];
            command[0] = OP_ALARMS;
            System.arraycopy(alarms, 0, command, 1, alarms.length);
            write(GattUuids.SYNC_CONTROL, command);
            SettingsManager.getInstance().setAlarmsSynced(true);
        }
    }

    public void syncData() {
        if (!ready) {
            // Runs once the band is ready.
            syncPending = true;
            return;
        }
        if (syncing || !syncEnabled)
            return;

        pushAlarms();
        syncing = true;
        records.reset();
        notifyStatus(1);
        Calendar c = Calendar.getInstance();
        write(GattUuids.SYNC_CONTROL, new byte[]{OP_SYNC, (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)});
    }

    void onDataReceived(UUID uuid, byte[] data) {
        for (BleDataListener listener : new ArrayList<BleDataListener>(dataListeners))
            listener.onDataReceived(data);
        if (data.length == 0)
            return;

        if (GattUuids.SYNC_DATA.equals(uuid)) {
            onSyncPacket(data);
        } else if (GattUuids.SYNC_STATUS.equals(uuid)) {
            if (ringDataListener != null)
                ringDataListener.onDataReceived(data);
        } else if (GattUuids.HEARTRATE_DATA.equals(uuid)) {
            if (dataListener != null)
                dataListener.onHeartRateChanged(data[0] & 0xFF);
        } else if (GattUuids.REALTIME_DATA.equals(uuid)) {
            if (data[0] == EVENT_SPORT && data.length >= 10 && dataListener != null)
                dataListener.onSportDataChanged(u16(data, 1), u16(data, 3), u16(data, 5), u16(data, 7), data[9] & 0xFF);
            else if (data[0] == EVENT_TAP)
                onTap();
        } else if (GattUuids.BATT_LEVEL.equals(uuid)) {
            if (statusListener != null)
                statusListener.onBatteryChanged(data[0] & 0xFF, data.length > 1 ? data[1] & 0xFF : 0, 0, 0, 0f);
            if (!ready) {
                ready = true;
                if (syncPending) {
                    syncPending = false;
                    syncData();
                }
            }
        } else if (GattUuids.EXTRA_CHARACTERISTIC_1.equals(uuid) && data.length >= 4) {
            AccountManager.getInstance().setRomVersion(((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF));
            AccountManager.getInstance().setHardwareType(new String(data, 4, data.length - 4));
        } else if (GattUuids.EXTRA_CHARACTERISTIC_2.equals(uuid)) {
            AccountManager.getInstance().setHardwareVersion(new String(data));
        }
    }

    private static int u16(byte[] data, int offset) {
        return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
    }

    private void onSyncPacket(byte[] data) {
        if (!syncing || data.length < 4)
            return;
        int seq = u16(data, 0);
        int total = u16(data, 2);
        if (total > 0) {
            if (seq == 0) {
                BleConnectionManager.dataReceiving = true;
                notifyStatus(2);
            }
            records.write(data, 4, data.length - 4);
            write(GattUuids.SYNC_ACK, new byte[]{data[0], data[1]});
            notifyProgress((seq + 1) * 100L / total);
            if (seq + 1 < total)
                return;
        } else {
            notifyProgress(100);
        }

        BleConnectionManager.dataReceiving = false;
        notifyStatus(3);
        if (records.size() > 0 && !saveRecords()) {
            failSync();
            return;
        }
        new UploadFileTask(context).startUpload();
        // Alarms switched during the sync (the settings tab clears alarmsSynced after asking for it).
        pushAlarms();
        syncing = false;
        notifyStatus(4);
    }

    /**
     * One folder per sync under the data directory, which UploadFileTask zips and sends.
     */
    private boolean saveRecords() {
        File folder = new File(AppDirs.getDataDir(), new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        BluetoothLeDevice device = BleManager.getInstance().getCurrentDevice();
        String name = (device != null ? device.getAddress().replace(":", "") : "band") + ".dat";
        FileOutputStream out = null;
        try {
            folder.mkdirs();
            out = new FileOutputStream(new File(folder, name));
            records.writeTo(out);
            return true;
        } catch (IOException e) {
            UiUtils.logError("save sync data: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void failSync() {
        syncing = false;
        BleConnectionManager.dataReceiving = false;
        notifyStatus(6);
        SystemHelper.sendBroadcast(context, "com.calvelix.app.HomeFragment.SYC_FAILED_HOME");
    }

    private void notifyStatus(int status) {
        if (statusListener != null)
            statusListener.onSyncStatus(status);
    }

    private void notifyProgress(long progress) {
        if (statusListener != null)
            statusListener.onSyncProgress(progress);
    }

    /**
     * The user tapped the band: while an opal or mini band is being bound, this confirms it.
     */
    private void onTap() {
        BluetoothLeDevice device = BleManager.getInstance().getCurrentDevice();
        String name = (device != null && device.getName() != null ? device.getName() : "");
        if (!SettingsStore.getBoolean(AppUrls.checkDeviceAction, false) && (name.startsWith("o") || name.startsWith("m")))
            SystemHelper.sendBroadcast(context, AppUrls.checkDeviceAction);
    }

    public void onConnectFailed() {
        ready = false;
        syncPending = false;
        if (syncing)
            failSync();
    }

    /**
     * With auto-connect on (and no ROM update running), the saved band is connected again.
     */
    public void onDisconnected() {
        onConnectFailed();
        if (autoConnect && !romUpdating && BleManager.getInstance() != null) {
            BluetoothLeDevice device = BleManager.getInstance().getDeviceByAddress(SettingsManager.getInstance().getBtAddress());
            if (device != null)
                BleManager.getInstance().broadcastDeviceReconnect("com.calvelix.app.ble.ACTION_DEVICE_CONNECT", device, true);
        }
    }

    /**
     * A second connect request while one runs: the running connect's pending sync is set anew.
     */
    public void resetConnectParams(boolean syncPending) {
        this.syncPending = syncPending;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    /**
     * Disconnects on purpose, so no automatic reconnect follows.
     */
    public void disconnect(boolean forget) {
        autoConnect = false;
        BleManager.getInstance().disconnect(forget);
    }

    public boolean isCurrentDevice(BluetoothDevice device) {
        BluetoothLeDevice current = (BleManager.getInstance() != null ? BleManager.getInstance().getCurrentDevice() : null);
        return (device != null && current != null && device.getAddress().equals(current.getAddress()));
    }

    public boolean isReady() {
        return ready && service() != null;
    }

    public boolean isBusy() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public int getState() {
        BleManager bleManager = BleManager.getInstance();
        BluetoothLeService service = (bleManager != null ? bleManager.getBleService() : null);
        return (service != null ? service.getConnectionState() : BluetoothLeService.STATE_DISCONNECTED);
    }

    /**
     * Refreshes the signal strength and the battery.
     */
    public void keepAlive() {
        BluetoothLeService service = service();
        if (service != null) {
            service.readRssi();
            service.read(GattUuids.BATT_LEVEL);
        }
    }

    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    /**
     * Setting a listener asks the band for its settings.
     */
    public void setRingDataListener(RingDataListener listener) {
        ringDataListener = listener;
        if (listener != null)
            read(GattUuids.SYNC_STATUS);
    }

    public void addListener(BleDataListener listener) {
        dataListeners.add(listener);
    }

    public void removeListener(BleDataListener listener) {
        dataListeners.remove(listener);
    }

    public void writeSettings(byte[] settings) {
        write(GattUuids.SYNC_STATUS, settings);
    }

    public void restart() {
        write(GattUuids.SYNC_CONTROL, new byte[]{OP_RESTART});
    }

    public void restore() {
        write(GattUuids.SYNC_CONTROL, new byte[]{OP_RESTORE});
    }

    public void notifyIncomingCall() {
        write(GattUuids.SYNC_CONTROL, new byte[]{OP_CALL});
    }

    public void setDynamicHeart(byte onOff, int age) {
        write(GattUuids.HEARTRATE_CONFIG, new byte[]{onOff, (byte) age});
    }

    public void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
    }

    public void setRomUpdating(boolean updating) {
        romUpdating = updating;
    }

    /**
     * Sends one part of a firmware image; the write is confirmed by ACTION_DATA_WRITE.
     */
    public boolean writeImageBlock(byte[] block) {
        BluetoothLeService service = service();
        if (service != null)
            service.write(GattUuids.OAD_IMAGE_BLOCK, block);
        return (service != null);
    }
}
