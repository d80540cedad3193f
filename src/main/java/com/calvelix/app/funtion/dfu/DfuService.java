/*
 * Extends the DFU library's DfuBaseService, naming NotificationActivity as the activity its
 * notifications open.
 */
package com.calvelix.app.funtion.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
