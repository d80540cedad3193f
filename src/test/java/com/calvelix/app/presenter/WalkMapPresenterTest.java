package com.calvelix.app.presenter;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.MapView;
import com.calvelix.app.AppHost;
import com.calvelix.app.funtion.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The run's numbers, from GPS fixes through the AMap stand-in, with the main looper's clock driven by the test. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WalkMapPresenterTest {
    private Application app;
    private WalkMapPresenter presenter;

    @Before
    public void openMap() throws Exception {
        app = AppHost.start().app;
        presenter = new WalkMapPresenter(app, null);
        presenter.initMap(new MapView(app, null));
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** A GPS fix this many metres north of 39.9 N, 116.4 E, then 1.1 s. */
    private void fix(double metresNorth) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(39.9 + metresNorth / 111195.08);
        loc.setLongitude(116.4);
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
        idle(Duration.ofMillis(1100));
    }

    @Test
    public void distanceAndFinishBeforeTheFirstFixAndOnAnEmptyPath() {
        assertEquals("0.00km", presenter.formatDistance(false));
        assertEquals("0.0", presenter.finishRecording().getDistance());
        // A fix after the run was finished starts a path that gets no points.
        fix(0);
        assertEquals("0.0", presenter.finishRecording().getDistance());
    }

    @Test
    public void distanceTextShowsMetresAsHundredthsOfAKilometre() {
        fix(0);
        fix(52);
        assertEquals("0.05km", presenter.formatDistance(false));
        fix(1236);
        assertEquals("1.23km", presenter.formatDistance(false));
    }

    @Test
    public void energyCountsTheMinutesSinceTheFirstFix() throws Exception {
        // (310 kg / 5 - 2) = 60 per minute: one a second of the wall clock the presenter reads.
        SettingsManager.getInstance().setWeight(310);
        long start = System.currentTimeMillis();
        fix(0);
        Thread.sleep(3000);
        int energy = Integer.parseInt(presenter.getEnergyText(0).replace("K", ""));
        assertTrue(energy >= 3 && energy <= (System.currentTimeMillis() - start) / 1000);
    }

    @Test
    public void paceShowsMinutesAndSecondsInTheCurrentKilometre() {
        fix(0);
        idle(Duration.ofSeconds(71));
        presenter.formatDistance(false);
        assertEquals("1'12''", presenter.getSavedTime());
    }
}
