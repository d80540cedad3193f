package com.calvelix.app.ui.activity;

import com.calvelix.app.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static com.calvelix.app.ui.activity.IndoorFragmentTest.backClosesOnlyTheWorkoutAndItsTimer;
import static com.calvelix.app.ui.activity.IndoorFragmentTest.closedAppStopsTheWorkoutsTimer;
import static com.calvelix.app.ui.activity.IndoorFragmentTest.runningOverHistory;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OutdoorFragmentTest {
    @Test
    public void backClosesOnlyTheRunAndItsTimerStopsAlsoWithTheApp() throws Exception {
        AppHost host = AppHost.start();
        FenraVelMainActivity activity = host.launchReady("13800000016");
        backClosesOnlyTheWorkoutAndItsTimer(activity, runningOverHistory(activity, false));
        closedAppStopsTheWorkoutsTimer(host, runningOverHistory(activity, false));
    }
}
