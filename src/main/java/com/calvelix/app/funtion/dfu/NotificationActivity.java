package com.calvelix.app.funtion.dfu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvelix.app.ui.activity.FenraVelMainActivity;

/**
 * Target of the DFU notification: opens the app when it is not running, then closes.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTaskRoot()) {
            Intent intent = new Intent(this, FenraVelMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }
}
