/*
 * Lets the user pick one of three device types and runs BLE scanning and binding for it through
 * BindPresenter. Picking a type resets the panels, which stops any scan and calls logout, then
 * switches the panels with showDeviceType and starts a new scan. Each scan result goes to the
 * presenter: a new address is added, and a known one gets its RSSI refreshed. The back button, the
 * search and bond back buttons and onBackPressed all run the same steps: stop the scan, log out,
 * dismiss the disconnect dialog and finish. The scan listener and scan receiver set up in initView
 * are removed again in onDestroy.
 */
package com.calvelix.app.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelix.app.R;
import com.calvelix.app.ble.BleManager;
import com.calvelix.app.ble.BluetoothLeDevice;
import com.calvelix.app.ble.BandManager;
import com.calvelix.app.presenter.BindPresenter;
import com.calvelix.app.ui.activity.base.BaseActivity;
import com.calvelix.app.ui.view.ConnectView;
import com.calvelix.app.ui.widget.GifMovieView;
import com.zhy.android.percent.support.PercentLinearLayout;

/**
 * Screen for choosing a device type (1, 2 or 3) and running the scan-and-bind flow for it. The
 * presenter calls back through the ConnectView methods below.
 */
public class ConnectActivity extends BaseActivity<BindPresenter> implements ConnectView
{
    // 手动搜寻配件layoout
    @BindView(R.id.select_device_connet) PercentLinearLayout mSelectDeviceLayout;
    @BindView(R.id.connecting_layout) PercentLinearLayout mConnectingLayout;
    @BindView(R.id.device_pic) ImageView mDeviceChickPic;
    @BindView(R.id.click_device_info) TextView mClickDeviceInfo;
    @BindView(R.id.searching_text) TextView mSearchingText;
    @BindView(R.id.close_device_text) TextView mCloseDeviceInfo;

    @BindView(R.id.connected_layout) PercentLinearLayout mConnectedLayout;
    @BindView(R.id.care_searching_layout) RelativeLayout mCareSearchingLayout;
    @BindView(R.id.click_device_title) TextView mBondDeviceTitle;
    @BindView(R.id.reconnet_btn) TextView mReOrStopConnet;
    @BindView(R.id.device_gif) GifMovieView mDeviceGif;

    /**
     * Shared BleManager singleton, kept so onDestroy can clear the scan listener installed in
     * initView; it is set to null after that.
     */
    private BleManager bleManager = null;

    @Override
    public void updateView()
    {
        resetLayouts();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_connet;
    }

    @Override
    protected void initView()
    {
        // The presenter is created first because every later step here, including the scan
        // listener, goes through it.
        presenter = new BindPresenter(this, this);

        bleManager = BleManager.getInstance();
        presenter.updateView();

        // Runs for each scan result. Only devices the presenter accepts for the current type are
        // kept, and an address that is already listed is refreshed instead of being added twice.
        bleManager.setScanListener(new BleManager.ScanListener()
        {
            @Override
            public void onDeviceFound(BluetoothLeDevice device)
            {
                if(device != null)
                    Log.d("onLeScan:"+device.getName(),"checkDeviceFilter:"+presenter.matchesDeviceType(device));
                if(presenter.matchesDeviceType(device))
                {
                    Log.d("find device "+device.getName(),"deviceInfoExists:"+presenter.hasDeviceAddress(device.getAddress()));
                    if(!presenter.hasDeviceAddress(device.getAddress()))
                        presenter.addDevice(device);
                    else
                    {
                        // Known address: the existing entry is looked up by its BluetoothDevice
                        // and given the new RSSI.
                        presenter.findDeviceByAddress(device.getDevice()).update(device.getRssi());
                    }
                }
            }
        });
        // Registered here and unregistered in onDestroy, so the pair spans the screen's lifetime.
        presenter.registerScanReceiver();
    }

    @OnClick(R.id.care_btn)
    void CareClick()
    {
        // The type must be set before showDeviceType, which reads it to choose the layout.
        presenter.deviceType = 3;
        resetLayouts();
        showDeviceType(presenter.deviceType);
        // Stops any running scan and then starts a fresh one for the chosen
        // type.
        restartScan();
    }

    @OnClick(R.id.mini_btn)
    void MiniClick()
    {
        presenter.deviceType = 2;
        // resetLayouts already stops the scan and calls logout before the new type's panels are
        // shown; logout is then called once more here.
        resetLayouts();
        presenter.logout();
        showDeviceType(presenter.deviceType);
        restartScan();
    }

    @OnClick(R.id.opal_btn)
    void OpalClick()
    {
        presenter.deviceType = 1;
        resetLayouts();
        presenter.logout();
        showDeviceType(presenter.deviceType);
        restartScan();
    }

    @OnClick(R.id.back_btn)
    void BackClick()
    {
        // Stops the scan and logs out before the screen closes, so no scan keeps running after it
        // is gone.
        stopScan();
        presenter.logout();
        presenter.dismissDisconnectDialog();
        finishWithAnimation();
    }

    @OnClick(R.id.search_back_btn)
    void StopSearchConnect()
    {
        // Same exit steps as BackClick.
        stopScan();
        presenter.logout();
        presenter.dismissDisconnectDialog();
        // back and stop search and connect
        finishWithAnimation();
    }

    @OnClick(R.id.bond_back_btn)
    void StopBondConnect()
    {
        // back and stop bond connect
        stopScan();
        presenter.logout();
        presenter.dismissDisconnectDialog();
        finishWithAnimation();
    }

    @OnClick(R.id.reconnet_btn)
    void ReOrStopConnet()
    {
        // Only types 1 and 2 open the disconnect dialog. For type 3, showDeviceType clears this button's
        // text and a tap does nothing.
        switch(presenter.deviceType)
        {
            case 1:
            case 2:
                presenter.showDisconnectDialog();
                break;
        }
    }

    // show the device selection and stop scanning
    public void resetLayouts()
    {
        mSelectDeviceLayout.setVisibility(View.VISIBLE);
        mConnectingLayout.setVisibility(View.GONE);
        mConnectedLayout.setVisibility(View.GONE);
        // Stopping here means every type switch starts with no scan running.
        stopScan();
        presenter.logout();
        // If BleManager still reports a connected device, auto-reconnect is turned back on in
        // BandManager.
        if(BleManager.getInstance().getCurrentDevice()!=null)
            BandManager.getInstance().setAutoConnect(true);
    }

    /**
     * Switches the panels and texts for a device type. Any other value
     * leaves the views untouched.
     */
    @Override
    public void showDeviceType(int deviceType)
    {
        switch (deviceType)
        {
            case 1:
                // 选择opal设备以后
                mDeviceGif.setMovieResource(R.drawable.opal_search);
                mSelectDeviceLayout.setVisibility(View.GONE);
                mConnectingLayout.setVisibility(View.VISIBLE);
                mReOrStopConnet.setText(getText(R.string.bong_no_light));
                mCloseDeviceInfo.setText(R.string.close_band_text);
                mDeviceChickPic.setBackgroundResource(R.drawable.opal_click);
                mClickDeviceInfo.setText(R.string.click_band_light);
                mBondDeviceTitle.setText(R.string.wait_check);
                mSearchingText.setText(getText(R.string.band_searching));
                mCareSearchingLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                // Mini连接显示
                mDeviceGif.setMovieResource(R.drawable.mini_search);
                mSelectDeviceLayout.setVisibility(View.GONE);
                mConnectingLayout.setVisibility(View.VISIBLE);
                mReOrStopConnet.setText(getText(R.string.ring_no_light));
                mDeviceChickPic.setBackgroundResource(R.drawable.mini_click);
                mCloseDeviceInfo.setText(R.string.close_ring_text);
                mClickDeviceInfo.setText(R.string.click_ring_light);
                mBondDeviceTitle.setText(R.string.wait_check);
                mSearchingText.setText(getText(R.string.ring_searching));
                mCareSearchingLayout.setVisibility(View.INVISIBLE);
                break;
            case 3:
                // Care连接显示
                mSelectDeviceLayout.setVisibility(View.GONE);
                // Type 3 goes straight to the connected panel with no search animation, and
                // mCloseDeviceInfo keeps whatever text it had.
                mConnectedLayout.setVisibility(View.VISIBLE);
                mDeviceChickPic.setBackgroundResource(R.drawable.acare_press);
                mClickDeviceInfo.setText(R.string.care_connect_info);
                mCareSearchingLayout.setVisibility(View.VISIBLE);
                mReOrStopConnet.setText("");
                mSearchingText.setText(getText(R.string.bond_care));
                mBondDeviceTitle.setText(R.string.bond_care);
                break;
        }
    }

    private void restartScan()
    {
        // Checking scanning avoids stopping a scan that is not running. The start that follows
        // passes the same false flag as every stopScan call in this class.
        if(presenter.scanning)
            presenter.stopScan(false);
        presenter.startScan(false);
    }

    @Override
    public void onDestroy()
    {
        // The scan is stopped before the listener is cleared, so no late result reaches this
        // screen. super.onDestroy runs last, after the receiver is unregistered.
        stopScan();
        // must be removed call-back
        bleManager.setScanListener(null);
        bleManager = null;
        presenter.unregisterScanReceiver();
        super.onDestroy();
    }

    @Override
    public void showConnected()
    {
        // Only swaps the connecting panel for the connected one.
        mConnectingLayout.setVisibility(View.GONE);
        mConnectedLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindSuccess()
    {
        // Binding succeeded: a short toast is shown, then the screen closes with the back
        // transition.
        Toast.makeText(this, R.string.device_binded_success, Toast.LENGTH_SHORT).show();
        finishWithAnimation();
    }

    @Override
    public void stopScan()
    {
        // Used through the view interface and by every exit path; it always passes false to the
        // presenter.
        presenter.stopScan(false);
    }

    @Override
    public void onBackPressed()
    {
        stopScan();
        presenter.logout();
        presenter.dismissDisconnectDialog();
        finishWithAnimation();
    }

    @Override
    public void finishWithAnimation()
    {
        finish();
        // The slide directions are the reverse of the forward transition used in openConnectHelp.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void openConnectHelp(int deviceType)
    {
        String text = getResources().getString(R.string.ble_connect_problem);
        // Stays empty for any type other than 1, 2 or 3, and the help screen is then sent an empty
        // url extra.
        String type = "";
        switch (deviceType)
        {
            case 1:
                type = "file:///android_asset/bluetooth_opal.html";
                break;
            case 2:
                type = "file:///android_asset/bluetooth_mini.html";
                break;
            case 3:
                type = "file:///android_asset/bluetooth_acare.html";
                break;
        }
        // Uses the same url and title extras that HelpActivity sends to HelpDetailsActivity.
        Intent intent = new Intent(ConnectActivity.this,HelpDetailsActivity.class);
        intent.putExtra("url",type);
        intent.putExtra("title",text);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }
}
