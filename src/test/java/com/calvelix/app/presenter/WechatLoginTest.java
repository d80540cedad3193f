package com.calvelix.app.presenter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calvelix.app.AppHost;
import com.calvelix.app.Person;
import com.calvelix.app.R;
import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.calvelix.app.ui.fragment.EditPhotoAndNickFragment;
import com.calvelix.app.ui.fragment.UserFragment;
import com.fenravel.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WechatLoginTest {
    @Test
    public void firstWechatLoginTakesThePlatformIconAndOpensAvatarScreen() throws Exception {
        AppHost host = AppHost.start();
        FenraVelMainActivity activity = host.launch().get();
        ShareSDK.setAccount(Wechat.NAME, "wx-openid-1", "微信用户", "wx-token-1", Person.platformIcon(activity));

        Person.tap(activity.findViewById(R.id.weixin_btn));
        AppHost.idleUntil("the avatar screen", () -> Person.top(activity) instanceof EditPhotoAndNickFragment, 30000);

        // The server made the WeChat account when the app asked for its profile, which it does not have yet.
        assertEquals("weixin", AppHost.server.account("wx-openid-1").socialType);
        assertTrue(Person.top(activity) instanceof EditPhotoAndNickFragment);
        EditText nick = Person.top(activity).getView().findViewById(R.id.et_nick_name);
        assertEquals("微信用户", nick.getText().toString());
        // The icon was downloaded and is shown as the head photo, at the 58 dp head size.
        Bitmap photo = ((BitmapDrawable) ((ImageView) Person.top(activity).getView().findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
        assertEquals(DensityUtils.dpToPx(activity, 58), photo.getWidth());

        // Confirming opens the body data editor as for a third-party account: no back button text.
        Person.tap(Person.top(activity).getView().findViewById(R.id.bt_confirm));
        assertTrue(Person.top(activity) instanceof UserFragment);
        assertEquals("", ((Button) Person.top(activity).getView().findViewById(R.id.app_action_bar_btn1)).getText().toString());
    }
}
