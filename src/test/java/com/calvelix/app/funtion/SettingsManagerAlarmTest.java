package com.calvelix.app.funtion;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsManagerAlarmTest {
    /** The twelve bytes the band is sent: each alarm in its own slot, days and switch kept apart, stored as edited. */
    @Test
    public void alarmEditsLandInTheirOwnSlot() {
        Context app = RuntimeEnvironment.getApplication();
        SettingsManager s = SettingsManager.getInstance();
        s.setAlarmHour(1, (byte) 6);
        s.setAlarmMinute(1, (byte) 45);
        s.setAlarmDay3(1, true);
        s.setAlarmOn(1, true);
        s.setAlarmDay5(2, true);
        assertArrayEquals(new byte[]{0, 0, 0, 0, 6, 45, 0, (byte) 0x84, 0, 0, 0, 0x10}, s.getAllAlarmBytes());
        assertEquals("6.45.0.-124", app.getSharedPreferences("XINMOBSETTINGS", Context.MODE_PRIVATE).getString("alarm_clock2", ""));

        // The alarm page's snapshot does not follow later edits, so it can tell that one was made.
        byte[] snapshot = s.getAlarmBytes(1);
        s.setAlarmOn(1, false);
        assertEquals((byte) 0x84, snapshot[3]);
        assertEquals(0x04, s.getAlarmBytes(1)[3]);
        s.setAlarmDay3(1, false);
        s.setAlarmOn(1, true);
        assertEquals((byte) 0x80, s.getAlarmBytes(1)[3]);
        assertFalse(s.hasAlarmRepeat(1));
        assertTrue(s.hasAlarmRepeat(2));
    }
}
