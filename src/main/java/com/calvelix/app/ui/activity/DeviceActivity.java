/*
 * Shows and edits a connected band's settings switches, and offers restart, restore and unbind. On
 * open it registers for Bluetooth and GATT broadcasts, installs a data listener on BandManager and
 * shows a sync dialog. When the band's settings bytes arrive, the bits of byte 0 are put on five
 * switches and the dialog is dismissed. Later switch changes rebuild byte 0 from the switches and
 * write all bytes back, showing a progress dialog until a write broadcast for the sync-status UUID
 * arrives. The phone notify switch is also saved to SettingsManager. Closing clears the listener
 * and removes pending countdown messages.
 */
package com.calvelix.app.ui.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelix.app.R;
import com.calvelix.app.ble.BandManager;
import com.calvelix.app.ble.BluetoothLeService;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.presenter.UnbindPresenter;
import com.calvelix.app.ui.activity.base.BaseActivity;
import com.calvelix.app.ui.view.DeviceView;
import com.calvelix.app.ui.widget.switchbutton.SwitchButton;
import com.calvelix.app.util.GatedTask;
import com.fenravel.utils.GattUuids;

public class DeviceActivity extends BaseActivity<UnbindPresenter> implements DeviceView{

    @BindView(R.id.app_action_bar_btn1)Button mBackBtn;
    @BindView(R.id.app_action_bar_info)TextView mBarInfoText;

    @BindView(R.id.hand_bottom_View)View mHandBottomView;
    @BindView(R.id.hand_bottom_View2)View mHandBottomView2;
    @BindView(R.id.hand_bottom_text)TextView mHandText;
    @BindView(R.id.hand_control_layout)LinearLayout mHandLayout;

    @BindView(R.id.btn_ring_touch)SwitchButton mTouchBtn;
    @BindView(R.id.btn_ring_dbclick)SwitchButton mDoubleClickBtn;
    @BindView(R.id.btn_phone_notify)SwitchButton mPhoneNotifyBtn;
    @BindView(R.id.btn_ring_invert)SwitchButton mInvertBtn;
    @BindView(R.id.hand_contril)SwitchButton mHandControlBtn;
    @BindView(R.id.save_energy_btn)SwitchButton mSaveEnergyBtn;

    /**
     * Last settings received from the band: 20 bytes once set, and null until the first data
     * arrives. While it is null, no switch change is written.
     */
    private byte[] settingsBytes=null;
    /** True while the band's settings are put on the switches, which then write nothing back. */
    private boolean applyingSettings=false;
    /**
     * syncDialog waits for the band's settings. settingDialog is created on the first write and
     * reused after that.
     */
    private ProgressDialog syncDialog=null, settingDialog=null;
    private IntentFilter intentFilter=null;
    private BandManager deviceManager=null;

    /**
     * Ticks left before the countdown hides syncDialog.
     */
    private int countdown=5;
    /**
     * Message 0 counts down once per second. Starting at 5, the sixth message finds 0 and hides
     * syncDialog, about 5 seconds after updateView sends the first one, even if no settings have
     * arrived.
     */
    private Handler timeoutHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 0:
                    if(countdown>0){
                        countdown--;
                        timeoutHandler.sendEmptyMessageDelayed(0, 1000);
                    }else{
                        timeoutHandler.removeMessages(0);
                        syncDialog.hide();
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId(){
        return R.layout.fragment_device;
    }

    @Override
    protected void initView(){
        presenter = new UnbindPresenter(this, this);
        deviceManager = BandManager.getInstance();
        presenter.updateView();
    }

    @Override
    public void updateView(){
        // The first tick is queued now and handled after this method returns, by which time
        // syncDialog has been created below.
        timeoutHandler.sendEmptyMessage(0);

        mBarInfoText.setText(R.string.settings_rings);
        mBackBtn.setText(R.string.tab_settings);
        // Listeners are attached before the band's values arrive; changes made before then are not
        // written because settingsBytes is still null.
        mTouchBtn.setOnCheckedChangeListener(switchListener);
        mDoubleClickBtn.setOnCheckedChangeListener(switchListener);
        mInvertBtn.setOnCheckedChangeListener(switchListener);
        mHandControlBtn.setOnCheckedChangeListener(switchListener);
        mSaveEnergyBtn.setOnCheckedChangeListener(switchListener);

        // Phone notify is set before its listener is attached, so restoring the stored value does
        // not trigger a save.
        mPhoneNotifyBtn.setChecked(SettingsManager.getInstance().isPhoneNotify());
        mPhoneNotifyBtn.setOnCheckedChangeListener(switchListener);

        // The hand-control rows are hidden when the presenter reports a service device and shown
        // otherwise.
        if(presenter.isServiceDevice())
        {
            mHandLayout.setVisibility(View.GONE);
            mHandText.setVisibility(View.GONE);
            mHandBottomView.setVisibility(View.GONE);
            mHandBottomView2.setVisibility(View.GONE);
        }
        else
        {
            mHandLayout.setVisibility(View.VISIBLE);
            mHandText.setVisibility(View.VISIBLE);
            mHandBottomView.setVisibility(View.VISIBLE);
            mHandBottomView2.setVisibility(View.VISIBLE);
        }

        // Bluetooth state changes are registered for but not handled in gattReceiver, and the
        // connect and refresh actions have empty branches.
        intentFilter=new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_DATA_WRITE");
        intentFilter.addAction("com.calvelix.app.HomeFragment.ACTION_REFRESH");
        registerReceiver(gattReceiver, intentFilter);

        deviceManager.setRingDataListener(new BandManager.RingDataListener(){
            @Override
            public void onDataReceived(byte[] data){
                // Created once and then reused, so bytes the new data does not cover keep their
                // earlier values. Example: 8 bytes of data overwrite indexes 0 to 7 and leave 8 to
                // 19 as they were.
                if(settingsBytes == null)
                    settingsBytes=new byte[20];
                System.arraycopy(data, 0, settingsBytes, 0, Math.min(20, data.length));

                // Bit masks in byte 0: 1 touch, 2 invert, 4 double click, 8 hand control, 32 save
                // energy. Example: 13 is 8+4+1, which turns on hand control, double click and
                // touch.
                boolean touchState=1==(settingsBytes[0]&1);
                boolean doubleClickState=4==(settingsBytes[0]&4);
                boolean invertState=2==(settingsBytes[0]&2);
                boolean handState=8==(settingsBytes[0]&8);
                boolean saveEnergy=32==(settingsBytes[0]&32);
                // These setChecked calls fire switchListener, which returns while
                // applyingSettings is set, also when the dialog has already closed.
                applyingSettings=true;
                mTouchBtn.setChecked(touchState);
                mDoubleClickBtn.setChecked(doubleClickState);
                mInvertBtn.setChecked(invertState);
                mHandControlBtn.setChecked(handState);
                mSaveEnergyBtn.setChecked(saveEnergy);
                applyingSettings=false;
                dismissSyncDialog();
            }
        });

        syncDialog = ProgressDialog.show(DeviceActivity.this, "请稍后...", "正在获取设备设置...", true);
        syncDialog.setCancelable(true);
        // Cancelling the dialog removes the data listener, so settings that arrive later are
        // ignored.
        syncDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog){
                deviceManager.setRingDataListener(null);
            }
        });

        new Handler(Looper.getMainLooper()).postDelayed(new GatedTask(){
            @Override
            public void execute(){
                if(deviceManager.getState() != BluetoothLeService.STATE_DISCONNECTED){
                }
            }
        }, 300);
    }

    @OnClick(R.id.app_action_bar_btn1)
    void BackClick(){
        closeScreen();
    }

    @OnClick(R.id.btn_reset_device)
    void ResetClick(){
        BandManager.getInstance().restart();
        Toast.makeText(DeviceActivity.this, R.string.device_restarting, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.btn_restore_device)
    void RestoreClick(){
        BandManager.getInstance().restore();
        Toast.makeText(DeviceActivity.this, R.string.device_restoring, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.unbond_device_btn)
    void UnbondClick(){
        presenter.showUnbindDialog();
    }

    private CompoundButton.OnCheckedChangeListener switchListener=new CompoundButton.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            // Phone notify is stored locally, also before the band's settings have arrived.
            if(buttonView == mPhoneNotifyBtn)
                SettingsManager.getInstance().setPhoneNotify(isChecked);

            // No write happens before settings have been received, while the sync dialog is up,
            // or while the received settings are being applied.
            if(applyingSettings || syncDialog == null || syncDialog.isShowing() || (settingsBytes == null))
                return;

            // Byte 0 is rebuilt from the five switches alone, so bits 16, 64 and 128 become 0, and
            // the other 19 bytes are sent as last received. Example: touch and save energy on give
            // 1|32 = 33.
            settingsBytes[0]=0;
            if(mTouchBtn.isChecked())
                settingsBytes[0]|=1;
            if(mDoubleClickBtn.isChecked())
                settingsBytes[0]|=4;
            if(mInvertBtn.isChecked())
                settingsBytes[0]|=2;
            if(mHandControlBtn.isChecked())
                settingsBytes[0]|=8;
            if(mSaveEnergyBtn.isChecked())
                settingsBytes[0]|=32;

            // The dialog is shown before the write and hidden when a write broadcast with the
            // sync-status UUID arrives.
            setSettingDialogVisible(true);
            deviceManager.writeSettings(settingsBytes);

            // A phone notify change hides the dialog right away instead of waiting for that
            // broadcast.
            if(buttonView == mPhoneNotifyBtn){
                setSettingDialogVisible(false);
            }
        }
    };

    /**
     * Creates settingDialog lazily with ProgressDialog.show, which already displays it; the
     * visible flag then shows or hides it.
     */
    private void setSettingDialogVisible(boolean visible){
        if(settingDialog == null){
            settingDialog=ProgressDialog.show(DeviceActivity.this, "请稍后...", "正在设置戒指...", true);
            settingDialog.setCancelable(true);
            settingDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialog){
                }
            });
        }

        if(visible){
            settingDialog.show();
        }else{
            settingDialog.hide();
        }
    }

    /**
     * Unlike setSettingDialogVisible, this does nothing when the dialog has not been created yet.
     */
    private void toggleSettingDialog(boolean show){
        if(settingDialog != null){
            if(show){
                settingDialog.show();
            }else{
                settingDialog.hide();
            }
        }
    }

    private BroadcastReceiver gattReceiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){
            String action=intent.getAction();
            if("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECTED".equals(action)){

            }else if("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_DISCONNECTED".equals(action)){
                dismissSyncDialog();
            }else if("com.calvelix.app.HomeFragment.ACTION_REFRESH".equals(action)){

            }else if("com.calvelix.app.ble.BluetoothLeService.ACTION_DATA_WRITE".equals(action)){
                // Only a write to the sync-status characteristic ends the setting dialog; writes
                // with other UUIDs leave it up.
                String identifier=intent.getStringExtra("com.calvelix.app.ble.BluetoothLeService.EXTRA_UUID");
                if(identifier.equals(GattUuids.SYNC_STATUS.toString()))
                    setSettingDialogVisible(false);
            }
        }
    };

    /**
     * Called when settings arrive, on disconnect and on destroy; a null check covers the case
     * where the dialog was never created.
     */
    private void dismissSyncDialog(){
        if(syncDialog != null)
            syncDialog.dismiss();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes the receiver registered in updateView, then both dialogs, so no dialog window is
        // left after the activity.
        unregisterReceiver(gattReceiver);
        dismissSyncDialog();
        toggleSettingDialog(false);
        if(settingDialog != null)
            settingDialog.dismiss();
        // Also when the system ends the screen: the manager keeps no listener into it.
        if(deviceManager != null)
            deviceManager.setRingDataListener(null);
    }

    @Override
    public void closeScreen(){
        // The listener is cleared before finishing so BandManager no longer calls into this
        // screen. Setting deviceManager to null also makes onDestroy skip its own clear.
        if(deviceManager != null){
            deviceManager.setRingDataListener(null);
            deviceManager=null;
        }
        // Stops the countdown so it no longer touches syncDialog after the screen closes.
        timeoutHandler.removeMessages(0);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed(){
        closeScreen();
    }

    @Override
    public void onUnbound(){
        // Only shows the toast; this screen stays open.
        Toast.makeText(DeviceActivity.this, R.string.device_unbinded_success, Toast.LENGTH_SHORT).show();
    }
}
