/*
 * Ties each GATT service UUID from GattUuids to the ordered list of its characteristic UUIDs. The
 * constructor is chosen by how many characteristics an entry passes, from one to four, and fills a
 * fresh list in argument order. SERVICE_ORDER gives a fixed sequence that differs from the
 * declaration order, placing SYNC last.
 */
package com.fenravel.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public enum SensorServiceType {
    ACCELEROMETER(GattUuids.ACCELEROMETER_SERVICE,
            GattUuids.ACCELEROMETER_DATA,
            GattUuids.ACCELEROMETER_CONFIG
    ),

    HEARTRATE(GattUuids.HEARTRATE_SERVICE,
            GattUuids.HEARTRATE_DATA,
            GattUuids.HEARTRATE_CONFIG
    ),

    OAD(GattUuids.OAD_SERVICE,
            GattUuids.OAD_IMAGE_BLOCK
    ),

    SYNC(GattUuids.SYNC_SERVICE,
            GattUuids.SYNC_DATA,
            GattUuids.SYNC_CONTROL,
            GattUuids.SYNC_STATUS,
            GattUuids.SYNC_ACK
    ),

    TEMPERATURE(GattUuids.TEMPERATURE_SERVICE,
            GattUuids.TEMPERATURE_DATA,
            GattUuids.TEMPERATURE_CONFIG
    ),

    BATT(GattUuids.BATT_SERVICE,
            GattUuids.BATT_LEVEL,
            GattUuids.BATT_STATUS,
            GattUuids.BATT_CONFIG
    ),

    LOG(GattUuids.LOG_SERVICE,
            GattUuids.LOG_DATA
    ),

    REALTIME(GattUuids.REALTIME_SERVICE,
            GattUuids.REALTIME_DATA,
            GattUuids.REALTIME_CONFIG,
            GattUuids.REALTIME_STATUS
    );

    private final UUID serviceUuid;
    /**
     * Each enum constant exists once per process, so this mutable list is shared by every user of
     * that constant.
     */
    private final List<UUID> characteristicUuids;

    /**
     * Used by OAD and LOG, each with a single characteristic.
     */
    SensorServiceType(UUID serviceId, UUID dataId) {
        this.serviceUuid = serviceId;
        characteristicUuids = new ArrayList<>();
        characteristicUuids.add(dataId);
    }

    /**
     * Data then config; used by ACCELEROMETER, HEARTRATE and TEMPERATURE.
     */
    SensorServiceType(UUID serviceId, UUID dataId, UUID configId) {
        this.serviceUuid = serviceId;
        characteristicUuids = new ArrayList<>();
        characteristicUuids.add(dataId);
        characteristicUuids.add(configId);
    }

    /**
     * Used by BATT and REALTIME.
     */
    SensorServiceType(UUID serviceId, UUID char1, UUID char2, UUID char3) {
        this.serviceUuid = serviceId;
        characteristicUuids = new ArrayList<>();
        characteristicUuids.add(char1);
        characteristicUuids.add(char2);
        characteristicUuids.add(char3);
    }

    /**
     * Used only by SYNC, with data, control, status and ack in that order.
     */
    SensorServiceType(UUID serviceId, UUID char1, UUID char2, UUID char3, UUID char4) {
        this.serviceUuid = serviceId;
        characteristicUuids = new ArrayList<>();
        characteristicUuids.add(char1);
        characteristicUuids.add(char2);
        characteristicUuids.add(char3);
        characteristicUuids.add(char4);
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    /* Services in a fixed order */
    public static final SensorServiceType[] SERVICE_ORDER = {
            ACCELEROMETER, HEARTRATE, TEMPERATURE, BATT, LOG, OAD, REALTIME, SYNC
    };
}
