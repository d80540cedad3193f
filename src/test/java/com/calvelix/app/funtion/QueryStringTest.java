package com.calvelix.app.funtion;

import com.calvelix.app.AppHost;
import com.calvelix.app.application.AppUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The common query string that names the user on every server page and task. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QueryStringTest {
    @Test
    public void queryNamesTheUserAndABoundBandsMac() throws Exception {
        AppHost host = AppHost.start();
        VendorServer.Account account = host.signedIn("13000000001");
        host.launch();
        AccountManager accounts = AccountManager.getInstance();

        String query = accounts.buildQueryString(AppHost.host + "/getUserProfiles?");
        assertTrue(query, query.startsWith("&appType=0&android=1&authToken=" + account.token
                + "&socialType=mobile&socialId=" + account.uid + "&channel=10000&phoneType="));
        // No band name saved: the CARE family; no band connected: an empty deviceType.
        assertTrue(query, query.endsWith("%3BCARE&deviceType="));
        assertEquals('?', accounts.buildQueryString(AppHost.host + "/page").charAt(0));

        // A bound band's MAC follows the token part, in the url's query; the server still finds the user.
        accounts.setMacAddress("AA:BB:CC:DD:EE:FF");
        query = accounts.buildQueryString(AppHost.host + "/getUserProfiles?");
        assertTrue(query, query.startsWith("&appType=0&android=1&authToken=" + account.token
                + "&socialType=mobile&macAddress=AABBCCDDEEFF&socialId=" + account.uid + "&channel=10000&"));
        AppHost.http(AppUrls.buildUserProfilesUrl("0", "1990", "175", "70"));
        assertEquals(Integer.valueOf(175), account.height);

        // A WeChat account is named by its openid.
        SettingsManager.getInstance().setPlatform("weixin");
        assertTrue(accounts.buildQueryString("/page").contains("&weixin_openid=" + account.uid + "&"));
    }
}
