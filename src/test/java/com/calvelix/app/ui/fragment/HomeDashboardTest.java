package com.calvelix.app.ui.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvelix.app.AppHost;
import com.calvelix.app.R;
import com.calvelix.app.ble.BleManager2;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.TimeZone;

import standin.server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 8: the home dashboard from /getJsonAppHome, its cached copy, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeDashboardTest {

    @Test
    public void homeShowsServerRowsKeepsCachedCopyAndPullStartsSync() throws Exception {
        // A pull is refused from 03:00 to 04:59 local time; run at a fixed daytime hour.
        long utcHour = System.currentTimeMillis() / 3600000 % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (12 - utcHour + 36) % 24 - 12)));
        AppHost host = AppHost.start();
        VendorServer.Account account = host.signedIn("13800138000");
        account.files.put("steps_day.txt", new long[]{3, 4321, 1200, 2000});
        account.sex = 0;
        account.birthYear = 1990;
        account.height = 180;
        account.weight = 81;
        host.bound();
        FenraVelMainActivity activity = host.launch().get();
        AppHost.idleUntil("band ready and the server's rows", () -> BleManager2.getInstance().isReady()
                && "4321步".equals(rowValue(activity, 0)), 30000);

        assertEquals("4321步", rowValue(activity, 0));
        assertEquals("BMI 25.0", ((TextView) activity.findViewById(R.id.ts_tips_info)).getText().toString());

        // A sync request is taken 600 ms (app time) after the band's services are found.
        AppHost.idle(1000);
        int syncs = host.band.syncs;
        pull(activity.findViewById(R.id.pull_refresh_view));
        AppHost.idleUntil("a sync", () -> host.band.syncs > syncs, 30000);
        assertTrue(host.band.syncs > syncs);

        // The server goes away; a new start of the screen shows the copy kept from the last answer.
        AppHost.server.stop();
        FenraVelMainActivity restarted = host.launch().get();
        AppHost.idleUntil("the kept rows", () -> "4321步".equals(rowValue(restarted, 0)), 30000);
        assertEquals("4321步", rowValue(restarted, 0));
    }

    private static String rowValue(FenraVelMainActivity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.lv_home);
        return ((TextView) list.getChildAt(row).findViewById(R.id.ItemValue)).getText().toString();
    }

    /** A finger drags down the list and lets go. */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }
}
