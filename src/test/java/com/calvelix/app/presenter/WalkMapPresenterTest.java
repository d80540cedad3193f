package com.calvelix.app.presenter;

import android.app.Application;

import com.amap.api.maps.MapView;
import com.calvelix.app.AppHost;
import com.calvelix.app.funtion.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static com.calvelix.app.ui.activity.OutdoorRunTest.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The run's numbers, from GPS fixes through the AMap location client stand-in. */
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

    @Test
    public void distanceAndFinishBeforeTheFirstFixAndOnAnEmptyPath() {
        assertEquals("0.00km", presenter.formatDistance(false));
        assertEquals("0.0", presenter.finishRecording().getDistance());
        // A fix after the run was finished starts a path that gets no points.
        fix(app, 0);
        assertEquals("0.0", presenter.finishRecording().getDistance());
    }

    @Test
    public void energyCountsTheMinutesSinceTheFirstFix() throws Exception {
        // (310 kg / 5 - 2) = 60 per minute: one a second of the wall clock the presenter reads.
        SettingsManager.getInstance().setWeight(310);
        long start = System.currentTimeMillis();
        fix(app, 0);
        Thread.sleep(3000);
        int energy = Integer.parseInt(presenter.getEnergyText(0).replace("K", ""));
        assertTrue(energy >= 3 && energy <= (System.currentTimeMillis() - start) / 1000);
    }
}
