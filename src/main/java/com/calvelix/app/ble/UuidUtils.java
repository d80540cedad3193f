package com.calvelix.app.ble;

import android.os.ParcelUuid;

import java.util.UUID;

public class UuidUtils {
    private static final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805f9b34fb");

    /**
     * Reads a 16-, 32- or 128-bit UUID from advertising data (little-endian). The short forms sit
     * on the Bluetooth base UUID. Any other length throws IllegalArgumentException.
     */
    public static ParcelUuid parseUuidFrom(byte[] uuidBytes) {
        int length = (uuidBytes == null ? 0 : uuidBytes.length);
        if (length != 2 && length != 4 && length != 16) {
            throw new IllegalArgumentException("uuidBytes length invalid - " + length);
        }

        long value = 0;
        if (length == 16) {
            long lsb = 0;
            for (int i = 7; i >= 0; i--) {
                lsb = (lsb << 8) | (uuidBytes[i] & 0xFF);
                value = (value << 8) | (uuidBytes[i + 8] & 0xFF);
            }
            return new ParcelUuid(new UUID(value, lsb));
        }

        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (uuidBytes[i] & 0xFF);
        }
        return new ParcelUuid(new UUID(BASE_UUID.getMostSignificantBits() | (value << 32), BASE_UUID.getLeastSignificantBits()));
    }
}
