/*
 * Checks how two server error codes drive the screens. An upload of a profile with an empty birth
 * year makes the server answer 1030, and the app opens the profile editor. A token the server does
 * not know then makes a profile load answer 1025, and the app shows the login screen and marks
 * itself logged out. Each step waits up to 30 seconds for the top fragment to change.
 */
package com.calvelix.app.http;

import com.calvelix.app.AppHost;
import com.calvelix.app.Person;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.profile.UserInfoUploadTask;
import com.calvelix.app.profile.UserProfilesTask;
import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.calvelix.app.ui.fragment.LoginFragment;
import com.calvelix.app.ui.fragment.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server's error codes reach their screens (1037, the bind-phone page, is in BindPhoneTest). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ResponseCodesTest {
    @Test
    public void noUserInfoOpensTheProfileEditorAndInvalidTokenLogsOut() throws Exception {
        AppHost host = AppHost.start();
        host.signedIn("13100000001");
        FenraVelMainActivity activity = host.launch().get();

        // 1030: the server has no usable profile (it refuses an empty birth year).
        new UserInfoUploadTask(activity, "0", "", "170", "60").uploadUserInfo(false);
        // Person.top is polled until the upload's answer has replaced the top fragment.
        AppHost.idleUntil("the profile editor", () -> Person.top(activity) instanceof UserFragment, 30000);
        assertTrue(Person.top(activity) instanceof UserFragment);

        // 1025: the server no longer knows the session's token.
        SettingsManager.getInstance().setToken("no-such-token");
        // The load runs with the token set just above, so its request carries a token the server
        // rejects.
        new UserProfilesTask(activity).loadProfiles(false);
        AppHost.idleUntil("the login screen", () -> Person.top(activity) instanceof LoginFragment, 30000);
        assertTrue(Person.top(activity) instanceof LoginFragment);
        // The logout must show in the account state too, not only in the screen shown.
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
