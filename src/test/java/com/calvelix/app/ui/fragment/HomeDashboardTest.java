package com.calvelix.app.ui.fragment;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvelix.app.AppHost;
import com.calvelix.app.R;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;

/** The home dashboard from /getJsonAppHome with the band's synced data, pull to refresh, its cached copy. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeDashboardTest {

    @Test
    public void pullSyncsTheBandAndHomeShowsItsStepsAndHeartRateKeepsCachedCopy() throws Exception {
        // A pull is refused from 03:00 to 04:59 local time.
        AppHost.daytime();
        AppHost host = AppHost.start();
        host.band.records = records(1200, 71, 3000, 88);
        FenraVelMainActivity activity = host.launchReady("13800138000");
        // A sync request is taken 600 ms (app time) after the band's services are found.
        AppHost.idle(1000);

        // Each pull syncs the band and uploads its records; the home rows come from all uploads so far.
        pull(activity.findViewById(R.id.pull_refresh_view));
        AppHost.idleUntil("the first sync's rows", () -> "4200步".equals(rowValue(activity, 0)), 30000);
        assertEquals("88bpm", rowValue(activity, 2));
        host.band.records = records(500, 64, 250, 97, 40, 76);
        // The next pull, once the list is back in place from the last one.
        AppHost.idleUntil("the list in place", () -> activity.findViewById(R.id.lv_home).getTranslationY() == 0, 30000);
        pull(activity.findViewById(R.id.pull_refresh_view));
        AppHost.idleUntil("both syncs' rows", () -> "4990步".equals(rowValue(activity, 0)), 30000);
        assertEquals("76bpm", rowValue(activity, 2));
        assertEquals(2, host.band.syncs);
        assertEquals("请完善身高、体重等个人资料", ((TextView) activity.findViewById(R.id.ts_tips_info)).getText().toString());

        // The server goes away; a new start of the screen shows the copy kept from the last answer.
        AppHost.server.stop();
        FenraVelMainActivity restarted = host.launch().get();
        AppHost.idleUntil("the kept rows", () -> "4990步".equals(rowValue(restarted, 0)), 30000);
    }

    /** The band's records from (steps, heart rate) pairs, one a minute from 08:00: minute of day (2), steps (2), heart rate. */
    private static byte[] records(int... stepsAndRates) {
        byte[] records = new byte[stepsAndRates.length / 2 * 5];
        for (int i = 0; i < records.length / 5; i++) {
            int minute = 480 + i, steps = stepsAndRates[2 * i];
            byte[] record = {(byte) minute, (byte) (minute >> 8), (byte) steps, (byte) (steps >> 8), (byte) stepsAndRates[2 * i + 1]};
            System.arraycopy(record, 0, records, i * 5, 5);
        }
        return records;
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
