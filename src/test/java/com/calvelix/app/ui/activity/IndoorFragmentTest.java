package com.calvelix.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.calvelix.app.AppHost;
import com.calvelix.app.R;
import com.calvelix.app.ui.fragment.DetailsFragment;
import com.calvelix.app.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;
import java.util.List;

import static com.calvelix.app.Person.top;
import static com.calvelix.app.ui.activity.IndoorWorkoutTest.shown;
import static com.calvelix.app.ui.fragment.SportDialogTest.openSportDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class IndoorFragmentTest {

    /** The history page, then a workout on top of it (as the sport dialog opens one), counting. */
    static View runningOverHistory(FenraVelMainActivity activity, boolean indoor) {
        openSportDialog(activity).findViewById(R.id.history_record_btn).performClick();
        AppHost.idle(600);
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("hometab");
        if (indoor) {
            home.openIndoor();
        } else {
            home.openOutdoor();
        }
        AppHost.idle(600);
        View screen = top(activity).getView();
        screen.findViewById(R.id.start_activity_btn).performClick();
        AppHost.idle(1500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.heart_layout).getVisibility());
        return screen;
    }

    /** Back pops the workout once (the page below stays), and its one-second timer stops with it. */
    static void backClosesOnlyTheWorkoutAndItsTimer(FenraVelMainActivity activity, View screen) {
        activity.onBackPressed();
        List<String> ticks = shown((TextView) screen.findViewById(R.id.exercise_time_text));
        AppHost.idle(2500);
        assertTrue(top(activity) instanceof DetailsFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(Collections.<String>emptyList(), ticks);
    }

    /** The app's screen is destroyed while the workout counts (no stop, no Back): the timer ends with it. */
    static void closedAppStopsTheWorkoutsTimer(AppHost host, View screen) {
        host.launched.pause().stop().destroy();
        List<String> ticks = shown((TextView) screen.findViewById(R.id.exercise_time_text));
        AppHost.idle(2500);
        assertEquals(Collections.<String>emptyList(), ticks);
    }

    @Test
    public void backClosesOnlyTheWorkoutAndItsTimerStopsAlsoWithTheApp() throws Exception {
        AppHost host = AppHost.start();
        FenraVelMainActivity activity = host.launchReady("13800000016");
        backClosesOnlyTheWorkoutAndItsTimer(activity, runningOverHistory(activity, true));
        closedAppStopsTheWorkoutsTimer(host, runningOverHistory(activity, true));
    }
}
