/*
 * Checks two HeartRatePresenter results. One is the heart zone of a rate for a user aged 30. The
 * other is the duration text, which formats seconds as two-digit hours, minutes and seconds and
 * stops at 99:59:59.
 */
package com.calvelix.app.presenter;

import com.calvelix.app.AppHost;
import com.calvelix.app.funtion.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Calendar;

import static com.calvelix.app.presenter.HeartRatePresenter.formatDuration;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HeartRatePresenterTest {
    @Test
    public void zonesAreSharesOfTheMaximumHeartRateForTheAge() throws Exception {
        HeartRatePresenter presenter = new HeartRatePresenter(AppHost.start().app, null);
        // Age 30: maximum 206.9 - 0.67 * 30 = 186.8; 85 % = 158.8, 70 % = 130.8, 60 % = 112.1
        SettingsManager.getInstance().setBirthYear(Calendar.getInstance().get(Calendar.YEAR) - 30);
        // Each pair sits either side of a boundary. 187 is over the 186.8 maximum and gives zone
        // 0. 159 and 158 straddle 158.8, 131 and 130 straddle 130.8, and 113 and 112 straddle
        // 112.1. 40 falls in the lowest zone, 4.
        int[] rates = {187, 186, 159, 158, 131, 130, 113, 112, 40};
        int[] zones = {0, 1, 1, 2, 2, 3, 3, 4, 4};
        for (int i = 0; i < rates.length; i++) {
            assertEquals("bpm " + rates[i], zones[i], presenter.getHeartZone(rates[i]));
        }
    }

    @Test
    public void durationTextIsHoursMinutesSecondsUpTo99Hours() {
        assertEquals("00小时00分00秒", formatDuration(0));
        assertEquals("00小时02分05秒", formatDuration(125));
        assertEquals("01小时02分05秒", formatDuration(3725));
        // 359999 s is 99 h 59 min 59 s, the largest the text holds. 400000 s, over 111 hours,
        // shows the same.
        assertEquals("99小时59分59秒", formatDuration(359999));
        assertEquals("99小时59分59秒", formatDuration(400000));
    }
}
