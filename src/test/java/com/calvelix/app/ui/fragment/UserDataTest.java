/*
 * Sets up a WeChat account that is already logged in, with its phone number on the server and in
 * SettingsManager, then opens the personal data page from the My tab. It checks the page title,
 * the name row and the masked phone row. Opening the body data editor from there must show a back
 * button with empty text, as for a third-party account.
 */
package com.calvelix.app.ui.fragment;

import android.widget.Button;
import android.widget.TextView;

import com.calvelix.app.AppHost;
import com.calvelix.app.Person;
import com.calvelix.app.R;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.calvelix.app.ui.widget.ItemHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UserDataTest {
    @Test
    public void personalDataPageOfAWechatUser() throws Exception {
        AppHost host = AppHost.start();
        // An earlier WeChat session with a bound phone number.
        Person.socialUserOnServer("weixin", "wx-id-2", "wx-token-2", "13500000002");
        // These settings are written before launch, so the app starts already logged in as this
        // account.
        SettingsManager s = SettingsManager.getInstance();
        s.setUserId("wx-id-2");
        s.setToken("wx-token-2");
        s.setPlatform("weixin");
        s.setTel("13500000002");
        s.setUserName("微信跑友");
        s.setLoggedIn(true);
        FenraVelMainActivity activity = host.launch().get();

        Person.tap(activity.findViewById(R.id.id_tab_my));
        Person.tap(activity.findViewById(R.id.ll_individual_data));
        UserDataFragment page = (UserDataFragment) Person.top(activity);
        assertEquals("个人资料", page.mActionBarText.getText().toString());
        assertEquals("微信跑友", subtitle(page.ih_name));
        // The phone number is shown with four digits hidden: 13500000002 becomes 135****0002.
        assertEquals("135****0002", subtitle(page.ih_tel));

        // The body data editor opens as for a third-party account: no back button text.
        Person.tap(page.getView().findViewById(R.id.ih_info));
        assertTrue(Person.top(activity) instanceof UserFragment);
        // For a third-party account the editor's first action-bar button has empty text.
        assertEquals("", ((Button) Person.top(activity).getView().findViewById(R.id.app_action_bar_btn1)).getText().toString());
    }

    // The row's second text: its value.
    private static String subtitle(ItemHelp item) {
        // Index 1 is the row's second child view; it must be a TextView or the cast throws.
        return ((TextView) item.getChildAt(1)).getText().toString();
    }
}
