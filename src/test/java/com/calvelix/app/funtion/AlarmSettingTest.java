package com.calvelix.app.funtion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AlarmSettingTest {
    @Test
    public void packsHourMinuteDaysAndSwitchIntoFourBytesAndBack() {
        AlarmSetting alarm = new AlarmSetting();
        alarm.setHour((byte) 7);
        alarm.setMinute((byte) 30);
        alarm.setRepeatDay1(true);
        alarm.setRepeatDay7(true);
        alarm.setEnabled(true);
        assertArrayEquals(new byte[]{7, 30, 0, (byte) 0xC1}, alarm.getBytes());
        assertEquals("7.30.0.-63", alarm.toDottedString());

        AlarmSetting read = new AlarmSetting();
        read.parseDotted(alarm.toDottedString());
        assertTrue(read.isEnabled());
        assertTrue(read.isRepeatDay7());
        assertFalse(read.isRepeatDay2());

        read.setEnabled(false);
        assertFalse(read.isEnabled());
        assertTrue(read.hasRepeat());
    }
}
