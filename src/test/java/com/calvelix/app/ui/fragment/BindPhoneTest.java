package com.calvelix.app.ui.fragment;

import android.webkit.WebView;
import android.widget.EditText;

import com.calvelix.app.AppHost;
import com.calvelix.app.Person;
import com.calvelix.app.R;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import standin.server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BindPhoneTest {
    @Test
    public void wechatUserKeepingThePlatformPhotoBindsAPhoneAndKeepsOneAccountAcrossANicknameEditAndTheNextLogin() throws Exception {
        AppHost host = AppHost.start();
        ActivityController<FenraVelMainActivity> first = host.launch();
        ShareSDK.setAccount(Wechat.NAME, "wx-openid-2", "微信用户", "wx-token-2", Person.platformIcon(first.get()));

        // First sign-in: the platform's photo is kept, so no photo is uploaded; body data, then the main screen.
        Person.tap(first.get().findViewById(R.id.weixin_btn));
        AppHost.idleUntil("the avatar screen", () -> Person.top(first.get()) instanceof EditPhotoAndNickFragment, 30000);
        Person.tap(Person.top(first.get()).getView().findViewById(R.id.bt_confirm));
        Person.tap(Person.top(first.get()).getView().findViewById(R.id.finish_btn));
        AppHost.idleUntil("the main screen", () -> Person.top(first.get()) instanceof MainFragment, 30000);
        VendorServer.Account account = AppHost.server.account("wx-openid-2");
        assertNull(account.avatar);

        // Started again, the user signs in: the server answers the profile fetch with 1037 (no phone number), the bind page opens.
        first.pause().stop().destroy();
        FenraVelMainActivity activity = host.launch().get();
        Person.tap(activity.findViewById(R.id.weixin_btn));
        AppHost.idleUntil("the bind page", () -> Person.top(activity) instanceof RegisterWebViewFragment, 30000);
        WebView page = Person.top(activity).getView().findViewById(R.id.pull_refresh_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppHost.host + "/editPhoneNumberPage?"));

        assertTrue(Person.passSmsPage(page, url, "13800000002"));
        AppHost.idleUntil("the avatar screen", () -> Person.top(activity) instanceof EditPhotoAndNickFragment
                && "13800000002".equals(AccountManager.getInstance().getTel()), 30000);
        assertEquals("13800000002", account.phone);

        // The app now names the account by the uid the binding returned; the nickname reaches the same account.
        // (The screen ignores a tap within a second, real time, of the page's last navigation.)
        AppHost.idle(1000);
        ((EditText) Person.top(activity).getView().findViewById(R.id.et_nick_name)).setText("晨跑者");
        Person.tap(Person.top(activity).getView().findViewById(R.id.bt_confirm));
        AppHost.idleUntil("the body data editor", () -> Person.top(activity) instanceof UserFragment, 30000);
        assertEquals("晨跑者", account.nickname);
        Person.tap(Person.top(activity).getView().findViewById(R.id.finish_btn));
        AppHost.idleUntil("the main screen", () -> Person.top(activity) instanceof MainFragment, 30000);

        // Logged out and in again with WeChat: the avatar screen shows the account's nickname, then the main screen.
        Person.tap(activity.findViewById(R.id.id_tab_my));
        Person.tap(activity.findViewById(R.id.logout));
        Person.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        Person.tap(activity.findViewById(R.id.weixin_btn));
        AppHost.idleUntil("the avatar screen", () -> Person.top(activity) instanceof EditPhotoAndNickFragment, 30000);
        assertEquals("晨跑者", ((EditText) Person.top(activity).getView().findViewById(R.id.et_nick_name)).getText().toString());
        Person.tap(Person.top(activity).getView().findViewById(R.id.bt_confirm));
        Person.tap(Person.top(activity).getView().findViewById(R.id.finish_btn));
        AppHost.idleUntil("the main screen", () -> Person.top(activity) instanceof MainFragment, 30000);
    }
}
