/*
 * Opens the home screen's sport dialog three times, once for each of its buttons, and checks which
 * screen each one brings up. The run and exercise screens are closed with Back so that the next
 * loop can open the dialog from home again. The history screen stays on top, and its WebView URL
 * and title are checked at the end. openSportDialog is public static so other tests can reach the
 * dialog the same way.
 */
package com.calvelix.app.ui.fragment;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvelix.app.AppHost;
import com.calvelix.app.R;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.calvelix.app.ui.activity.IndoorFragment;
import com.calvelix.app.ui.activity.OutdoorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static com.calvelix.app.Person.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SportDialogTest {

    /** Home's sport button (the band connected and ready) shows the sport dialog. */
    public static Dialog openSportDialog(FenraVelMainActivity activity) {
        // A short idle first lets posted home-screen work finish before the button is clicked.
        AppHost.idle(400);
        activity.findViewById(R.id.sport_btn).performClick();
        AppHost.idle(100);
        // Fails here if the dialog did not show, so callers get a showing dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void runExerciseAndHistoryOpenTheirScreens() throws Exception {
        AppHost host = AppHost.start();
        FenraVelMainActivity activity = host.launchReady("13800000016");
        // The two arrays run in step: the button at index i must open the screen class at the same
        // index.
        int[] buttons = {R.id.run_btn, R.id.exercise_btn, R.id.history_record_btn};
        Class<?>[] screens = {OutdoorFragment.class, IndoorFragment.class, DetailsFragment.class};
        for (int i = 0; i < 3; i++) {
            Dialog dialog = openSportDialog(activity);
            dialog.findViewById(buttons[i]).performClick();
            // Tapping a button must also close the dialog, which the loop checks after this wait.
            AppHost.idle(600);
            assertTrue(screens[i].isInstance(top(activity)));
            assertFalse(dialog.isShowing());
            // Only the first two screens are closed; the history screen stays for the checks below
            // the loop.
            if (i < 2) {
                activity.onBackPressed();
                AppHost.idle(600);
            }
        }
        View history = top(activity).getView();
        // The history page must load the URL built by AppUrls.buildDynamicHrHistoryUrl, compared
        // as a whole string.
        assertEquals(AppUrls.buildDynamicHrHistoryUrl(), shadowOf((WebView) history.findViewById(R.id.pull_refresh_webview)).getLastLoadedUrl());
        assertEquals("历史记录", ((TextView) history.findViewById(R.id.app_action_bar4_info)).getText().toString());
    }
}
