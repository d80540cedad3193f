package com.calvelix.app.ui.fragment;

import android.webkit.WebView;
import android.widget.TextView;

import com.calvelix.app.AppHost;
import com.calvelix.app.R;
import com.calvelix.app.ble.BandManager;
import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.calvelix.app.ui.fragment.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.net.HttpURLConnection;
import java.util.Scanner;

import static com.calvelix.app.Person.top;
import static com.calvelix.app.ui.fragment.DetailsFragmentTest.tapLink;
import static com.calvelix.app.ui.fragment.DetailsFragmentTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Health and Community tabs, a tab link's page going back with a reload; About and the privacy page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HtmlFragmentTest {

    @Test
    public void tabsLoadAccountPagesOnceAndAboutShowsVersions() throws Exception {
        // The account must be signed in and bound before launch, so the main screen opens on its
        // tabs and connects to the band.
        AppHost host = AppHost.start();
        host.signedIn("13800138002");
        host.bound();
        FenraVelMainActivity activity = host.launch().get();
        // The About page shows what the band told once ready.
        AppHost.idleUntil("band ready", () -> BandManager.getInstance().isReady(), 30000);

        // The tab fragments live in the child manager of the activity's first fragment, so they
        // are found there by tag, not with top(activity).
        activity.findViewById(R.id.id_tab_health).performClick();
        AppHost.idle(1200);
        HtmlFragment health = (HtmlFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("healthtab");
        String url = shadowOf(web(health)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppHost.host + "/health/all?"));
        // With limit -1, split keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences even at the URL's end: "…?socialId=7" gives 2 pieces, so 1.
        assertEquals(url, 1, url.split("socialId=", -1).length - 1);
        assertTrue(page(url).contains("条记录"));

        // A link on the Health page opens its details; "go back and reload" reloads the Health page.
        tapLink(health, AppHost.host + "/details/sleep");
        DetailsFragment sleep = (DetailsFragment) top(activity);
        assertTrue(shadowOf(web(sleep)).getLastLoadedUrl().startsWith(AppHost.host + "/details/sleep?"));
        // The count is taken before the go-back, so the check compares before and after rather
        // than expecting an absolute number of reloads.
        int reloads = shadowOf(web(health)).getReloadInvocations();
        tapLink(sleep, "tome://GoBackReload");
        // Closing the details page must leave the tab host on top, not another page.
        assertTrue(top(activity) instanceof MainFragment);
        assertEquals(reloads + 1, shadowOf(web(health)).getReloadInvocations());

        activity.findViewById(R.id.id_tab_community).performClick();
        AppHost.idle(1200);
        url = shadowOf(web((HtmlFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("communitytab"))).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppHost.host + "/rank/community?"));
        assertEquals(url, 1, url.split("socialId=", -1).length - 1);
        assertTrue(page(url).contains("<b>138****8002: 0 步</b>"));

        activity.findViewById(R.id.id_tab_my).performClick();
        AppHost.idle(1200);
        activity.findViewById(R.id.ll_about).performClick();
        AppHost.idle(1200);
        AboutFragment about = (AboutFragment) top(activity);
        // The app name and the version are joined with no separator.
        assertEquals(activity.getString(R.string.app_name) + "1.0.0", text(about, R.id.app_version));
        // These match the band's firmware bytes {1, 0, 2, 3} joined with dots and its hardware
        // type, read once the band is ready.
        assertEquals("1.0.2.3", text(about, R.id.tv_rom_version));
        assertEquals("opal", text(about, R.id.tv_hardvare_type));
        about.rootView.findViewById(R.id.privacyPolicy).performClick();
        AppHost.idle(1200);
        IntroFragment privacy = (IntroFragment) top(activity);
        assertEquals("file:///android_asset/Privacypolicy.html", shadowOf((WebView) web(privacy)).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.about_privacy_title), text(privacy, R.id.app_action_bar_info));
    }

    private static String text(BaseFragment fragment, int id) {
        return ((TextView) fragment.rootView.findViewById(id)).getText().toString();
    }

    /**
     * The \A delimiter makes the whole stream one token; next() throws if the body is empty.
     */
    private static String page(String url) throws Exception {
        HttpURLConnection c = AppHost.http(url);
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
