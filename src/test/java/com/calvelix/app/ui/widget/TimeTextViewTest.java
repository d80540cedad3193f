package com.calvelix.app.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvelix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TimeTextViewTest {
    /** The alarm page's hour slider: the chosen hour shows larger than the next. */
    @Test
    public void sliderShowsTheChosenHourLarger() {
        View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_clock, null);
        SliderContainer hours = (SliderContainer) page.findViewById(R.id.hourContainer);
        hours.setTime(7 * Labeler.INTERVAL);
        TextView chosen = (TextView) hours.getChildAt(2);
        TextView next = (TextView) hours.getChildAt(3);
        assertEquals("07", chosen.getText().toString());
        assertTrue(chosen.getTextSize() > next.getTextSize());
    }
}
