/*
 * Shows the device-scan screen, with a button that opens ConnectActivity to add a device. The
 * button is refused with a toast while Bluetooth is off. initView creates an EmptyPagePresenter
 * and asks it to update this view; updateView itself does nothing.
 */
package com.calvelix.app.ui.fragment;

import android.content.Intent;

import butterknife.OnClick;

import com.calvelix.app.R;
import com.calvelix.app.ble.BleManager;
import com.calvelix.app.presenter.EmptyPagePresenter;
import com.calvelix.app.ui.activity.ConnectActivity;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.ui.view.ScanView;
import com.calvelix.app.util.UiUtils;

public class ScanViewFragment extends BaseFragment<EmptyPagePresenter> implements ScanView {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initView()
    {
        presenter = new EmptyPagePresenter(activity, this);
        presenter.updateView();
    }

    @Override
    public void updateView()
    {

    }

    @OnClick(R.id.app_action_bar_btn1)
    void AddNewDevice()
    {
        if (UiUtils.isRapidTap()) {
            return;
        }
        // When BleManager.getInstance() returns null, the Bluetooth check is skipped and
        // ConnectActivity still opens.
        if (BleManager.getInstance() != null) {
            if (!BleManager.getInstance().isBluetoothEnabled()) {
                UiUtils.showToast(activity, R.string.device_bluetooth_open);
                UiUtils.logError("请打开手机蓝牙");
                return;
            }
        }

        Intent intent = new Intent(activity, ConnectActivity.class);
        startActivity(intent);
        // Called after startActivity so the slide-in and slide-out animations apply to this
        // switch.
        activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }
}
