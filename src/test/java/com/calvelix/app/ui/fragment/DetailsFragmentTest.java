package com.calvelix.app.ui.fragment;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvelix.app.AppHost;
import com.calvelix.app.R;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.calvelix.app.ui.fragment.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWebView;

import static com.calvelix.app.Person.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A home row's details page and its tome:// links; Back closes one page, a reload link reloads the one below. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DetailsFragmentTest {

    @Test
    public void rowDetailsLinksBackAndInvalidToken() throws Exception {
        AppHost host = AppHost.start();
        host.signedIn("13800138001");
        host.bound();
        FenraVelMainActivity activity = host.launch().get();
        // The rows open their pages once the server's home data is in (its tip shows).
        AppHost.idleUntil("the server's home rows", () -> ((TextView) activity.findViewById(R.id.ts_tips_info)).length() > 0, 30000);

        ListView rows = (ListView) activity.findViewById(R.id.lv_home);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AppHost.idle(1200);
        DetailsFragment steps = (DetailsFragment) top(activity);
        String url = shadowOf(web(steps)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppHost.host + "/details/steps?"));
        assertTrue(AppHost.http(url).getResponseCode() == 200);
        assertEquals("今日运动记录", ((TextView) steps.rootView.findViewById(R.id.app_action_bar4_info)).getText().toString());

        // A link on the page opens a second details page; Back closes only that one.
        tapLink(steps, AppHost.host + "/details/heart");
        DetailsFragment heart = (DetailsFragment) top(activity);
        assertTrue(shadowOf(web(heart)).getLastLoadedUrl().startsWith(AppHost.host + "/details/heart?"));
        activity.onBackPressed();
        AppHost.idle(1200);
        assertEquals(steps, top(activity));

        tapLink(steps, AppHost.host + "/details/water");
        tapLink((DetailsFragment) top(activity), "tome://GoBack");
        assertEquals(steps, top(activity));

        // A page that closes with a reload request: the page below loads again.
        tapLink(steps, AppHost.host + "/details/water");
        tapLink((DetailsFragment) top(activity), "tome://GoBackReload");
        assertEquals(steps, top(activity));
        assertEquals(1, shadowOf(web(steps)).getReloadInvocations());

        tapLink(steps, "tome://InvalidToken");
        assertTrue(top(activity) instanceof LoginFragment);
        assertFalse(SettingsManager.getInstance().isLoggedIn());
    }

    static WebView web(BaseFragment fragment) {
        return (WebView) fragment.rootView.findViewById(R.id.pull_refresh_webview);
    }

    /** The person taps a link on the page the fragment shows. */
    static void tapLink(BaseFragment fragment, String url) {
        WebView view = web(fragment);
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
        if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url))
            view.loadUrl(url);
        AppHost.idle(1200);
    }
}
