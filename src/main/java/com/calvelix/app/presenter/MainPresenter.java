/*
 * Presenter for the main screen. It runs the app update check as an Rx request and drives the
 * view's checking and new-version dialogs, then starts the download service on request. It adds
 * fragments into R.id.main_content with optional animations and back-stack entries. Two broadcast
 * receivers link system and app events to the presenter: networkReceiver starts update checks when
 * Wi-Fi connects, and actionReceiver maps Bluetooth, GATT, login and network events to BLE calls,
 * uploads or view screens. Each register method must be paired with its unregister method, and
 * handleResume returns the BLE connection manager to the foreground and may reload profiles.
 */
package com.calvelix.app.presenter;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.calvelix.app.R;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.application.DebugConfig;
import com.calvelix.app.api.ApiClient;
import com.calvelix.app.ble.BleConnectionManager;
import com.calvelix.app.ble.BleManager;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.funtion.appupdate.DownloadService;
import com.calvelix.app.model.entity.ApkVersion;
import com.calvelix.app.model.entity.UpdateEntity;
import com.calvelix.app.presenter2.BasePresenter;
import com.calvelix.app.profile.UserInfoUploadTask;
import com.calvelix.app.profile.UserProfilesTask;
import com.calvelix.app.ui.view.FenraVelMainView;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.NetworkUtils;
import com.fenravel.utils.SensorServiceType;
import com.fenravel.utils.SettingsStore;

import java.util.List;

/**
 * 管理主窗体与主BLE服务
 */
public class MainPresenter extends BasePresenter<FenraVelMainView> {

    /**
     * Log tag used by handleResume; the update check logs under "UpdateChecker" instead.
     */
    private static String TAG = "FenraVelMainPresenter";
    /**
     * API level 33 (Android 13), from which registerInternalReceiver uses the overload that takes
     * a flags argument.
     */
    private static final int SDK_TIRAMISU = 33;
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;   // Context.RECEIVER_NOT_EXPORTED
    /**
     * Cleared by the first handleResume that finds the app in the foreground; while it is true,
     * the six-hour profile reload is skipped.
     */
    private boolean isFirstResume = true;   //是否第一次进入


    public MainPresenter(Context context, FenraVelMainView view) {
        super(context, view);
    }

    /*
    * 取消更新
     */
    public void cancelUpdateCheck() {
        // subscription comes from BasePresenter. Unsubscribing stops delivery to the observer, so
        // a dialog opened by showUpdateChecking is not hidden by this call.
        if (subscription != null)
            subscription.unsubscribe();
    }

    /**
     * 检查是否需更新APP
     */
    public void checkUpdate() {
        // With no context, nothing is requested and no check dialog is shown.
        if (context != null) {
            view.showUpdateChecking();
            // The server gets "xm2_" plus the version name along with the numeric version code;
            // for example, version name 1.2.0 is sent as "xm2_1.2.0".
            String szSymbol = "xm2_" + DebugConfig.getVersionName(context);
            int code = DebugConfig.getVersionCode(context);
            Log.d("UpdateChecker", "当前版本" + szSymbol);
            // A check still running is dropped for the new one.
            cancelUpdateCheck();
            // The request runs on the io scheduler and its results come back on the main thread,
            // where the observer calls the view.
            subscription = ApiClient.getService()
                    .checkApkVersion(szSymbol, code, null)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Observer<ApkVersion>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(ApkVersion apkVersion) {
                            // The flag is read in reverse: a true isSuccess means no update, and
                            // false means a newer version exists. Only in that case is getObj read
                            // for the explanation text and download URL.
                            boolean isNew = apkVersion.isSuccess();
                            Log.d("UpdateChecker", "检查版本更新");
                            if (!isNew) {
                                Log.d("UpdateChecker", "发现新版本");
                                view.hideUpdateChecking();
                                UpdateEntity updateEntity = apkVersion
                                        .getObj();
                                view.showNewVersion(
                                        updateEntity.getExplain(),
                                        updateEntity.getRomUrl());
                            } else {
                                view.hideUpdateChecking();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            // On failure the checking dialog is hidden and the error is only
                            // printed; there is no retry.
                            view.hideUpdateChecking();
                            throwable.printStackTrace();
                        }

                    });
        } else {
            Log.d("UpdateChecker", "自动检查更新失败");
        }
    }

    /**
     * 开启更新下载服务
     */
    public void downloadApk(String url) {

        // The dialog opens before DownloadService starts. The service reads the address from the
        // "url" extra.
        view.showDownloading();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        // Each call starts DownloadService with the URL it is given.
        context.startService(intent);

    }

    // 判断应用是否在前台
    public boolean isAppInForeground() {
        // Walks the running processes looking for one whose name equals this package and whose
        // importance is IMPORTANCE_FOREGROUND. It returns false when the list is null or nothing
        // matches.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        if (appProcessInfos != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 填充服务序列
     */
    public void fillList(List<SensorServiceType> data) {
        // The caller's list is emptied in place and refilled in SERVICE_ORDER array order, so any
        // earlier contents are lost.
        data.clear();

        for (int i = 0; i < SensorServiceType.SERVICE_ORDER.length; i++)
            data.add(SensorServiceType.SERVICE_ORDER[i]);

    }

    /**
     * 显示下级Fragment
     *
     * @param fragment         要显示的fragment
     */
    public void showFragment(FragmentManager mFragmentManager, Fragment fragment, boolean isChild) {
        // Passes true as isChild and its own isChild as add2Stack. The result has no animation and
        // no back-stack entry, its commit id is recorded, and the isChild argument only decides
        // whether the fragment is shown (true) or added hidden (false).
        performFragmentTransaction(mFragmentManager, fragment, true, AppUrls.AnimationType.ANIMATION_NONE, isChild);
    }

    public void showFragmentFade(FragmentManager mFragmentManager, Fragment fragment, Bundle bundle) {
        // Adds the fragment as a non-child with fade animations and a back-stack entry, and shows
        // it.
        fragment.setArguments(bundle);
        performFragmentTransaction(mFragmentManager, fragment, false, AppUrls.AnimationType.ANIMATION_FADE, true);
    }

    public void showFragmentSlide(FragmentManager mFragmentManager, Fragment fragment, Bundle bundle, boolean fromLeft) {
        fragment.setArguments(bundle);
        // fromLeft true picks the slide animations; false falls back to fade, not to
        // ANIMATION_NONE.
        performFragmentTransaction(mFragmentManager, fragment, false,
                fromLeft ? AppUrls.AnimationType.ANIMATION_LEFT : AppUrls.AnimationType.ANIMATION_FADE, true);
    }

    /**
     * Any AnimationType is accepted; values other than FADE and LEFT add no custom animation.
     */
    public void showFragmentAnimated(FragmentManager mFragmentManager, Fragment fragment, Bundle bundle, AppUrls.AnimationType animationType) {
        fragment.setArguments(bundle);
        performFragmentTransaction(mFragmentManager, fragment, false, animationType, true);
    }

    /**
     * Builds one transaction. Non-child fragments get the chosen animation and a back-stack entry.
     * Every fragment is added to R.id.main_content, the fragment treated as current is hidden, and
     * the new one is then shown or hidden according to add2Stack. The commit allows state loss, so
     * it does not throw if the activity has already saved its state. Only child transactions write
     * lastTransactionId.
     */
    public void performFragmentTransaction(FragmentManager mFragmentManager, Fragment fragment, boolean isChild, AppUrls.AnimationType animationType, boolean add2Stack) {
        FragmentTransaction fragmentTransaction = mFragmentManager
                .beginTransaction();
        if (!isChild) {
            switch (animationType) {
                // 设置自定义动画
                case ANIMATION_FADE:
                    // The arguments are enter, exit, pop-enter and pop-exit; the last two play
                    // when this back-stack entry is popped.
                    fragmentTransaction
                            .setCustomAnimations(android.R.anim.fade_in,
                                    android.R.anim.fade_out, android.R.anim.fade_in,
                                    android.R.anim.fade_out);
                    break;
                case ANIMATION_LEFT:
                    fragmentTransaction
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                    R.anim.slide_in_left, R.anim.slide_out_right);
                    break;
                default:
                    break;
            }
        }
        // 添加fragment
        fragmentTransaction.add(R.id.main_content, fragment);

        // 加入回退栈
        if (!isChild)
            fragmentTransaction.addToBackStack(null);
        // 隐藏当前的fragment
        List<Fragment> fragments = mFragmentManager.getFragments();
        // The back-stack count is used as the index of the visible fragment, and the guard keeps
        // that index inside the list. For example, with 2 back-stack entries and 3 fragments,
        // fragments.get(2) is hidden.
        if (fragments != null && mFragmentManager.getBackStackEntryCount() < fragments.size()) {
            Fragment f = fragments.get(mFragmentManager.getBackStackEntryCount());
            fragmentTransaction.hide(f);
        }
        // 隐藏或显示目标fragment
        if (add2Stack)
            fragmentTransaction.show(fragment);
        else
            fragmentTransaction.hide(fragment);
        // 提交事务
        try {
            // Child transactions skip addToBackStack, and commit returns a negative number in that
            // case, so that is the value stored.
            int result = fragmentTransaction.commitAllowingStateLoss();
            if (isChild)
                lastTransactionId = result;
        } catch (Exception e) {
            int result = fragmentTransaction.commitAllowingStateLoss();
            if (isChild)
                lastTransactionId = result;
        }
    }

    /**
     * Holds -1 until the first child transaction commits.
     */
    public int lastTransactionId = -1;

    //网络数据接收器
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on every connectivity change. Only a connected Wi-Fi network starts an update
            // check; a mobile connection alone does not.
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mMobileNetworkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            NetworkInfo mWifiNetworkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (mWifiNetworkInfo.isConnected()) {
                // Repeated broadcasts are bounded because checkUpdate cancels any running request
                // first, leaving at most one in flight.
                checkUpdate();
            }
        }
    };

    public void registerNetworkReceiver() {
        // Listens only for CONNECTIVITY_ACTION.
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerInternalReceiver(networkReceiver, networkFilter);
    }

    // 注册仅接收本应用及系统广播的接收器
    private void registerInternalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the flagged overload keeps the receiver from being exported to other apps;
        // older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= SDK_TIRAMISU) {
            context.registerReceiver(receiver, filter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    // 取消注册网络数据接收器
    public void unregisterNetworkReceiver() {
        // networkReceiver is set when the presenter is built, so the check always passes.
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so call this only after registerNetworkReceiver.
        if (networkReceiver != null)
            context.unregisterReceiver(networkReceiver);
    }

    //蓝牙操作和连接、退出
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The branches are exclusive string matches on the action; actions with no branch are
            // ignored.
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The state is read from BleManager, not from the broadcast's own state extra.
                int state = BleManager.getInstance().getBluetoothState();
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        UiUtils.logInfo("bluetooth state off");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        UiUtils.logInfo("bluetooth state on");
                        // When Bluetooth comes on, a bonded device is reconnected through
                        // BleConnectionManager; otherwise a scan starts.
                        if (BleManager.getInstance().hasBondedDevice()) {
                            BleConnectionManager.getInstance().onResume();
                        } else {
                            BleManager.getInstance().scan(true);
                        }
                        break;
                    default:
                        break;
                }
            } else if ("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECTED".equals(action)) {
                // GATT_FAILURE is the fallback when the extra is missing. Only GATT_SUCCESS counts
                // as a successful connect, so a missing status is reported as a failure.
                int status = intent.getIntExtra(
                        "com.calvelix.app.ble.BluetoothLeService.EXTRA_STATUS",
                        BluetoothGatt.GATT_FAILURE);

                if (status == BluetoothGatt.GATT_SUCCESS) {

                    // 首次绑定设备，主动通知HOME页更新
                    if (BleManager.getInstance().getCurrentDevice() != null) {
                        // The check must run before saveBtDevice below. Otherwise the stored
                        // address would never be empty and the first-bind refresh would never be
                        // sent.
                        if (SettingsManager.getInstance().getBtAddress() == null
                                || SettingsManager.getInstance().getBtAddress().isEmpty()) {
                            UiUtils.logInfo("first bond device,update home data");
                            Intent home = new Intent("com.calvelix.app.HomeFragment.ACTION_REFRESH_HOME");
                            context.sendBroadcast(home);
                        }
                        // 存储已配对设备
                        SettingsManager.getInstance().saveBtDevice(
                                BleManager.getInstance().getCurrentDevice().getAddress(),
                                BleManager.getInstance().getCurrentDevice().getName());
                        // With no current device, nothing is saved and no toast is shown.
                        UiUtils.showToastIfDebug(context,
                                "Connect success. Status: " + status);
                    }

                } else {
                    UiUtils.showToastIfDebug(context,
                            "Connect failed. Status: " + status);
                }
            } else if ("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_DISCONNECTED".equals(action)) {
                // 断开连接时不做处理
            } else if ("com.calvelix.app.ACTION_LOGOUT".equals(action)) {
                // Logout order: clear the logged-in flag, clear cookies, log out the account, ask
                // Home to refresh, then switch the view to the logout screen.
                AccountManager.getInstance().setLoggedIn(false);
                SystemHelper.clearCookies(context);
                AccountManager.getInstance().logout();
                SystemHelper.sendBroadcast(context, "com.calvelix.app.HomeFragment.ACTION_REFRESH");
                view.showScreen(logoutType);
            } else if ("com.calvelix.app.ACTION_NOUSERINFO".equals(action)) {
                UiUtils.logInfo("no user info");
                // The no-user-info screen is shown only when UiUtils.isUserLocked() is false.
                if (!UiUtils.isUserLocked())
                    view.showScreen(noUserInfoType);
            } else if ("com.calvelix.app.ACTION_LOGIN_USER".equals(action)) {
                view.showScreen(loginUserType);
            } else if ("com.calvelix.app.ACTION_LOGIN_MOBILE".equals(action)) {
                view.showScreen(loginMobileType);
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {//网络连接
                // When the network is available and the user's info is not yet marked as uploaded,
                // the stored profile is sent.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    UiUtils.showToastIfDebug(context, "network isConnected");
                    if (!SettingsManager.getInstance().isUserUpload()) {
                        // Sex is sent as "0" for male and "1" otherwise. Birth year, height and
                        // weight are sent as decimal strings, so a height of 175 becomes "175".
                        UserInfoUploadTask userInfoUploadTask = new UserInfoUploadTask(context,
                                SettingsManager.getInstance().isMale() ? "0" : "1",
                                String.valueOf(SettingsManager.getInstance().getBirthYear()),
                                String.valueOf(SettingsManager.getInstance().getHeight()),
                                String.valueOf(SettingsManager.getInstance().getWeight()));
                        userInfoUploadTask.uploadUserInfo(false);
                    }
                }

            } else if (action.equals("action_RegisterWebView")) {
                // The view is switched only while UiUtils.isRegisterPageOpen() is false.
                if (!UiUtils.isRegisterPageOpen())
                    view.showScreen(registerWebViewType);
            }
        }
    };

    /*
    注册蓝牙的广播接收器
     */
    public void registerActionReceiver() {
        // System Bluetooth-state and connectivity actions are combined with the app's own action
        // strings. CONNECTIVITY_ACTION is also in networkReceiver's filter, so when both are
        // registered, one change can trigger both an update check and a profile upload.
        IntentFilter bluetoothFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECTED");
        bluetoothFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_DISCONNECTED");
        bluetoothFilter.addAction("com.calvelix.app.ACTION_LOGOUT");
        bluetoothFilter.addAction("com.calvelix.app.ACTION_LOGIN_USER");
        bluetoothFilter.addAction("com.calvelix.app.ACTION_LOGIN_MOBILE");
        bluetoothFilter.addAction("com.calvelix.app.ACTION_NOUSERINFO");
        bluetoothFilter.addAction("action_RegisterWebView");
        bluetoothFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerInternalReceiver(actionReceiver, bluetoothFilter);
    }

    // 取消注册UI界面更新监听器
    public void unregisterActionReceiver() {
        // Same pairing rule as unregisterNetworkReceiver: call this only after
        // registerActionReceiver.
        if (actionReceiver != null)
            context.unregisterReceiver(actionReceiver);
    }

    /**
     * These codes are passed to view.showScreen by actionReceiver.
     */
    public int logoutType = 1;
    /**
     * The five codes, 1 to 5, are distinct, so showScreen can tell which broadcast asked for a
     * screen.
     */
    public int noUserInfoType = 2;
    public int loginUserType = 3;
    public int loginMobileType = 4;
    public int registerWebViewType = 5;

    public void handleResume() {
        // Marks the BLE connection manager as in the foreground and lets it resume its connection
        // work.
        if (BleConnectionManager.getInstance() != null) {
            BleConnectionManager.getInstance().setInBackground(false);
            BleConnectionManager.getInstance().onResume();
        }
        UiUtils.logInfo("FenraVelMainActivity onResume :" + BleConnectionManager.getInstance().isInBackground(context));
        if (isAppInForeground()) {// 应用在前台时，距上次超过6小时则刷新
            long currentTime = System.currentTimeMillis();
            // The stored "backTimeer" value is read as milliseconds and compared with the current
            // time; it defaults to 0 when missing.
            long time = SettingsStore.getLong("backTimeer", 0L);
            // 1000 * 60 * 60 * 6 = 21,600,000 ms, which is six hours and fits in an int. With a
            // stored value of 0, the gap always exceeds this, so profiles reload unless this is
            // the first foreground resume.
            if (currentTime - time >= 1000 * 60 * 60 * 6 && !isFirstResume) {
                Log.i(TAG, "onResume: shuaxin");
                UserProfilesTask userProfilesTask = new UserProfilesTask(context);
                userProfilesTask.loadProfiles(false);
            } else {
                Log.i(TAG, "onResume: 结束刷新");
            }
            // The flag is cleared only inside the foreground branch, so resumes while in the
            // background leave it set.
            isFirstResume = false;
            Log.i(TAG, currentTime + "+" + time + "---" + (currentTime - time));
        }
    }

    /**
     * 请求蓝牙打开
     */
    public void requestBluetoothEnable() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /*
    将#替换为换行符
     */
    public String replaceHashWithNewline(String input) {
        // Builds the result one character at a time, replacing only '#'. For example, "a#b"
        // becomes "a", newline, "b", and empty input returns "". A null input throws
        // NullPointerException at input.length().
        String output = "";
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '#') {
                output = output + "\n";
            } else {
                output = output + input.charAt(i);
            }
        }
        return output;
    }
}
