package com.calvelix.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.calvelix.app.AppHost;
import com.calvelix.app.Person;
import com.calvelix.app.R;
import com.calvelix.app.ui.activity.FenraVelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import standin.server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AvatarNickTest {
    @Test
    public void avatarAndNicknameGoToTheServer() throws Exception {
        AppHost host = AppHost.start();
        VendorServer.Account account = host.signedIn("13700000001");
        FenraVelMainActivity activity = host.launch().get();
        Person.tap(activity.findViewById(R.id.id_tab_my));
        Person.tap(activity.findViewById(R.id.ll_individual_data));
        Person.tap(activity.findViewById(R.id.ih_user_photo));
        EditPhotoAndNickFragment editor = (EditPhotoAndNickFragment) Person.top(activity);

        EditText nick = editor.getView().findViewById(R.id.et_nick_name);
        nick.setText("一二三四五六七八九十一二三四五六");
        assertEquals("昵称不能超过15个字", ShadowToast.getTextOfLatestToast());
        assertEquals("", nick.getText().toString());
        nick.setText("晨跑者");

        // A photo from the camera.
        Person.tap(editor.getView().findViewById(R.id.iv_photo));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
        AppHost.idle(1000);

        Person.tap(editor.getView().findViewById(R.id.bt_confirm));
        AppHost.idleUntil("the submit answered", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast())
                && Person.top(activity) instanceof UserDataFragment, 30000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("晨跑者", account.nickname);
        assertTrue(account.avatar.length > 0);
        assertTrue(Person.top(activity) instanceof UserDataFragment);
    }
}
