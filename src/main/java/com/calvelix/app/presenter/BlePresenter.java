/*
 * Presents the logout confirmation, the alarm repeat-day checks and the band readiness and sync
 * calls. The logout dialog only sends an app-wide ACTION_LOGOUT broadcast and does not log out by
 * itself. The three repeat-day checks each read the seven per-alarm day flags from SettingsManager
 * for one alarm index. The readiness check and the sync request both ask the BleManager and
 * BandManager singletons for state.
 */
package com.calvelix.app.presenter;

import android.content.Context;
import android.content.DialogInterface;

import com.calvelix.app.R;
import com.calvelix.app.ble.BleConnectionManager;
import com.calvelix.app.ble.BleManager;
import com.calvelix.app.ble.BandManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.MyView;
import com.calvelix.app.ui.widget.CallDialog;
import com.calvelix.app.util.UiUtils;

public class BlePresenter extends BasePresenter<MyView> {
    /**
     * Both fields are replaced on every showLogoutDialog call, so they only refer to the most
     * recent logout dialog.
     */
    private CallDialog.Builder builder;
    private CallDialog dialog;
    public BlePresenter(Context context, MyView view){
        super(context,view);
    }

    public void showLogoutDialog(){
        builder = new CallDialog.Builder(context);
        builder.setTitle(R.string.prompt);
        builder.setMessage(R.string.dialog_logout_message);

        // Confirm sends the logout broadcast before it dismisses the dialog. Cancel only dismisses
        // it.
        builder.setConfirmButton(R.string.logout,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                SystemHelper.sendBroadcast(context, "com.calvelix.app.ACTION_LOGOUT");
                dialog.dismiss();
            }
        });

        builder.setCancelButton(R.string.cancel,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * True only when all seven flags, 1 to 7, are set for the alarm.
     */
    public boolean isEveryDay(int index){
        return SettingsManager.getInstance().isAlarmDay1(index) &&SettingsManager.getInstance().isAlarmDay2(index) &&SettingsManager.getInstance().isAlarmDay3(index) &&SettingsManager.getInstance().isAlarmDay4(index) &&SettingsManager.getInstance().isAlarmDay5(index)
                && SettingsManager.getInstance().isAlarmDay6(index) && SettingsManager.getInstance().isAlarmDay7(index);
    }

    /**
     * True only when flags 6 and 7 are set and flags 1 to 5 are all clear. For example, flags 1, 6
     * and 7 set gives false.
     */
    public boolean isWeekendOnly(int index){
        return SettingsManager.getInstance().isAlarmDay6(index) && SettingsManager.getInstance().isAlarmDay7(index)&&
                !SettingsManager.getInstance().isAlarmDay1(index) &&!SettingsManager.getInstance().isAlarmDay2(index) &&!SettingsManager.getInstance().isAlarmDay3(index)
                &&!SettingsManager.getInstance().isAlarmDay4(index) &&!SettingsManager.getInstance().isAlarmDay5(index);
    }

    /**
     * The mirror of isWeekendOnly: flags 1 to 5 must all be set and flags 6 and 7 both clear. All
     * seven set gives false.
     */
    public boolean isWorkdaysOnly(int index){
        return !SettingsManager.getInstance().isAlarmDay6(index) && !SettingsManager.getInstance().isAlarmDay7(index) &&
                SettingsManager.getInstance().isAlarmDay1(index) && SettingsManager.getInstance().isAlarmDay2(index) && SettingsManager.getInstance().isAlarmDay3(index)
                && SettingsManager.getInstance().isAlarmDay4(index) && SettingsManager.getInstance().isAlarmDay5(index);
    }

    /**
     * Returns false in three cases: Bluetooth is off, which also logs an error; BleManager has no
     * instance; or the link is not connected or the band is not ready. True needs all three of
     * enabled, connected and band ready.
     */
    public boolean isBluetoothReady(){
        boolean ready = false;
        if(BleManager.getInstance() != null && !BleManager.getInstance().isBluetoothEnabled()){
            UiUtils.logError("please open bluetooth");
        }else if (BleManager.getInstance() != null && BleManager.getInstance().isConnected()&&BandManager.getInstance().isReady()) {
            ready = true;
        }
        return ready;
    }

    /**
     * The sync is always recorded, but started now only when the device reports ready.
     */
    public void requestSync(){
        BleConnectionManager.forceSync = true;
        // When this check fails, only the static forceSync flag stays set, and nothing in this
        // method starts the sync later.
        if(null!=BleManager.getInstance()&&BandManager.getInstance().isReady()){
            BleConnectionManager.getInstance().tryForceSync();
        }
    }

}
