/*
 * Holds the Bluetooth GATT UUIDs of the device's services and their characteristics as constants,
 * grouped by service. Most are 16-bit values set into the Bluetooth base UUID, while the OAD pair
 * uses a base of its own. SensorServiceType bundles most of these groups into enum entries; a few
 * constants here belong to none of them.
 */
package com.fenravel.utils;

import java.util.UUID;

public class GattUuids {
    //加速度计
    public static final UUID ACCELEROMETER_SERVICE = UUID.fromString("00001000-0000-1000-8000-00805f9b34fb");
    /**
     * Characteristics of a custom service take the values right after the service's own, as 1001
     * and 1002 follow 1000 here.
     */
    public static final UUID ACCELEROMETER_DATA = UUID.fromString("00001001-0000-1000-8000-00805f9b34fb");
    public static final UUID ACCELEROMETER_CONFIG = UUID.fromString("00001002-0000-1000-8000-00805f9b34fb");

    //心跳
    public static final UUID HEARTRATE_SERVICE = UUID.fromString("00001010-0000-1000-8000-00805f9b34fb");
    public static final UUID HEARTRATE_DATA = UUID.fromString("00001011-0000-1000-8000-00805f9b34fb");
    public static final UUID HEARTRATE_CONFIG = UUID.fromString("00001012-0000-1000-8000-00805f9b34fb");

    //同步
    public static final UUID SYNC_SERVICE = UUID.fromString("00001060-0000-1000-8000-00805f9b34fb");
    public static final UUID SYNC_DATA = UUID.fromString("00001061-0000-1000-8000-00805f9b34fb");
    public static final UUID SYNC_CONTROL = UUID.fromString("00001062-0000-1000-8000-00805f9b34fb");
    public static final UUID SYNC_STATUS = UUID.fromString("00001063-0000-1000-8000-00805f9b34fb");
    public static final UUID SYNC_ACK = UUID.fromString("00001064-0000-1000-8000-00805f9b34fb");
    /**
     * These two share the sync numbering block but are not among the characteristics
     * SensorServiceType lists for SYNC.
     */
    public static final UUID EXTRA_CHARACTERISTIC_1 = UUID.fromString("00001065-0000-1000-8000-00805f9b34fb");
    public static final UUID EXTRA_CHARACTERISTIC_2 = UUID.fromString("00001066-0000-1000-8000-00805f9b34fb");

    //OAD 服务
    public static final UUID OAD_SERVICE = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    /**
     * The OAD pair sits outside the Bluetooth base UUID, so it has no 16-bit short form.
     */
    public static final UUID OAD_IMAGE_BLOCK = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");

    /**
     * Not used by any SensorServiceType entry.
     */
    public static final UUID PROPRIETARY_SERVICE = UUID.fromString("0000106f-0000-1000-8000-00805f9b34fb");

    //心跳
    public static final UUID HEART_RATE_SERVICE = UUID.fromString("0000180D-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Bluetooth SIG Heart Rate service and its Heart Rate Measurement characteristic,
     * kept apart from the custom heart-rate group above and not used by SensorServiceType.
     */
    public static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002A37-0000-1000-8000-00805f9b34fb");

    //温度
    public static final UUID TEMPERATURE_SERVICE = UUID.fromString("00001020-0000-1000-8000-00805f9b34fb");
    public static final UUID TEMPERATURE_DATA = UUID.fromString("00001021-0000-1000-8000-00805f9b34fb");
    public static final UUID TEMPERATURE_CONFIG = UUID.fromString("00001022-0000-1000-8000-00805f9b34fb");

    //电池
    public static final UUID BATT_SERVICE = UUID.fromString("00001030-0000-1000-8000-00805f9b34fb");
    public static final UUID BATT_LEVEL = UUID.fromString("00001031-0000-1000-8000-00805f9b34fb");
    public static final UUID BATT_STATUS = UUID.fromString("00001032-0000-1000-8000-00805f9b34fb");
    public static final UUID BATT_CONFIG = UUID.fromString("00001033-0000-1000-8000-00805f9b34fb");

    //日志
    public static final UUID LOG_SERVICE = UUID.fromString("00001040-0000-1000-8000-00805f9b34fb");
    public static final UUID LOG_DATA = UUID.fromString("00001041-0000-1000-8000-00805f9b34fb");

    //实时数据
    public static final UUID REALTIME_SERVICE = UUID.fromString("00001050-0000-1000-8000-00805f9b34fb");
    public static final UUID REALTIME_DATA = UUID.fromString("00001051-0000-1000-8000-00805f9b34fb");
    public static final UUID REALTIME_CONFIG = UUID.fromString("00001052-0000-1000-8000-00805f9b34fb");
    public static final UUID REALTIME_STATUS = UUID.fromString("00001053-0000-1000-8000-00805f9b34fb");
}
