package com.calvelix.app.ble;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a Bluetooth LE Scan Record.
 */
public final class ScanRecord {
    // Flags of the advertising data.
    private final int advertiseFlags;

    /**
     * Null when the packet lists no service UUIDs, or when parsing failed.
     */
    private final List<ParcelUuid> services;

    // Manufacturer specific data.
    private final SparseArray<byte[]> manufacturerData;

    // Service data, by service UUID.
    private final Map<ParcelUuid, byte[]> serviceData;

    // Transmission power level(in dB).
    private final int txPowerLevel;

    // Local name of the Bluetooth LE device.
    private final String deviceName;

    // Raw bytes of scan record.
    private final byte[] rawData;

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Stores the given collections and the raw array as they are, without copying them.
     */
    private ScanRecord(List<ParcelUuid> serviceUuids,
                       SparseArray<byte[]> manufacturerData, Map<ParcelUuid, byte[]> serviceData,
                       int advertiseFlags, int txPowerLevel, String localName, byte[] bytes) {
        this.services = serviceUuids;
        this.manufacturerData = manufacturerData;
        this.serviceData = serviceData;
        this.deviceName = localName;
        this.advertiseFlags = advertiseFlags;
        this.txPowerLevel = txPowerLevel;
        this.rawData = bytes;
    }

    /**
     * Parse scan record bytes to {@link ScanRecord}.
     * <p>
     * All numerical multi-byte entities and values shall use little-endian <strong>byte</strong>
     * order.
     *
     * @param scanRecord The scan record of Bluetooth LE advertisement and scan response.
     *                   不解析 5.0新增的扩展数据类型
     * @return null if scanRecord is null; a record holding only the raw bytes if it is invalid.
     */
    public static ScanRecord parse(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }

        // Each AD structure is one length byte, then one type byte, then length - 1 data bytes.
        // For example, 02 01 06 gives length 2, type 0x01 and one flags byte of 0x06.
        int currentPos = 0;
        // -1 for the flags and Integer.MIN_VALUE for the power level mean the field was not
        // present.
        int advertiseFlag = -1;
        List<ParcelUuid> serviceUuids = new ArrayList<>();
        SparseArray<byte[]> manufacturerData = new SparseArray<>();
        Map<ParcelUuid, byte[]> serviceData = new HashMap<>();
        int txPowerLevel = Integer.MIN_VALUE;
        String localName = null;

        try {
            while (currentPos < scanRecord.length) {
                // length is unsigned int.
                int length = scanRecord[currentPos++] & 0xFF;
                // A zero length ends the meaningful data, and any bytes after it are treated as
                // padding.
                if (length == 0) {
                    break;
                }
                // Note the length includes the length of the field type itself.
                int dataLength = length - 1;
                // fieldType is unsigned int.
                int fieldType = scanRecord[currentPos++] & 0xFF;
                switch (fieldType) {
                    case 0x01: // 低功耗蓝牙 标志
                        // Only the first data byte is kept, even if the field carries more.
                        advertiseFlag = scanRecord[currentPos] & 0xFF;
                        break;
                    case 0x02: // 16位服务类标UUID,更完整
                    case 0x03: // 16位服务类标UUID,不完整
                        // The position that parseUuids returns is not used. The step past the
                        // field happens at the end of the loop.
                        parseUuids(scanRecord, currentPos, dataLength, 2, serviceUuids);
                        break;
                    case 0x04: // 32位服务类标UUID,更完整
                    case 0x05: // 32位服务类标UUID,不完整
                        parseUuids(scanRecord, currentPos, dataLength, 4, serviceUuids);
                        break;
                    case 0x06: // 128位服务类标UUID,更完整
                    case 0x07: // 128位服务类标UUID,不完整
                        parseUuids(scanRecord, currentPos, dataLength, 16, serviceUuids);
                        break;
                    case 0x08: // 设备名称,缩短
                    case 0x09: // 设备名称,完整
                        // Decoded with the platform default charset.
                        localName = new String(copyRange(scanRecord, currentPos, dataLength));
                        break;
                    case 0x0A: // 发射功率水平
                        // Read as a signed byte, so 0xF4 becomes -12.
                        txPowerLevel = scanRecord[currentPos];
                        break;
                    case 0x16: // 服务数据
                        byte[] serviceDatas = copyRange(scanRecord, currentPos, dataLength);
                        // The first two data bytes are taken as a 16-bit service UUID, and the
                        // rest become the value.
                        ParcelUuid uuid = UuidUtils.parseUuidFrom(copyRange(serviceDatas, 0, 2));
                        byte[] serviceOtherDatas = copyRange(serviceDatas, 2, serviceDatas.length - 2);
                        serviceData.put(uuid, serviceOtherDatas);
                        break;
                    case 0xFF: // 制造商提供的数据 前两个字节是制造商ID,剩余数据由制造商定义
                        // Little-endian company ID: the bytes 0x4C 0x00 give 0x004C, which is 76.
                        int id = (scanRecord[currentPos] & 0xFF) + ((scanRecord[currentPos + 1] & 0xFF) << 8);
                        byte[] manufacturerDatas = copyRange(scanRecord, currentPos + 2, dataLength - 2);
                        manufacturerData.put(id, manufacturerDatas);
                        break;
                    default:
                        // Just ignore, we don't handle such data type.
                        break;
                }
                // Every field, including the ignored types, is skipped by its own declared length.
                currentPos += dataLength;
            }

            // An empty list is exposed as null rather than as an empty list.
            if (serviceUuids.isEmpty()) {
                serviceUuids = null;
            }
            return new ScanRecord(serviceUuids, manufacturerData, serviceData,
                    advertiseFlag, txPowerLevel, localName, scanRecord);
        } catch (Exception e) {
            // As the record is invalid, ignore all the parsed results for this packet
            // and return an empty record with raw scanRecord bytes in results
            return new ScanRecord(null, null, null, -1, Integer.MIN_VALUE, null, scanRecord);
        }
    }

    // Adds one UUID per uuidLength bytes of the field to serviceUuids and returns the position after the field.
    private static int parseUuids(byte[] scanRecord, int currentPos, int dataLength, int uuidLength, List<ParcelUuid> serviceUuids) {
        // Reads one UUID per uuidLength bytes until the field's byte count is used up.
        while (dataLength > 0) {
            byte[] uuidBytes = copyRange(scanRecord, currentPos, uuidLength);
            serviceUuids.add(UuidUtils.parseUuidFrom(uuidBytes));
            dataLength -= uuidLength;
            currentPos += uuidLength;
        }
        return currentPos;
    }

    /**
     * An out-of-range start or length throws here, and parse turns that into a raw-only record.
     */
    private static byte[] copyRange(byte[] bytes, int start, int length) {
        byte[] uuidBytes = new byte[length];
        System.arraycopy(bytes, start, uuidBytes, 0, length);
        return uuidBytes;
    }

    @Override
    public String toString() {
        return "com.reelyactive.blesdk.support.ble.ScanRecord [mAdvertiseFlags="
                + advertiseFlags + ", mServiceUuids=" + services
                + ", mManufacturerSpecificData="
                + ScanRecordFormatter.sparseArrayToString(manufacturerData)
                + ", mServiceData=" + ScanRecordFormatter.mapToString(serviceData)
                + ", mTxPowerLevel=" + txPowerLevel + ", mDeviceName=" + deviceName + "]";
    }
}
