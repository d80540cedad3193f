package com.calvelix.app;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An alarm's time, days and switch, the settings tab's alarm switch and auto-sync, all reach the band; an alarm
 * without days cannot be switched on, nor one while Bluetooth is off.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AlarmBandTest {
    @Test
    public void alarmEditsAndSwitchesReachTheBand() throws Exception {
        AppHost host = AppHost.start();
        FenraVelMainActivity main = host.launchReady("13800000013");
        main.findViewById(R.id.id_tab_my).performClick();
        AppHost.idle(300);

        main.findViewById(R.id.setting_set_clock1).performClick();
        AppHost.idle(500);
        // Index 1 is the alarm page opened over the main fragment, which sits at index 0.
        View clock = main.getSupportFragmentManager().getFragments().get(1).getView();
        pick((ViewGroup) clock.findViewById(R.id.hourContainer), 7);
        pick((ViewGroup) clock.findViewById(R.id.minuteContainter), 30);
        clock.findViewById(R.id.Week1).performClick();
        clock.findViewById(R.id.Week7).performClick();
        clock.findViewById(R.id.checkbox).performClick();
        AppHost.idle(1000);
        clock.findViewById(R.id.app_action_bar_btn1).performClick();
        // The band's alarm block is polled until alarm 1's fourth byte is no longer zero, for up
        // to 30 s of real-time idling.
        AppHost.idleUntil("alarm 1 on the band", () -> host.band.alarms != null && host.band.alarms[3] != 0, 30000);
        // 07:30 on Monday and Sunday, switched on; the other two alarms stay empty.
        assertArrayEquals(new byte[]{7, 30, 0, (byte) 0xC1, 0, 0, 0, 0, 0, 0, 0, 0}, host.band.alarms);
        assertEquals("07:30", ((TextView) main.findViewById(R.id.text_clock1)).getText().toString());

        CompoundButton alarm1 = (CompoundButton) main.findViewById(R.id.btn_clock1);
        assertTrue(alarm1.isChecked());
        alarm1.performClick();
        // Switching off changes only that byte, from 0xC1 to 0x41. The 0x80 bit drops, while the
        // bits set with the two days and the time bytes stay.
        AppHost.idleUntil("alarm 1 switched off on the band", () -> host.band.alarms[3] == 0x41, 30000);
        assertArrayEquals(new byte[]{7, 30, 0, 0x41, 0, 0, 0, 0, 0, 0, 0, 0}, host.band.alarms);

        // The count is taken before the tap so that exactly one new sync can be asserted, not just
        // any sync.
        int syncs = host.band.syncs;
        main.findViewById(R.id.btn_auto_sync).performClick();
        AppHost.idleUntil("a sync", () -> host.band.syncs > syncs, 30000);
        assertTrue(SettingsManager.getInstance().isAutoSync());
        assertEquals(syncs + 1, host.band.syncs);

        // An alarm with no day yet: the reminder shows, and a tap does not switch it on.
        main.findViewById(R.id.setting_set_clock2).performClick();
        AppHost.idle(500);
        View clock2 = Person.top(main).getView();
        assertEquals(View.VISIBLE, clock2.findViewById(R.id.tv_remind).getVisibility());
        CompoundButton switch2 = (CompoundButton) clock2.findViewById(R.id.checkbox);
        // A down and an up event 50 ms apart go through the switch's touch handling as a finger
        // does. performClick is not used because it toggles a CompoundButton directly.
        long t = SystemClock.uptimeMillis();
        switch2.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        switch2.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AppHost.idle(300);
        // The tap is refused, so the switch stays off.
        assertFalse(switch2.isChecked());
        clock2.findViewById(R.id.app_action_bar_btn1).performClick();
        AppHost.idle(500);

        // With Bluetooth off, alarm 1's switch is refused and shows the kept state.
        shadowOf(((BluetoothManager) host.app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(false);
        // Alarm 1 has been off since its switch-off above, so this tap asks to switch it on. With
        // the adapter disabled, the warning toast shows and the switch stays unchecked.
        alarm1.performClick();
        AppHost.idle(300);
        assertEquals(main.getString(R.string.settings_clock_tips_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(alarm1.isChecked());
    }

    /** Taps the slider's cells, as a person does, until the middle one shows the value. */
    private static void pick(ViewGroup slider, int value) {
        // %02d pads to two digits, as the cells show them: 7 becomes "07", and 30 stays "30".
        String wanted = String.format("%02d", value);
        // Cell 2 is taken as the middle one. At most 40 taps are tried; after that, the assert
        // below reports that the value was not reached.
        for (int n = 0; n < 40 && !text(slider, 2).equals(wanted); n++) {
            // When no cell shows the wanted value, the last cell is tapped to move the slider
            // along; otherwise the cell showing it is tapped.
            int cell = slider.getChildCount() - 1;
            for (int i = 0; i < slider.getChildCount(); i++) {
                if (text(slider, i).equals(wanted))
                    cell = i;
            }
            View v = slider.getChildAt(cell);
            // The tap lands at the cell's horizontal centre, at y 10, in the slider's coordinates.
            float x = v.getLeft() + v.getWidth() / 2f;
            long t = SystemClock.uptimeMillis();
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        }
        assertEquals(wanted, text(slider, 2));
    }

    private static String text(ViewGroup slider, int cell) {
        return ((TextView) slider.getChildAt(cell)).getText().toString();
    }
}
