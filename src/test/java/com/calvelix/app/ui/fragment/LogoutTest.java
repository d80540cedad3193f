/*
 * Signs an account in, gives it the default head photo, then logs out through the My tab and its
 * confirm dialog. It checks that the login screen is on top, the account is logged out with an
 * empty token, and the default drawable still loads as a bitmap that is not recycled.
 */
package com.calvelix.app.ui.fragment;

import android.app.Dialog;

import com.calvelix.app.AppHost;
import com.calvelix.app.Person;
import com.calvelix.app.R;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.fenravel.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoutTest {
    @Test
    public void logoutFromSettingsShowsTheLoginScreen() throws Exception {
        AppHost host = AppHost.start();
        host.signedIn("13300000001");
        FenraVelMainActivity activity = host.launch().get();
        assertTrue(Person.top(activity) instanceof MainFragment);

        // A new account's default head photo, as MobileFragment sets it; logout recycles the head photo.
        AccountManager.getInstance().setHeadPhoto(BitmapUtils.loadDrawableBitmap(activity, R.drawable.default_head3));
        Person.tap(activity.findViewById(R.id.id_tab_my));
        Person.tap(activity.findViewById(R.id.logout));
        // The logout button opens a confirm dialog, taken as the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Person.tap(dialog.findViewById(R.id.confirm_btn));

        assertFalse(dialog.isShowing());
        assertTrue(Person.top(activity) instanceof LoginFragment);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertEquals("", AccountManager.getInstance().getAuthToken());
        // A new load of the same drawable after logout must give a bitmap that is not recycled,
        // even though logout recycled the head photo.
        assertFalse(BitmapUtils.loadDrawableBitmap(activity, R.drawable.default_head3).isRecycled());
    }
}
