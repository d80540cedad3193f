package com.calvelix.app.ui.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.calvelix.app.AppHost;
import com.calvelix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static com.calvelix.app.Person.top;
import static com.calvelix.app.ui.activity.IndoorWorkoutTest.text;
import static com.calvelix.app.ui.fragment.SportDialogTest.openSportDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OutdoorRunTest {

    /** A GPS fix this many metres north of 39.9 N, 116.4 E, then 1.1 s. */
    public static void fix(Context context, double metresNorth) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(39.9 + metresNorth / 111195.08);
        loc.setLongitude(116.4);
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
        AppHost.idle(1100);
    }

    @Test
    public void fixesDrawTheTrackAndSetDistanceAndPace() throws Exception {
        AppHost host = AppHost.start();
        FenraVelMainActivity activity = host.launchReady("13800000016");
        openSportDialog(activity).findViewById(R.id.run_btn).performClick();
        AppHost.idle(600);
        View screen = top(activity).getView();
        screen.findViewById(R.id.start_activity_btn).performClick();
        AppHost.idle(1500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.heart_layout).getVisibility());

        fix(activity, 0);
        fix(activity, 605);
        assertEquals("0.60km", text(screen, R.id.distance_text));
        // The pace text is the time spent in the current kilometre: from the screen's start until one is done.
        assertTrue(text(screen, R.id.paceText).matches("0'([5-9]|[1-5]\\d)''"));
        fix(activity, 1210);
        AppHost.idle(1000);
        assertEquals("1.21km", text(screen, R.id.distance_text));
        assertTrue(text(screen, R.id.paceText).matches("0'(00|1|2)''"));

        AMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
        List<LatLng> track = map.getPolylines().get(0).getPoints();
        assertEquals(3, track.size());
        assertEquals(39.9, track.get(0).latitude, 1e-9);
    }
}
