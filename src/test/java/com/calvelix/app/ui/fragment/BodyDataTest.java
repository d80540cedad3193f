/*
 * Signs in a new phone number and sets sex, height, weight and birth year in the body data editor
 * by tapping slider cells. It then checks that the server's account for that number holds those
 * values and that MainFragment is on top. Next it changes the account over HTTP, backdates the
 * saved leave time, and pauses and resumes the activity. It expects SettingsManager to pick up the
 * server's values.
 */
package com.calvelix.app.ui.fragment;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calvelix.app.AppHost;
import com.calvelix.app.Person;
import com.calvelix.app.R;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BodyDataTest {
    @Test
    public void bodyDataGoesToTheServerAndComesBack() throws Exception {
        AppHost host = AppHost.start();
        ActivityController<FenraVelMainActivity> controller = host.launch();
        FenraVelMainActivity activity = controller.get();
        // The number is also the key used below to read this account back from the server.
        Person.phoneLogin(activity, "13600000001");
        // The avatar screen as it is; next comes the body data editor (170 cm, 70 kg, 1980 at first).
        Person.tap(Person.top(activity).getView().findViewById(R.id.bt_confirm));
        // Read after the confirm tap, because by then the top fragment is the editor, not the
        // avatar screen.
        View editor = Person.top(activity).getView();
        Person.tap(editor.findViewById(R.id.gender_women));
        // Cell 4 is two steps above the chosen cell 2, so these two taps take the height from 170
        // to 172 and then to 174.
        tapCell(editor.findViewById(R.id.heightContainer), 4);
        tapCell(editor.findViewById(R.id.heightContainer), 4);
        // Cell 0 is two steps below the chosen cell, so the weight goes from 70 to 68.
        tapCell(editor.findViewById(R.id.weightContainer), 0);
        // Cell 3 is one step up, so the birth year goes from 1980 to 1981.
        tapCell(editor.findViewById(R.id.birthdayContainter), 3);
        Person.tap(editor.findViewById(R.id.finish_btn));
        VendorServer.Account account = AppHost.server.account("13600000001");
        // The upload and the screen change happen after the finish tap, so this waits up to 30000
        // ms for both before asserting.
        AppHost.idleUntil("the body data on the server", () -> Integer.valueOf(68).equals(account.weight)
                && Person.top(activity) instanceof MainFragment, 30000);
        // Sex 1 is what the gender_women tap stored.
        assertEquals(Integer.valueOf(1), account.sex);
        assertEquals(Integer.valueOf(1981), account.birthYear);
        assertEquals(Integer.valueOf(174), account.height);
        assertEquals(Integer.valueOf(68), account.weight);
        assertTrue(Person.top(activity) instanceof MainFragment);

        // Changed on another phone; the app back in front after more than six hours reloads the profile.
        AppHost.http(AppHost.host + "/UserProfiles?authToken=" + account.token + "&sex=0&birthYear=1979&height=180&weight=80");
        // Seven hours ago (25,200,000 ms) is past the six-hour mark, and commit writes at once, so
        // the value is in place before the resume.
        activity.getSharedPreferences("XINMOBSETTINGS", Context.MODE_PRIVATE).edit()
                .putLong("backTimeer", System.currentTimeMillis() - 7 * 3600 * 1000L).commit();
        // Pausing and then resuming brings the app back to the front.
        controller.pause().resume();
        SettingsManager settings = SettingsManager.getInstance();
        // Only the weight is waited on; the other fields are checked once it arrives.
        AppHost.idleUntil("the profile reloaded", () -> settings.getWeight() == 80, 30000);
        // The server's sex 0 shows here as male.
        assertTrue(settings.isMale());
        assertEquals(1979, settings.getBirthYear());
        assertEquals(180, settings.getHeight());
        assertEquals(80, settings.getWeight());
    }

    // A tap on one of the slider's five cells (2 is the chosen value) moves it by that many steps.
    private static void tapCell(View slider, int cell) {
        // x is the centre of the chosen cell: on a 500 px wide slider, cell 4 gives 4.5 × 500 / 5
        // = 450.
        float x = (cell + 0.5f) * slider.getWidth() / 5, y = slider.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap rather than a drag.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
