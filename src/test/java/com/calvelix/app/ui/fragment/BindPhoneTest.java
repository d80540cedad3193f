package com.calvelix.app.ui.fragment;

import android.webkit.WebView;

import com.calvelix.app.AppHost;
import com.calvelix.app.Person;
import com.calvelix.app.R;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BindPhoneTest {
    @Test
    public void qqUserWithoutPhoneBindsOneOnTheBindPage() throws Exception {
        AppHost host = AppHost.start();
        Person.socialUserOnServer("qq", "qq-id-2", "qq-token-2", null);
        FenraVelMainActivity activity = host.launch().get();
        ShareSDK.setAccount(QQ.NAME, "qq-id-2", "QQ昵称", "qq-token-2", null);

        // The server answers the profile fetch with 1037 (no phone number): the bind page opens.
        Person.tap(activity.findViewById(R.id.qq_btn));
        AppHost.idleUntil("the bind page", () -> Person.top(activity) instanceof RegisterWebViewFragment, 30000);
        assertTrue(Person.top(activity) instanceof RegisterWebViewFragment);
        WebView page = Person.top(activity).getView().findViewById(R.id.pull_refresh_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppHost.host + "/editPhoneNumberPage?"));

        String next = Person.passSmsPage(url, "13800000002");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next));
        AppHost.idleUntil("the avatar screen", () -> Person.top(activity) instanceof EditPhotoAndNickFragment
                && "13800000002".equals(AccountManager.getInstance().getAccessToken()), 30000);
        assertEquals("13800000002", AppHost.server.account("qq-id-2").phone);
        assertEquals("13800000002", AccountManager.getInstance().getAccessToken());
        assertTrue(Person.top(activity) instanceof EditPhotoAndNickFragment);
    }
}
