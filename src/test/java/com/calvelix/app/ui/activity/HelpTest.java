package com.calvelix.app.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calvelix.app.AppHost;
import com.calvelix.app.R;
import com.calvelix.app.funtion.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Scanner;

import static com.calvelix.app.ui.activity.FirmwareUpdateTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help pages for the saved band model, and the service call. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HelpTest {

    @Test
    public void helpPagesForSavedModelAndServiceCall() throws Exception {
        AppHost host = AppHost.start();
        host.signedIn("13800138004");
        SettingsManager.getInstance().saveBtDevice("C0:FF:EE:00:00:02", "mini-0002");
        FenraVelMainActivity main = host.launch().get();
        main.findViewById(R.id.id_tab_my).performClick();
        AppHost.idle(500);
        main.findViewById(R.id.ll_help_service).performClick();

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                nextStarted(host.app, false, HelpActivity.class)).setup().get();
        help.findViewById(R.id.item_2).performClick();
        Intent page = nextStarted(host.app, false, HelpDetailsActivity.class);
        HelpDetailsActivity details = Robolectric.buildActivity(HelpDetailsActivity.class, page).setup().get();
        String url = shadowOf(details.mWebView).getLastLoadedUrl();
        assertEquals("file:///android_asset/bluetooth_mini.html", url);
        // The page the WebView was given is in the app's package.
        Scanner asset = new Scanner(details.getAssets().open(url.substring("file:///android_asset/".length())), "UTF-8");
        assertTrue(asset.useDelimiter("\\A").next().contains("<title>蓝牙连接问题"));
        assertEquals(help.getString(R.string.ble_connect_problem), details.mTitleText.getText().toString());

        AppHost.idle(500);
        help.findViewById(R.id.item_4).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("是否拨打客服电话 4001234567？", ((TextView) call.findViewById(R.id.message)).getText().toString());
        call.findViewById(R.id.confirm_btn).performClick();
        Intent dial = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }
}
