/*
 * Drives a band firmware update from the version check to the end of the flash. checkRomUpdate
 * asks the server about the stored firmware and hardware version; when an update applies, it sets
 * the shared updating flag, pauses band sync and starts a download service. The DFU broadcast then
 * tells the view to start, and startDfu flashes a zip from storage through the Nordic DFU library.
 * A 280-second countdown, Bluetooth turning off, and stopCountdown each clear the updating flag,
 * and the first two also report failure to the view. registerReceivers must be called before
 * unregisterReceivers.
 */
package com.calvelix.app.presenter;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calvelix.app.api.ApiClient;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.ble.BleConnectionManager;
import com.calvelix.app.ble.BleManager;
import com.calvelix.app.ble.BandManager;
import com.calvelix.app.ble.BluetoothLeDevice;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.appupdate.DownloadService;
import com.calvelix.app.funtion.dfu.DfuService;
import com.calvelix.app.model.entity.RomEntity;
import com.calvelix.app.model.entity.RomUpdate;
import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.ui.view.UpdateRomView;
import com.fenravel.utils.SettingsStore;
import com.fenravel.utils.StorageUtils;

import java.util.List;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

public class UpdateRomPresenter extends BasePresenter<UpdateRomView>{
    public UpdateRomPresenter(Context context, UpdateRomView view) {
        super(context, view);
    }

    public boolean dfuInProgress;
    /**
     * Seconds left before the update counts as failed; the handler counts it down and nothing here
     * sets it back to 280.
     */
    public int countdown = 280;

    /**
     * Each message 0 takes one second off countdown and queues the next tick, so the update has
     * countdown seconds to finish before the view gets onUpdateFailed.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if(countdown > 0){
                        countdown--;
                        sendEmptyMessageDelayed(0,1000);
                    }else{
                        view.onUpdateFailed();
                        saveUpdatingFlag(false);
                    }
                    break;
            }
        }
    };

    /**
     * One receiver handles both the app's DFU action and adapter state changes; pair this with
     * unregisterReceivers, which throws if the receiver was never registered.
     */
    public void registerReceivers(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvelix.app.presenter.UpdateRomPresenter.ACTION_DFU");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(stateReceiver, filter);
    }
    public void unregisterReceivers() {
        if(stateReceiver != null)
            context.unregisterReceiver(stateReceiver);
    }
    /**
     * Builds a product key from the first letter of the saved device name plus the hardware
     * version, for example "o" with hardware "2" gives "opal2", and sends it with the current
     * firmware version; the network call runs on the io scheduler and the result is handled on the
     * main thread.
     */
    public void checkRomUpdate(){
        if(context != null){
            String romVersion = AccountManager.getInstance().getRomVersion();
            String nameStr = SettingsStore.getString("bt_device_name","");
            String indexSubstring = nameStr.length() > 0 ? nameStr.substring(0, 1) : "";
            String modelCode = null;
            if(indexSubstring.length() > 0 &&  indexSubstring.equals("o")){
                modelCode = "opal";
            }else if(indexSubstring.length() > 0 &&  indexSubstring.equals("m")){
                modelCode = "mini";
            }
            String productKey = modelCode +AccountManager.getInstance().getHardwareVersion();
            subscription = ApiClient.getService().checkRomVersion(productKey,romVersion)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Observer<RomUpdate>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request is only printed; the view gets no callback, so it
                            // keeps whatever state it showed before.
                            e.printStackTrace();
                        }
                        @Override
                        public void onNext(RomUpdate romUpdate) {
                            // A response that is not marked success is taken to mean an update
                            // exists: the first entry of obj supplies the download URL, and band
                            // sync is paused before the download starts.
                            if(!romUpdate.isSuccess()){
                                List<RomEntity> obj = romUpdate.getObj();
                                RomEntity update = obj.get(0);
                                saveUpdatingFlag(true);
                                BandManager.getInstance().setSyncEnabled(false);
                                BandManager.getInstance().setRomUpdating(true);
                                startDownload(update.getRomUrl());
                            }else{
                                view.onUpToDate();
                            }
                        }
                    });
        }else{
            Log.d("UpdateChecker", "ROM检查更新失败");
        }
    }

    /**
     * The URL goes to DownloadService under the "url_rom" extra; the download itself runs in that
     * service.
     */
    public void startDownload(String downloadUrl){
        Intent it = new Intent(context, DownloadService.class);
        it.putExtra("url_rom",downloadUrl);
        context.startService(it);
    }

    /**
     * Returns at once if DfuService is already running, so a repeated call cannot start a second
     * flash to the same device.
     */
    public void startDfu(BluetoothLeDevice deviceToUpdate) {
        if(isDfuServiceRunning()){
            return;
        }

        // The firmware is read from opal.zip in the storage root, the file the download is
        // expected to leave there.
        final String target = StorageUtils.getRootDir() + StorageUtils.separator + "opal.zip";
        // Asks for a packet receipt notification every 4 packets and keeps the existing bond, so
        // the band stays paired after the flash.
        final DfuServiceInitiator starter = new DfuServiceInitiator(deviceToUpdate.getAddress())
                .setDisableNotification(true)
                .setDeviceName(deviceToUpdate.getName())
                .setPacketsReceiptNotificationsEnabled(true)
                .setPacketsReceiptNotificationsValue(4)
                .setKeepBond(true);
        starter.setZip(null,target);
        starter.start(context, DfuService.class);
    }

    /**
     * Looks for DfuService by class name among the services the ActivityManager reports as
     * running.
     */
    private boolean isDfuServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DfuService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if("com.calvelix.app.presenter.UpdateRomPresenter.ACTION_DFU".equals(action)){
                view.startUpdate();
            }
            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
                Log.i("BLE", "onReceive: bluetooth On");
                // The new state is read from BleManager rather than from the intent extras; only
                // STATE_OFF is acted on, and it ends the update as failed.
                switch (BleManager.getInstance().getBluetoothState()){
                    case BluetoothAdapter.STATE_OFF:
                        view.onUpdateFailed();
                        saveUpdatingFlag(false);
                        break;
                }
            }
        }
    };

    /**
     * Sends the first tick one second from now; the handler then keeps rescheduling itself until
     * countdown reaches 0 or stopCountdown removes it.
     */
    public void startCountdown() {
        countdownHandler.sendEmptyMessageDelayed(0,1000);
    }

    public void stopCountdown() {
        if(countdownHandler.hasMessages(0))
            countdownHandler.removeMessages(0);
        saveUpdatingFlag(false);
    }

    /**
     * Waits 2 seconds before turning DFU mode off and closing the view; the Handler is bound to
     * the calling thread's looper, so this must run on a thread that has one.
     */
    public void finishDfu(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BleConnectionManager.getInstance().setDfuMode(false);
                view.finishWithAnimation();
            }
        },2 * 1000);
    }

    /**
     * Stores the flag under AppUrls.notConnectedRomAction in the private "XINMOBSETTINGS"
     * preferences; commit writes synchronously, so the value is on disk before the method returns.
     */
    public void  saveUpdatingFlag(boolean value){
        SharedPreferences fenravelSettings = context.getSharedPreferences("XINMOBSETTINGS", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = fenravelSettings.edit();
        editor.putBoolean(AppUrls.notConnectedRomAction,value);
        editor.commit();
    }

}
