/*
 * Checks the phone-number login page. An empty number and a too-short number each give their own
 * toast and leave LoginFragment on top. A valid number loads the server's mobile check page in the
 * top fragment's WebView. Back on that page steps the WebView's history instead of closing the
 * screen. Passing the SMS page for a new account opens the avatar and nickname screen and sends a
 * default head photo to the server.
 */
package com.calvelix.app.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.calvelix.app.AppHost;
import com.calvelix.app.Person;
import com.calvelix.app.R;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhoneLoginTest {
    @Test
    public void phonePageLogsInAndOpensAvatarScreen() throws Exception {
        AppHost host = AppHost.start();
        FenraVelMainActivity activity = host.launch().get();
        EditText phone = activity.findViewById(R.id.et_phone);

        phone.setText("");
        // Person.tap runs the click, so the toast can be read right after it.
        Person.tap(activity.findViewById(R.id.bt_submit));
        assertEquals(activity.getString(R.string.smssdk_write_mobile_phone), ShadowToast.getTextOfLatestToast());
        phone.setText("1391234");
        Person.tap(activity.findViewById(R.id.bt_submit));
        assertEquals(activity.getString(R.string.smssdk_write_right_mobile_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(Person.top(activity) instanceof LoginFragment);

        phone.setText("13912345678");
        Person.tap(activity.findViewById(R.id.bt_submit));
        WebView page = Person.top(activity).getView().findViewById(R.id.pull_refresh_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppHost.host + "/checkLoginMobile?cellPhone=13912345678"));

        // A wrong code shows the server's error page in the WebView; Back returns to the code page, still shown.
        shadowOf(page).pushEntryToHistory(url);
        shadowOf(page).pushEntryToHistory(AppHost.host + "/verifyCode");
        // Back must go back in the WebView, so the page stays visible on the earlier URL.
        activity.onBackPressed();
        assertEquals(url, page.getUrl());
        assertEquals(View.VISIBLE, page.getVisibility());

        // passSmsPage reports whether it got through the SMS page; the test fails at once if it
        // did not.
        assertTrue(Person.passSmsPage(page, url, "13912345678"));
        // The wait ends only when both the screen change and the upload to the server have
        // happened, or fails after 30 seconds.
        AppHost.idleUntil("the avatar screen and the head photo on the server", () -> Person.top(activity) instanceof EditPhotoAndNickFragment
                && AppHost.server.account("13912345678").avatar != null, 30000);

        assertTrue(Person.top(activity) instanceof EditPhotoAndNickFragment);
        // A new account gets a default head photo, which goes to the server with the request.
        assertNotNull(AppHost.server.account("13912345678").avatar);
    }
}
