package com.calvelix.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.calvelix.app.AppHost;
import com.calvelix.app.R;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.ui.fragment.DetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.calvelix.app.Person.top;
import static com.calvelix.app.ui.fragment.SportDialogTest.openSportDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class IndoorWorkoutTest {

    /** Every text the view shows, in order. */
    public static List<String> shown(TextView view) {
        final List<String> texts = new ArrayList<String>();
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        return texts;
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void countdownThenBandHeartRateWithZoneAndStopTurnsItOff() throws Exception {
        // The sync after the stop is not taken from 03:00 to 03:59 local time.
        AppHost.daytime();
        AppHost host = AppHost.start();
        FenraVelMainActivity activity = host.launchReady("13800000016");
        int age = Calendar.getInstance().get(Calendar.YEAR) - SettingsManager.getInstance().getBirthYear();
        // 78 % of the maximum heart rate for the age: the aerobic zone
        host.band.heartRate = (int) (0.78 * (206.9 - 0.67 * age));
        openSportDialog(activity).findViewById(R.id.exercise_btn).performClick();
        AppHost.idle(600);
        View screen = top(activity).getView();
        List<String> countdown = shown((TextView) screen.findViewById(R.id.Begin_count_text));

        screen.findViewById(R.id.start_activity_btn).performClick();
        AppHost.idle(1500);
        assertEquals(Arrays.asList("3", "2", "1", "0"), countdown);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.heart_layout).getVisibility());
        AppHost.idleUntil("the band's heart rate", () -> String.valueOf(host.band.heartRate).equals(text(screen, R.id.realtime_heart_text)), 30000);
        assertTrue(host.band.dynamicHeart);
        assertEquals(age, host.band.age);
        assertEquals(String.valueOf(host.band.heartRate), text(screen, R.id.realtime_heart_text));
        assertEquals("有氧运动", text(screen, R.id.exercise_type_text));
        assertTrue(text(screen, R.id.exercise_time_text).matches("00小时00分0[1-9]秒"));

        // Stop, with auto sync off as a new install leaves it: the band is reconnected and synced,
        // then the workout's analysis page opens.
        assertFalse(SettingsManager.getInstance().isAutoSync());
        screen.findViewById(R.id.stop_btn).performClick();
        AppHost.idleUntil("heart rate off", () -> !host.band.dynamicHeart, 30000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fnish_layout).getVisibility());
        assertFalse(host.band.dynamicHeart);
        AppHost.idleUntil("the analysis page", () -> top(activity) instanceof DetailsFragment, 60000);
        assertEquals(1, host.band.syncs);
        assertEquals("数据分析", text(top(activity).getView(), R.id.app_action_bar4_info));
    }
}
