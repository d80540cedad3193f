/*
 * Shows the settings tab: the account name and head photo, the bound band's name and picture,
 * three alarm rows, an auto-sync switch, debug switches and, in debug builds, the current server
 * host. initView creates a BlePresenter and asks it to update the view. The MyView callback
 * updateView then fills every view from SettingsManager, AccountManager and BleManager, attaches
 * the shared switch and alarm listeners, registers a broadcast receiver and marks the fragment
 * active. onDestroy undoes the registration and the account listener. Alarm edits go from a switch
 * into SettingsManager and then into a sync request through the presenter. SettingsManager calls
 * back into the alarm listener to redraw single rows.
 */
package com.calvelix.app.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelix.app.R;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.application.DebugConfig;
import com.calvelix.app.ble.BleManager;
import com.calvelix.app.ble.BleConnectionManager;
import com.calvelix.app.ble.BandManager;
import com.calvelix.app.ble.BluetoothLeDevice;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.presenter.BlePresenter;
import com.calvelix.app.ui.activity.ConnectActivity;
import com.calvelix.app.ui.activity.DeviceActivity;
import com.calvelix.app.ui.activity.HelpActivity;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.ui.view.MyView;
import com.calvelix.app.ui.widget.switchbutton.SwitchButton;
import com.calvelix.app.util.GatedTask;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.SettingsStore;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

/**
 * Most clicks are guarded by a UiUtils repeat check, so a fast double tap opens only one screen.
 * Sub-screens are pushed through the activity's main presenter with a slide animation.
 */
public class MyFragment extends BaseFragment<BlePresenter> implements MyView {

    @BindView(R.id.tv_user_name)
    TextView mUserNameTv;
    @BindView(R.id.iv_user_head_image)
    CircleImageView mUserHeadImage;
    @BindView(R.id.device_image)
    ImageView mDeviceImage;
    @BindView(R.id.tv_device_name)
    TextView mDeviceNameTv;
    @BindView(R.id.info_device)
    LinearLayout mDeviceInfoLayout;

    @BindView(R.id.btn_clock1)
    SwitchButton btn_clock1;

    @BindView(R.id.btn_clock2)
    SwitchButton btn_clock2;

    @BindView(R.id.btn_clock3)
    SwitchButton btn_clock3;

    @BindView(R.id.btn_auto_sync)
    SwitchButton btn_auto_sync;

    @BindView(R.id.btn_debug1)
    SwitchButton btn_debug1;

    @BindView(R.id.btn_debug3)
    SwitchButton btn_debug3;

    @BindView(R.id.text_clock1)
    TextView textClock1;

    @BindView(R.id.text_clock2)
    TextView textClock2;

    @BindView(R.id.text_clock3)
    TextView textClock3;

    @BindView(R.id.app_action_bar_btn1)
    Button mBackBtn;

    @BindView(R.id.app_action_bar_info)
    TextView mTitleText;

    @BindView(R.id.server_text_layout)
    LinearLayout mServerLayout;
    @BindView(R.id.now_server_text)
    TextView mServerText;

    /**
     * Decides the device row text in refreshDeviceView and which screen DeviceClick opens. It is
     * set true by the device broadcast or by a bound device found in updateView, and set false
     * only by the unbind broadcast.
     */
    private boolean deviceConnected = false;
    /**
     * Name shown in the device row while connected. It is not the stored name that
     * refreshDeviceImage reads.
     */
    private String deviceName = "";
    private IntentFilter btFilter;
    /**
     * Read in updateView from a private preferences file under the key equal to
     * AppUrls.checkDeviceAction. It counts only together with a device that is known for the
     * stored address.
     */
    private boolean deviceBound;

    /**
     * Opens the user data screen, with a fixed Chinese title passed as a text bundle.
     */
    @OnClick(R.id.individual_data)
    void IndividualDataClick() {
        activity.mainPresenter.showFragmentSlide(activityFragmentManager, new UserDataFragment(), UiUtils.newTextBundle("个人资料"), true);
    }


    /**
     * Opens ClockFragment for alarm slot 0. The other two handlers pass 1 and 2, the same indexes
     * SettingsManager uses for the three alarms.
     */
    @OnClick(R.id.btn_clock1)
    void Clock1SeetingClick() {

        if (!UiUtils.isRapidRepeat()) {

            Bundle args = new Bundle();
            args.putInt("clock_index", 0);
            activity.mainPresenter.showFragmentSlide(activityFragmentManager, new ClockFragment(), args, true);
        }
    }

    @OnClick(R.id.btn_clock2)
    void Clock2SeetingClick() {

        if (!UiUtils.isRapidRepeat()) {

            Bundle args = new Bundle();
            args.putInt("clock_index", 1);
            activity.mainPresenter.showFragmentSlide(activityFragmentManager, new ClockFragment(), args, true);
        }
    }

    @OnClick(R.id.btn_clock3)
    void Clock3SeetingClick() {

        if (!UiUtils.isRapidRepeat()) {

            Bundle args = new Bundle();
            args.putInt("clock_index", 2);
            activity.mainPresenter.showFragmentSlide(activityFragmentManager, new ClockFragment(), args, true);
        }
    }

    /**
     * The dialog itself comes from the presenter. This handler uses isRapidTap rather than
     * isRapidRepeat.
     */
    @OnClick(R.id.btn_logout)
    void LogoutClick() {
        if (!UiUtils.isRapidTap()) {
            presenter.showLogoutDialog();
        }
    }


    @OnClick(R.id.btn_debug3)
    void Debug3Setting() {

        if (UiUtils.isRapidTap()) {
        }
    }

    /**
     * Opens MotionFragment with no arguments.
     */
    @OnClick(R.id.btn_debug4)
    void Debug4Setting() {

        if (!UiUtils.isRapidRepeat()) {
            activity.mainPresenter.showFragmentSlide(activityFragmentManager, new MotionFragment(), null, true);
        }
    }

    @OnClick(R.id.btn_about)
    void AboutClick() {

        if (!UiUtils.isRapidRepeat()) {
            activity.mainPresenter.showFragmentSlide(activityFragmentManager, new AboutFragment(), null, true);
        }
    }


    /**
     * Set to this fragment at the end of updateView and back to null in onDestroy. The switch
     * listener clears the alarms-synced flag only while this is non-null and both it and its
     * parent fragment are visible.
     */
    private MyFragment activeFragment = null;

    /**
     * Handles three app actions: a device check that marks the current device as connected, an
     * unbind that marks it as disconnected, and a server change that redraws the host line.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a non-null current device from BleManager changes anything. Without one, the
            // flag and the row stay as they were.
            if (AppUrls.checkDeviceAction.equals(action)) {

                BluetoothLeDevice device = BleManager.getInstance().getCurrentDevice();

                if (device != null) {
                    deviceName = device.getName();
                    deviceConnected = true;
					/*
					 * Refresh device item in MyFragment
					 */
                    refreshDeviceView();
                }
            } else if ("com.calvelix.app.ACTION_BT_LOGOUT".equals(action)) {
                UiUtils.logInfo("unbind devcie :" + SettingsManager.getInstance().getBtAddress());
                // After unbinding, auto-reconnect is turned off and a sync request is recorded.
                deviceConnected = false;
				/*
				 * Refresh device item in MyFragment
				 */
                refreshDeviceView();
                BandManager.getInstance().setAutoConnect(false);
                BleConnectionManager.forceSync = true;
            } else if ("com.calvelix.app.SEVER_CHANGE".equals(action)) {
                // Reads the host through AppUrls.getHost(), whereas updateView shows
                // AppUrls.defaultHost after reloading it from the store.
                mServerText.setText(getString(R.string.now_server) + AppUrls.getHost());
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    /**
     * The presenter is built here, before any click can reach it, because the click handlers and
     * switchListener all call through presenter.
     */
    @Override
    protected void initView() {
        presenter = new BlePresenter(activity, this);
        presenter.updateView();
    }

    /**
     * Runs the whole first fill. Each call also registers the receiver and the account listener,
     * which onDestroy removes once.
     */
    @Override
    public void updateView() {
        mTitleText.setText(R.string.tab_settings);
        mBackBtn.setVisibility(View.INVISIBLE);

        mUserNameTv.setText(AccountManager.getInstance().getAccount());
        if (AccountManager.getInstance().getHeadPhoto() != null)
            mUserHeadImage.setImageBitmap(AccountManager.getInstance().getHeadPhoto());

        mUserHeadImage.setBackgroundResource(android.R.color.transparent);

        // Looks the device up by the address kept in SettingsManager. If no device matches, or the
        // bound flag is false, the row keeps its layout default rather than being set to "add
        // device" here.
        BluetoothLeDevice device = BleManager.getInstance().getDeviceByAddress(SettingsManager.getInstance().getBtAddress());

        deviceBound = activity.getSharedPreferences("XINMOBSETTINGS", Context.MODE_PRIVATE).getBoolean(AppUrls.checkDeviceAction, false);

        if (device != null && deviceBound) {
            deviceName = device.getName();
            deviceConnected = true;
            /*
             * Refresh device item in MyFragment
             */
            refreshDeviceView();
        }

        //clock1
        btn_clock1.setChecked(SettingsManager.getInstance().isAlarmOn(0));
        // Each switch gets its checked state before the shared listener is attached, so filling in
        // the stored state does not run the listener's sync logic.
        btn_clock1.setOnCheckedChangeListener(this.switchListener);

        // Formats the time as two-digit hour and minute. For example, hour 7 and minute 5 become
        // "07:05".
        String clock = String.format("%02d:%02d", SettingsManager.getInstance().getAlarmHour(0), SettingsManager.getInstance().getAlarmMinute(0));
        this.textClock1.setText(clock);

        //clock2
        btn_clock2.setChecked(SettingsManager.getInstance().isAlarmOn(1));
        btn_clock2.setOnCheckedChangeListener(this.switchListener);

        clock = String.format("%02d:%02d", SettingsManager.getInstance().getAlarmHour(1), SettingsManager.getInstance().getAlarmMinute(1));
        this.textClock2.setText(clock);

        //clock3
        btn_clock3.setChecked(SettingsManager.getInstance().isAlarmOn(2));
        btn_clock3.setOnCheckedChangeListener(this.switchListener);

        clock = String.format("%02d:%02d", SettingsManager.getInstance().getAlarmHour(2), SettingsManager.getInstance().getAlarmMinute(2));
        this.textClock3.setText(clock);


        //Auto sync
        btn_auto_sync.setChecked(SettingsManager.getInstance().isAutoSync());
        btn_auto_sync.setOnCheckedChangeListener(this.switchListener);

        //Debug 1
        btn_debug1.setChecked(SettingsManager.getInstance().isDebugSetting(0));
        btn_debug1.setOnCheckedChangeListener(this.switchListener);

        //Debug 3
        btn_debug3.setChecked(SettingsManager.getInstance().isDebugSetting(2));
        btn_debug3.setOnCheckedChangeListener(this.switchListener);

        // Registers the alarm listener with SettingsManager for later changes. The three direct
        // calls fill the repeat labels now, since nothing else draws them at start.
        SettingsManager.getInstance().setListener(clockListener);
        if (clockListener != null) {
            clockListener.onAlarmRepeatChanged(0);
            clockListener.onAlarmRepeatChanged(1);
            clockListener.onAlarmRepeatChanged(2);
        }

        // In debug builds the static AppUrls.defaultHost is reloaded from SettingsStore, with a
        // fallback host, before it is shown. Other builds hide the server line.
        if (DebugConfig.isDebug()) {
            mServerLayout.setVisibility(View.VISIBLE);
            AppUrls.defaultHost = SettingsStore.getString("HOST_SP", "http://a2.appserver.example");
            mServerText.setText(getString(R.string.now_server) + AppUrls.defaultHost);
        } else {
            mServerLayout.setVisibility(View.GONE);
        }

        // The filter also matches the system Bluetooth state broadcast, besides the three app
        // actions that the receiver handles.
        btFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        btFilter.addAction(AppUrls.checkDeviceAction);
        btFilter.addAction("com.calvelix.app.ACTION_BT_LOGOUT");
        btFilter.addAction("com.calvelix.app.SEVER_CHANGE");
        // Registered on the activity, so it must be unregistered on the same activity, which
        // onDestroy does.
        activity.registerReceiver(bluetoothReceiver, btFilter);
        AccountManager.getInstance().addListener(userListener);
        refreshDeviceImage();
        // Set last, so the visibility check in switchListener sees the fragment only once every
        // view is filled.
        activeFragment = this;
    }

    /**
     * Called by SettingsManager with an alarm index of 0 to 2. Each method maps the index to one
     * row's view id and reads that view from rootView.
     */
    SettingsManager.AlarmListener clockListener = new SettingsManager.AlarmListener() {
        @Override
        public void onAlarmTimeChanged(int index) {

            int res = 0;
            // Reads the new time for this index, formatted as in updateView.
            String clock = String.format("%02d:%02d", SettingsManager.getInstance().getAlarmHour(index), SettingsManager.getInstance().getAlarmMinute(index));

            switch (index) {
                case 0:
                    res = R.id.text_clock1;
                    break;

                case 1:
                    res = R.id.text_clock2;
                    break;

                case 2:
                    res = R.id.text_clock3;
                    break;
            }

            // A negative index skips the update. For 0 to 2 the matching text view gets the time.
            if (index >= 0) {
                TextView text = (TextView) rootView.findViewById(res);
                text.setText(clock);
            }
        }

        // Sets the row's switch from the stored state. While switchListener is attached this runs
        // through it too.
        @Override
        public void onAlarmEnabledChanged(int index) {

            int res = 0;

            switch (index) {
                case 0:
                    res = R.id.btn_clock1;
                    break;

                case 1:
                    res = R.id.btn_clock2;
                    break;

                case 2:
                    res = R.id.btn_clock3;
                    break;
            }

            if (index >= 0) {
                SwitchButton btnClock = (SwitchButton) rootView.findViewById(res);
                btnClock.setChecked(SettingsManager.getInstance().isAlarmOn(index));
            }
        }

        // Builds the repeat label for one alarm and recolors it. A preset, chosen by the
        // presenter's weekend-only, workdays-only and every-day checks in that order, gives a
        // fixed label. Otherwise the days are listed.
        @Override
        public void onAlarmRepeatChanged(int index) {

            int res = 0;
            switch (index) {
                case 0:
                    res = R.id.tv_week1;
                    break;

                case 1:
                    res = R.id.tv_week2;
                    break;

                case 2:
                    res = R.id.tv_week3;
                    break;
            }

            if (index >= 0) {
                String sDay = "";
                StringBuffer sbDay = null;
                // The first matching preset wins, and then sbDay stays null. With no preset, sDay
                // stays empty and only sbDay collects days.
                if (presenter.isWeekendOnly(index)) {
                    sDay += "双休日";
                } else if (presenter.isWorkdaysOnly(index)) {
                    sDay += "工作日";
                } else if (presenter.isEveryDay(index)) {
                    sDay += "每天";
                } else {
                    // Appends one character per enabled day, in day order 1 to 7. For example,
                    // days 1, 3 and 5 give three characters in that order.
                    sbDay = new StringBuffer();
                    if (SettingsManager.getInstance().isAlarmDay1(index))
                        sbDay.append("一");

                    if (SettingsManager.getInstance().isAlarmDay2(index))
                        sbDay.append("二");

                    if (SettingsManager.getInstance().isAlarmDay3(index))
                        sbDay.append("三");

                    if (SettingsManager.getInstance().isAlarmDay4(index))
                        sbDay.append("四");

                    if (SettingsManager.getInstance().isAlarmDay5(index))
                        sbDay.append("五");

                    if (SettingsManager.getInstance().isAlarmDay6(index))
                        sbDay.append("六");

                    if (SettingsManager.getInstance().isAlarmDay7(index))
                        sbDay.append("日");
                }

                // Every repeat change refreshes all three switches. A switch is enabled only while
                // its alarm has at least one repeat day.
                btn_clock1.setEnabled(SettingsManager.getInstance().hasAlarmRepeat(0));
                btn_clock2.setEnabled(SettingsManager.getInstance().hasAlarmRepeat(1));
                btn_clock3.setEnabled(SettingsManager.getInstance().hasAlarmRepeat(2));

                TextView text = (TextView) rootView.findViewById(res);
                // Three cases follow. A preset has sDay set and sbDay null, so the label is kept.
                // A custom list has sbDay non-empty, so it gets the weekly prefix. No days at all
                // leaves both empty (TextUtils treats null as empty), so a prompt in the second
                // color is shown.
                if (!TextUtils.isEmpty(sbDay) || !TextUtils.isEmpty(sDay)) {
                    text.setTextColor(0xcc383432);
                    if (sbDay != null) {
                        sDay = "每周" + sbDay.toString();
                    }
                } else {
                    text.setTextColor(0xffffb72c);
                    sDay = "请设置重复周期";
                }
                text.setText(sDay);
            }
        }
    };

    /**
     * One listener serves every switch. It finds the sender by comparing it with each view that
     * rootView finds by id.
     */
    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The three clock branches differ only in the alarm index 0, 1 or 2.
            if (buttonView == rootView.findViewById(R.id.btn_clock1)) {

                // If Bluetooth is not ready, the stored alarm state is not changed: a warning is
                // shown and the switch turns back.
                if (presenter.isBluetoothReady()) {
                    SettingsManager.getInstance().setAlarmOn(0, isChecked);

                    // After the new state is stored, a sync is requested so the change can reach
                    // the band.
                    presenter.requestSync();

                    if (SettingsManager.getInstance().isAlarmsSynced()) {
                        // The synced flag is cleared only while this fragment and its parent are
                        // both visible.
                        if (activeFragment != null && !activeFragment.isHidden() && !activeFragment.getParentFragment().isHidden()) {
                            SettingsManager.getInstance().setAlarmsSynced(false);
                        }
                    }

                } else if (isChecked != SettingsManager.getInstance().isAlarmOn(0)) {
                    // The warning shows only when the switch differs from the stored state. The
                    // revert below calls this listener again with the stored value, so that second
                    // call fails the test and shows no second toast.
                    Toast.makeText(activity, getString(R.string.settings_clock_tips_warning), Toast.LENGTH_SHORT).show();
                    // The switch goes back to the stored state.
                    buttonView.setChecked(!isChecked);
                }
            } else if (buttonView == rootView.findViewById(R.id.btn_clock2)) {

                if (presenter.isBluetoothReady()) {
                    SettingsManager.getInstance().setAlarmOn(1, isChecked);

                    presenter.requestSync();

                    if (SettingsManager.getInstance().isAlarmsSynced()) {
                        if (activeFragment != null && !activeFragment.isHidden() && !activeFragment.getParentFragment().isHidden()) {
                            SettingsManager.getInstance().setAlarmsSynced(false);
                        }
                    }

                } else if (isChecked != SettingsManager.getInstance().isAlarmOn(1)) {
                    Toast.makeText(activity, getString(R.string.settings_clock_tips_warning), Toast.LENGTH_SHORT).show();
                    // The switch goes back to the stored state.
                    buttonView.setChecked(!isChecked);
                }
            } else if (buttonView == rootView.findViewById(R.id.btn_clock3)) {

                if (presenter.isBluetoothReady()) {
                    SettingsManager.getInstance().setAlarmOn(2, isChecked);

                    presenter.requestSync();

                    if (SettingsManager.getInstance().isAlarmsSynced()) {
                        if (activeFragment != null && !activeFragment.isHidden() && !activeFragment.getParentFragment().isHidden()) {
                            SettingsManager.getInstance().setAlarmsSynced(false);
                        }
                    }

                } else if (isChecked != SettingsManager.getInstance().isAlarmOn(2)) {
                    Toast.makeText(activity, getString(R.string.settings_clock_tips_warning), Toast.LENGTH_SHORT).show();
                    // The switch goes back to the stored state.
                    buttonView.setChecked(!isChecked);
                }
            } else if (buttonView == rootView.findViewById(R.id.btn_auto_sync)) {

                // The new value is stored before the check below reads it back, so the check tests
                // the state just set.
                SettingsManager.getInstance().setAutoSync(isChecked);

                // A sync is requested only when auto-sync is turned on. Turning it off just stores
                // the setting.
                if (SettingsManager.getInstance().isAutoSync()) {
                    presenter.requestSync();
                }

            }
        }
    };

    @OnClick(R.id.btn_help)
    void mHelpServiceClick() {
        if (!UiUtils.isRapidRepeat()) {
            Intent intent = new Intent(activity, HelpActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Tapping the header first checks that Bluetooth is on. When it is on, the connected flag
     * picks device details or the connect screen.
     */
    @OnClick(R.id.info_header)
    void DeviceClick() {
        if (!UiUtils.isRapidRepeat()) {
            if (BleManager.getInstance() != null && !BleManager.getInstance().isBluetoothEnabled()) {
                UiUtils.showToast(activity, R.string.device_bluetooth_open);
            } else {
                if (deviceConnected) {
                    startActivity(new Intent(activity, DeviceActivity.class));
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    startActivity(new Intent(activity, ConnectActivity.class));
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        }
    }

    /**
     * Not connected: shows the add-device text and picture. Connected: shows deviceName and the
     * picture chosen from the stored name.
     */
    void refreshDeviceView() {
        if (!deviceConnected) {
            mDeviceNameTv.setText(R.string.add_new_device);
            mDeviceImage.setBackgroundResource(R.drawable.add_device);
        } else {
            mDeviceNameTv.setText(deviceName);
            refreshDeviceImage();
        }

        // Each refresh broadcasts the connected state as status 1 or 0, so other components can
        // follow it.
        SystemHelper.sendBroadcastWithStatus(activity, "com.calvelix.app.ACTION_SCAN_CHANGED", deviceConnected ? 1 : 0);

    }

    private void refreshUserHead() {
        mUserHeadImage.setImageBitmap(AccountManager.getInstance().getHeadPhoto());
    }

    /**
     * Runs the base handling and then redraws the head photo from AccountManager.
     */
    @Override
    public void onReceiveParams(HashMap<String, Object> params) {
        super.onReceiveParams(params);
        refreshUserHead();
    }

    /**
     * Kept final, so removeListener in onDestroy gets the same instance that addListener got in
     * updateView.
     */
    private final AccountManager.StateListener userListener = new AccountManager.StateListener() {

        @Override
        public void onAccountChanged() {
            mUserNameTv.setText(AccountManager.getInstance().getAccount());
        }

        @Override
        public void onHeadPhotoChanged() {
            // Posted to the main looper, so the image view is changed on the UI thread whatever
            // thread reports the change. Without a head photo, the default drawable is shown.
            new Handler(Looper.getMainLooper()).post(new GatedTask() {
                @Override
                public void execute() {
                    if (AccountManager.getInstance().getHeadPhoto() != null)
                        mUserHeadImage.setImageBitmap(AccountManager.getInstance().getHeadPhoto());
                    else
                        mUserHeadImage.setImageResource(R.drawable.headdefault);
                }
            });
        }
    };

    /**
     * Undoes what updateView registered. activeFragment goes null first, so switchListener stops
     * clearing the synced flag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        activeFragment = null;
        activity.unregisterReceiver(bluetoothReceiver);
        AccountManager.getInstance().removeListener(userListener);
    }

    /**
     * When the tab is shown again, the head photo and account name are re-read, since they may
     * have changed while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshUserHead();
            mUserNameTv.setText(AccountManager.getInstance().getAccount());
        }
    }


    // Picks the device picture from the first letter of the stored device name
    public void refreshDeviceImage() {
        // Reads the name kept in SettingsStore under its own key. The local variable hides the
        // field. An empty stored name leaves the picture unchanged.
        String deviceName = SettingsStore.getString("bt_device_name", "");
        if (deviceName != null && deviceName.length() > 0) {
            // Only the first character counts. A name starting with "o" or "m" gets its own
            // picture, and any other first character gets the third one.
            String s = deviceName.substring(0, 1);
            if (s.equals("o")) {
                mDeviceImage.setBackgroundResource(R.drawable.opal_device_image);
            }else if (s.equals("m")){
                mDeviceImage.setBackgroundResource(R.drawable.mini_device_image);
            }else{
                mDeviceImage.setBackgroundResource(R.drawable.care_device_image);
            }
        }
    }
}
