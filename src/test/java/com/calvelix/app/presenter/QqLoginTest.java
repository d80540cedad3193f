/*
 * Checks a QQ login from end to end. The server holds a social user for a QQ id, the ShareSDK
 * account for QQ is set to the same id and token, and tapping the QQ button logs in. Afterwards
 * the app's settings hold the server's profile, and the avatar screen opens with the server's head
 * photo address.
 */
package com.calvelix.app.presenter;


import com.calvelix.app.AppHost;
import com.calvelix.app.Person;
import com.calvelix.app.R;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.calvelix.app.ui.fragment.EditPhotoAndNickFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QqLoginTest {
    @Test
    public void qqLoginFetchesTheProfileAndOpensAvatarScreen() throws Exception {
        AppHost host = AppHost.start();
        // The id and token here must match the ones given to ShareSDK below, so the server finds
        // this user.
        Person.socialUserOnServer("qq", "qq-id-1", "qq-token-1", "13800000001");
        FenraVelMainActivity activity = host.launch().get();
        // This is set after launch and before the tap, so the QQ login reads this id, nickname and
        // token.
        ShareSDK.setAccount(QQ.NAME, "qq-id-1", "QQ昵称", "qq-token-1", null);

        Person.tap(activity.findViewById(R.id.qq_btn));
        // Waiting on the head address as well as the screen keeps the check from passing before
        // the profile is stored.
        AppHost.idleUntil("the avatar screen with the server's head photo", () -> Person.top(activity) instanceof EditPhotoAndNickFragment
                && AppHost.server.account("qq-id-1").headUrl.equals(SettingsManager.getInstance().getHeadUrl()), 30000);

        // The profile the server holds is the app's now.
        SettingsManager settings = SettingsManager.getInstance();
        // The test never writes the sex, birth year, height or weight into settings, so these
        // values can only have come from the login.
        assertFalse(settings.isMale());
        assertEquals(1990, settings.getBirthYear());
        assertEquals(165, settings.getHeight());
        assertEquals(52, settings.getWeight());
        // The avatar screen opens, with the head photo the server holds.
        assertTrue(Person.top(activity) instanceof EditPhotoAndNickFragment);
        assertEquals(AppHost.server.account("qq-id-1").headUrl, settings.getHeadUrl());
    }
}
