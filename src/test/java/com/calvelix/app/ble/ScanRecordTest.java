/*
 * Checks ScanRecord.parse on advertisement bytes built by hand as length-type-data fields. A
 * well-formed record yields its local name and its service UUIDs widened to 128 bits. A field
 * whose length runs past the array leaves both the name and the UUID list null, and null input
 * gives null.
 */
package com.calvelix.app.ble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScanRecordTest {
    /** Flags, the local name, and service UUIDs of 16, 32 and 128 bits (little-endian), then padding. */
    @Test
    public void readsTheLocalNameAndServiceUuidsOfEachWidth() {
        // Each field starts with its length, which counts the type byte, so 10 covers type 0x09
        // plus the nine name bytes. The trailing zeros are padding.
        byte[] advertisement = {2, 0x01, 0x06,
                10, 0x09, 'o', 'p', 'a', 'l', '-', '0', '0', '0', '1',
                3, 0x03, 0x60, 0x10,
                5, 0x05, 0x78, 0x56, 0x34, 0x12,
                17, 0x07, 0, 0, 0, 0, 0, 0, 0, (byte) 0xB0, 0, 0x40, 0x51, 0x04, (byte) 0xC0, (byte) 0xFF, 0, (byte) 0xF0,
                0, 0, 0};
        ScanRecord record = ScanRecord.parse(advertisement);
        assertEquals("opal-0001", record.getDeviceName());
        // The UUIDs are read from toString, which prints the service list. 0x1060 becomes
        // 00001060-… on the Bluetooth base UUID, and the 32-bit 0x12345678 fills the first eight
        // digits.
        String services = record.toString();
        assertTrue(services, services.contains("[00001060-0000-1000-8000-00805f9b34fb, 12345678-0000-1000-8000-00805f9b34fb, "
                + "f000ffc0-0451-4000-b000-000000000000]"));
    }

    /** A UUID field that runs past the end spoils the whole record, the name read before it too. */
    @Test
    public void malformedRecordKeepsNothingButItsBytes() {
        // The name field is well formed: its length 4 covers the type and "opa". The next field
        // claims 5 bytes, but only 4 follow: 0x03 and three data bytes.
        byte[] advertisement = {4, 0x09, 'o', 'p', 'a', 5, 0x03, 0x60, 0x10, 0x61};
        ScanRecord record = ScanRecord.parse(advertisement);
        assertNull(record.getDeviceName());
        assertTrue(record.toString().contains("mServiceUuids=null"));
        assertNull(ScanRecord.parse(null));
    }
}
