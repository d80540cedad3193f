/*
 * Holds one alarm as a four-byte record and converts it to and from a dotted decimal string for
 * storage. Hour and minute sit in bytes 0 and 1 and the flags in byte 3. Each flag setter masks
 * out one bit and ORs in the new one, so the other bits keep their values.
 */
package com.calvelix.app.funtion;

/**
 * Alarm packed into four bytes: [0] hour, [1] minute, [2] always 0,
 * [3] flags (bits 0-6 repeat days, bit 7 enabled).
 */
public class AlarmSetting {
    /**
     * getBytes returns this array itself, so a caller that writes into it changes this alarm.
     */
    private byte[] bytes = new byte[4];
    boolean enabled;

    public AlarmSetting() {
        bytes[0] = 0;
        bytes[1] = 0;
        bytes[2] = 0;
        bytes[3] = 0;
        enabled = false;
    }

    boolean isEnabled() {
        // Byte 3 is signed, so it is negative when bit 7 is set, but the shift still leaves a 1 in
        // bit 0: 0x81 (-127) >> 7 is -1, and -1 & 1 is 1.
        return 1 == ((bytes[3] >> 7) & 1);
    }

    void setEnabled(boolean b) {
        bytes[3] = (byte) ((bytes[3] & ~0x80) | (b ? 0x80 : 0));
    }

    boolean isRepeatDay1() {
        return 1 == ((bytes[3]) & 1);
    }

    boolean isRepeatDay2() {
        return 1 == ((bytes[3] >> 1) & 1);
    }

    boolean isRepeatDay3() {
        return 1 == ((bytes[3] >> 2) & 1);
    }

    boolean isRepeatDay4() {
        return 1 == ((bytes[3] >> 3) & 1);
    }

    boolean isRepeatDay5() {
        return 1 == ((bytes[3] >> 4) & 1);
    }

    boolean isRepeatDay6() {
        return 1 == ((bytes[3] >> 5) & 1);
    }

    boolean isRepeatDay7() {
        return 1 == ((bytes[3] >> 6) & 1);
    }

    public boolean hasRepeat() {
        return isRepeatDay1() || isRepeatDay2() || isRepeatDay3() || isRepeatDay4() || isRepeatDay5() || isRepeatDay6() || isRepeatDay7();
    }

    void setRepeatDay1(boolean b) {
        bytes[3] = (byte) ((bytes[3] & ~0x1) | (b ? 1 : 0));
    }

    void setRepeatDay2(boolean b) {
        bytes[3] = (byte) ((bytes[3] & ~0x2) | (b ? 2 : 0));
    }

    void setRepeatDay3(boolean b) {
        bytes[3] = (byte) ((bytes[3] & ~0x4) | (b ? 4 : 0));
    }

    void setRepeatDay4(boolean b) {
        bytes[3] = (byte) ((bytes[3] & ~0x8) | (b ? 8 : 0));
    }

    void setRepeatDay5(boolean b) {
        bytes[3] = (byte) ((bytes[3] & ~0x10) | (b ? 0x10 : 0));
    }

    void setRepeatDay6(boolean b) {
        bytes[3] = (byte) ((bytes[3] & ~0x20) | (b ? 0x20 : 0));
    }

    void setRepeatDay7(boolean b) {
        bytes[3] = (byte) ((bytes[3] & ~0x40) | (b ? 0x40 : 0));
    }

    void setHour(byte hour) {
        bytes[0] = hour;
    }

    void setMinute(byte minute) {
        bytes[1] = minute;
    }

    byte getHour() {
        return bytes[0];
    }

    byte getMinute() {
        return bytes[1];
    }

    byte[] getBytes() {
        return bytes;
    }

    /**
     * Bytes print as signed values: hour 7, minute 30, enabled with day 1 gives 7.30.0.-127.
     */
    String toDottedString() {
        return String.format("%d" + "." + "%d" + "." + "%d" + "." + "%d", bytes[0], bytes[1], bytes[2], bytes[3]);
    }

    void parseDotted(String dotted) {
        // An empty string leaves every byte as it was. More than four parts overruns the array,
        // and a part that is not a number throws NumberFormatException.
        if (dotted.length() > 0) {
            String[] bs = dotted.split("\\.");
            for (int i = 0; i < bs.length; i++) {
                // The cast keeps the low eight bits, so the printed -127 is read back as 0x81 and
                // the round trip holds.
                bytes[i] = (byte) Integer.parseInt(bs[i]);
            }
        }
        // Byte 2 is reset to 0 whatever the string held there.
        bytes[2] = 0;
    }
}
