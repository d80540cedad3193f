/*
 * Runs the app's main screen: four bottom tabs whose pages are child fragments stacked in
 * R.id.id_content and switched by show and hide, a drag-open side menu listing signal, battery and
 * capacity, and a header with the band's name, status and picture. initView registers one
 * broadcast receiver and builds the presenter, which leads to updateView building the menu and
 * selecting tab 0. Connection events then update the header, menuValues and the scan page.
 * selectTab, showTab and updateScanView share currentTab and showScanView to decide which child is
 * visible and whether the menu may be dragged, while message 1 on the activity's reconnectHandler
 * serves as a 5-second reconnect timeout.
 */
package com.calvelix.app.ui.fragment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvelix.app.R;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.ble.BleConnectionManager;
import com.calvelix.app.ble.BleManager;
import com.calvelix.app.ble.BandManager;
import com.calvelix.app.ble.BluetoothLeDevice;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.presenter.DevicePresenter;
import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.calvelix.app.ui.adapter.SlidingMenuAdapter;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.ui.view.MainView;
import com.calvelix.app.ui.widget.slidingmenu.view.DragLayout;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.BounceAnimator;
import com.fenravel.utils.SettingsStore;

import java.util.HashMap;

/**
 * Serves as the MainView handed to DevicePresenter in initView.
 */
public class MainFragment extends BaseFragment<DevicePresenter> implements MainView {
    @BindView(R.id.guide_updateLayout)
    FrameLayout mGuideLayout;

    @BindView(R.id.btn_tab_home)
    ImageButton mBtnHome;
    @BindView(R.id.btn_tab_health)
    ImageButton mBtnHealth;
    @BindView(R.id.btn_tab_community)
    ImageButton mBtnCommunity;
    @BindView(R.id.btn_tab_my)
    ImageButton mBtnMy;

    @BindView(R.id.tv_device)
    TextView mTvDeviceName;
    @BindView(R.id.tv_status)
    TextView mTvStatus;
    @BindView(R.id.iv_device)
    ImageView mImageDevice;

    @BindView(R.id.tv_tab_health)
    TextView mTextHealth;
    @BindView(R.id.tv_tab_community)
    TextView mTextCommunity;
    @BindView(R.id.tv_tab_home)
    TextView mTextHome;
    @BindView(R.id.tv_tab_my)
    TextView mTextMy;

    @BindView(R.id.lv)
    ListView mSlidingMenu_ListView;
    @BindView(R.id.dl)
    DragLayout mSlidingMenu;

    private FragmentManager fragmentManager;

    private HomeFragment homeFragment;
    private HtmlFragment healthFragment;
    private HtmlFragment communityFragment;
    private MyFragment myFragment;

    /**
     * Tags given to the tab pages when they are added; the scan page added by updateScanView gets
     * no tag.
     */
    private static String settingTabTag = "settingtabtag";

    private static String communityTabTag = "communitytab";
    private static String healthTabTag = "healthtab";
    private static String homeTabTag = "hometab";
    private static String scanViewTag = "scanview";

    private SlidingMenuAdapter slidingMenuAdapter;
    private IntentFilter receiverFilter;
    /**
     * Re-read from SettingsStore under AppUrls.checkDeviceAction before each use, so the stored
     * flag, not this copy, is what counts.
     */
    private boolean deviceBound;
    /**
     * True while the scan page should cover the home tab; updateScanView compares against it so it
     * only rebuilds the fragments when the wanted state changes.
     */
    private boolean showScanView = false;
    private String[] menuTitles;
    /**
     * Starts at -1 so the first selectTab(0) is not swallowed by the tab == currentTab check.
     */
    private int currentTab = -1;
    /**
     * menuIcons, menuTitles and menuValues are parallel by index: 0 signal, 1 battery, 2 capacity.
     * menuValues stays empty until the receiver fills it and is cleared again on disconnect.
     */
    private int[] menuIcons = new int[]{R.drawable.menu_rssi, R.drawable.menu_batt, R.drawable.menu_rom};
    public String[] menuValues = new String[]{"", "", ""};

    /**
     * Drops any pending message 1 and posts it again 5000 ms out, so repeated calls restart one
     * countdown instead of stacking several; a GATT connected broadcast cancels it.
     */
    private void resetConnectTimeout()
    {
        if (activity.reconnectHandler.hasMessages(1)) {
            activity.reconnectHandler.removeMessages(1);
        }
        activity.reconnectHandler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * Closes the menu first, then stops with a toast if Bluetooth is off.
     * BleConnectionManager.forceSync is set before the bound check, so it stays set even when no
     * sync starts. A bound band that is not ready gets neither a sync nor a toast; an unbound one
     * gets the disconnected toast.
     */
    @OnClick(R.id.dl_btn_sync)
    void SyncClick() {
        if (!UiUtils.isRapidTap()) {
            mSlidingMenu.close();
            if (BleManager.getInstance() != null) {
                if (!BleManager.getInstance().isBluetoothEnabled()) {
                    UiUtils.showToast(activity, R.string.device_bluetooth_open);
                    UiUtils.logError("please open bluetooth");
                    return;
                }
            }
            deviceBound = SettingsStore.getBoolean(AppUrls.checkDeviceAction, false);
            BleConnectionManager.forceSync = true;
            if (BleManager.getInstance() != null && deviceBound) {
                if (BandManager.getInstance().isReady())
                    BleConnectionManager.getInstance().tryForceSync();
            }
            else {
                UiUtils.showToast(getActivity(), R.string.device_disconnected);
            }
        }
    }

    /**
     * Each tab button maps to an index 0 to 3 for selectTab; isRapidTap drops taps that come too
     * close together.
     */
    @OnClick(R.id.btn_tab_home)
    void HomeClick() {
        if (!UiUtils.isRapidTap()) {
            selectTab(0);
        }
    }

    @OnClick(R.id.btn_tab_health)
    void HealthClick() {
        if (!UiUtils.isRapidTap()) {
            selectTab(1);
        }
    }

    @OnClick(R.id.btn_tab_community)
    void CommunityClick() {
        if (!UiUtils.isRapidTap()) {
            selectTab(2);
        }
    }

    @OnClick(R.id.btn_tab_my)
    void MyClick() {
        if (!UiUtils.isRapidTap()) {
            selectTab(3);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initView() {
        // The tab pages are nested children of this fragment, so they go through the child manager
        // rather than the activity's.
        fragmentManager = getChildFragmentManager();

        deviceBound = SettingsStore.getBoolean(AppUrls.checkDeviceAction, false);
        // The scan page is needed when no known device matches the saved address or the bound flag
        // is off.
        if (BleManager.getInstance().getDeviceByAddress(SettingsManager.getInstance().getBtAddress()) == null || !deviceBound) {
            showScanView = true;
        }
        else
        {
            showScanView = false;
        }

        // One filter covers the bound-device action, scan events, GATT events, logout, menu
        // refresh and adapter state changes; the receiver is registered on the activity and
        // unregistered in onDestroy.
        receiverFilter = new IntentFilter(AppUrls.checkDeviceAction);
        receiverFilter.addAction("com.calvelix.app.ACTION_SCAN_CHANGED");
        receiverFilter.addAction("com.calvelix.app.ACTION_SCAN");
        receiverFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECTED");
        receiverFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_READ_RSSI");
        receiverFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_DISCONNECTED");
        receiverFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_SERVICES_DISPLAY");
        receiverFilter.addAction("com.calvelix.app.ACTION_BT_LOGOUT");
        receiverFilter.addAction("com.calvelix.app.HomeFragment.ACTION_REFRESH_SLIDINGMENU");
        receiverFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        activity.registerReceiver(bluetoothReceiver, receiverFilter);

        presenter = new DevicePresenter(activity, this);
        presenter.updateView();
    }

    @Override
    public void updateView() {
        // Titles must exist before initSlidingMenu because the adapter takes the arrays as they
        // are at construction.
        menuTitles = new String[]{getResources().getString(R.string.signal_text),getResources().getString(R.string.battery_text),getResources().getString(R.string.capcity_text)};
        initSlidingMenu(rootView);

        // The first selectTab also creates and adds every tab page through showTab.
        selectTab(0);

        updateDeviceImage();

        // The name is only refreshed here when connected and bound; otherwise the header keeps
        // what initSlidingMenu set.
        if (BleManager.getInstance().isConnected() && deviceBound)
            updateDeviceName();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Runs before the page removal below; when currentTab is already 0 it returns at once, so
        // the fresh web pages are only built at the next tab change.
        selectTab(0); //切换到首页
        if (visible){
            // The old pages go with their references, so the next tab switch builds fresh ones.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (healthFragment != null)
                transaction.remove(healthFragment);
            if (communityFragment != null)
                transaction.remove(communityFragment);
            transaction.commitAllowingStateLoss();
            healthFragment = null;
            communityFragment = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header, which also hides the scan page when a bound device is current.
        if (BleManager.getInstance().isBluetoothEnabled())
            updateDeviceName();
    }

    private void initSlidingMenu(View contentView) {
        // The adapter holds the same menuValues array the receiver writes into, so
        // refreshSlidingMenu shows new values without a new adapter.
        slidingMenuAdapter = new SlidingMenuAdapter(activity, menuIcons, menuTitles, menuValues);
        mSlidingMenu_ListView.setAdapter(slidingMenuAdapter);
        mSlidingMenu_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        mSlidingMenu.setDragListener(new DragLayout.DragListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onSlide(float percent) {
            }
        });

        // The header comes from the device matching the saved address, or a no-device text when
        // none matches.
        BluetoothLeDevice device = BleManager.getInstance().getDeviceByAddress(SettingsManager.getInstance().getBtAddress());
        if (device != null)
            mTvDeviceName.setText(device.getName());
        else
            mTvDeviceName.setText(R.string.settings_no_device_connected);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        activity.unregisterReceiver(bluetoothReceiver);
    }

    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Handled in its own if, apart from the chain below; the state is read from BleManager
            // rather than from the intent's extras.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                Log.i("BLE", "onReceive: bluetooth On");
                switch (BleManager.getInstance().getBluetoothState()) {
                    case BluetoothAdapter.STATE_OFF:
                        mTvStatus.setText(R.string.device_disconnected);
                        BleConnectionManager.getInstance().disconnect();

                        Toast.makeText(activity, getString(R.string.please_open_ble), Toast.LENGTH_LONG).show();
                        break;
                    // On Bluetooth coming back, the reconnect countdown restarts only when no link
                    // exists.
                    case BluetoothAdapter.STATE_ON:

                            if (!BleManager.getInstance().isConnected()) {
                                resetConnectTimeout();
                            }

                           updateDeviceName();
                        break;
                    default:
                        break;
                }
            }

            // Only one of the following actions can match per broadcast.
            if (AppUrls.checkDeviceAction.equals(action)) {
                updateScanView(false);
            } else if ("com.calvelix.app.ACTION_SCAN".equals(action)) {
                selectTab(0);
            } else if ("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECTED".equals(action)) {

                // A link was made, so the pending reconnect timeout is cancelled; the status text
                // waits for the services broadcast below.
                if (activity.reconnectHandler.hasMessages(1)) {
                    activity.reconnectHandler.removeMessages(1);
                }
            } else if ("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_SERVICES_DISPLAY".equals(action)) {
                mTvStatus.setText(R.string.menu_device_connected);
                updateDeviceName();

                updateDeviceImage();
            } else if ("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_DISCONNECTED".equals(action)) {
                // All three menu values are blanked so stale signal, battery and capacity are not
                // shown.
                mTvStatus.setText(R.string.device_disconnected);
                menuValues[0] = "";
                menuValues[1] = "";
                menuValues[2] = "";
                refreshSlidingMenu();
                // While activity.isAppRunning is false, a failure toast may show if an address is
                // saved, the not-connected flag is off and the band is bound; the flag is then
                // set, so this toast shows at most once until something clears it.
                if (!activity.isAppRunning)
                {
                    if (SettingsManager.getInstance().getBtAddress() != null && SettingsManager.getInstance().getBtAddress().length() > 0) {
                        if (!SettingsStore.getBoolean(AppUrls.notConnectedRomAction, false) && SettingsStore.getBoolean(AppUrls.checkDeviceAction, false))
                            UiUtils.showToast(activity, "设备连接失败");
                    }

                    activity.isAppRunning = true;
                }
                // Every disconnect restarts the countdown for another reconnect attempt.
                resetConnectTimeout();

            } else if ("com.calvelix.app.ACTION_BT_LOGOUT".equals(action)) {
                mImageDevice.setBackground(null);
                mTvStatus.setText(R.string.device_disconnected);
                mTvDeviceName.setText(R.string.settings_no_device_connected);
                // After logout the scan page goes back over the home tab.
                updateScanView(true);
            } else if ("com.calvelix.app.HomeFragment.ACTION_REFRESH_SLIDINGMENU".equals(action)) {
                // Missing extras read as 0, while -1 means leave that value alone; for example
                // battery 80 and capacity -1 set menuValues[1] to "80", copy it to
                // AppUrls.batteryLevel and keep the old capacity.
                int battery = intent.getIntExtra("com.calvelix.app.EXTRA_VALUE1", 0);
                int capacity = intent.getIntExtra("com.calvelix.app.EXTRA_VALUE2", 0);
                if (battery != -1) {
                    menuValues[1] = String.valueOf(battery);
                    AppUrls.batteryLevel = menuValues[1];
                }
                if (capacity != -1) {
                    menuValues[2] = String.valueOf(capacity);
                }
                mTvStatus.setText(R.string.menu_device_connected);
                refreshSlidingMenu();
            } else if ("com.calvelix.app.ble.BluetoothLeService.ACTION_READ_RSSI".equals(action)) {
                // A missing extra reads as 127, which falls in the strong bucket. Buckets: -60 and
                // above strong, -89 to -61 medium, -90 and below weak; for example -75 gives
                // medium.
                int rssi = intent.getIntExtra("com.opp.opal.ble.BluetoothLeService.EXTRA_RSSI", 127);
                if (rssi >= -60) {
                    menuValues[0] = "强";
                } else if (rssi > -90 && rssi < -60) {
                    menuValues[0] = "中";
                } else {
                    menuValues[0] = "弱";
                }
                refreshSlidingMenu();
            }
        }
    };

    @Override
    public void onReceiveParams(HashMap<String, Object> params) {
        // Only a true refresh entry is forwarded, and only to the current tab's page; the home
        // tab, 0, gets nothing here, and super always receives the params afterwards.
        if (params != null && params.containsKey("refresh") && (Boolean) params.get("refresh")) {
            switch (currentTab){
                case 1:
                    healthFragment.onReceiveParams(params);
                    break;
                case 2:
                    communityFragment.onReceiveParams(params);
                    break;
                case 3:
                    myFragment.onReceiveParams(params);
                    break;
                default:
                    break;
            }
        }
        super.onReceiveParams(params);
    }

    @Override
    public boolean canPop() {
        // Back first closes an open side menu and reports the press as handled.
        if (mSlidingMenu != null) {
            if (mSlidingMenu.getStatus() == DragLayout.DragStatus.Open) {
                mSlidingMenu.close();
                return true;
            }
        }
        return super.canPop();
    }

    private void updateDeviceImage()
    {

        // The picture is chosen by the first character of the saved name: "o", "m", or any other.
        // An empty or missing name leaves the current picture as it is.
        String btName = SettingsStore.getString("bt_device_name", "");
        if (btName == null || btName.length() <= 0) return;
        String device = btName.substring(0, 1);
        if (device.equals("o")) {
            mImageDevice.setBackgroundResource(R.drawable.opal_device_image);
        } else if (device.equals("m")) {
            mImageDevice.setBackgroundResource(R.drawable.mini_device_image);
        } else {
            mImageDevice.setBackgroundResource(R.drawable.care_device_image);
        }
    }

    @SuppressLint("NewApi")
    public void selectTab(int tab) {
        // Repeating the current tab does nothing, which also keeps the bounce animation from
        // replaying.
        if (tab == currentTab)
            return;

        showTab(tab);
        // Styles are reset after showTab and before the highlight, so only the chosen tab keeps
        // the pressed icon and colour.
        resetTabStyles();
        switch (tab) {
            case 0: // 首页
                mBtnHome.setImageResource(R.drawable.tab_health_pressed);
                mTextHome.setTextColor(getResources().getColor(R.color.tools_btn_pressed));
                BounceAnimator.createBounceAnimator(mBtnHome, 0.5f, 1.1f).start();

                // On home, the pull guide is offered when a band is connected and auto sync is
                // off; showGuide applies its own further checks.
                if (BleManager.getInstance().isConnected() && !SettingsManager.getInstance().isAutoSync()) {
                    showGuide();
                }
                break;
            case 1: // 健康
                mBtnHealth.setImageResource(R.drawable.tab_sports_pressed);
                mTextHealth.setTextColor(getResources().getColor(R.color.tools_btn_pressed));
                BounceAnimator.createBounceAnimator(mBtnHealth, 0.5f, 1.1f).start();
                break;
            case 2:
                mBtnCommunity.setImageResource(R.drawable.tab_community_pressed);
                mTextCommunity.setTextColor(getResources().getColor(R.color.tools_btn_pressed));
                BounceAnimator.createBounceAnimator(mBtnCommunity, 0.5f, 1.1f).start();
                break;
            case 3: // 设置
                mBtnMy.setImageResource(R.drawable.tab_my_pressed);
                mTextMy.setTextColor(getResources().getColor(R.color.tools_btn_pressed));
                BounceAnimator.createBounceAnimator(mBtnMy, 0.5f, 1.1f).start();
                break;
            default:
                break;

        }
    }

    /**
     * Sets currentTab before committing. The first call adds all four pages in one transaction,
     * plus the scan page when showScanView is true; later calls only re-add pages that
     * onVisibilityChanged dropped. Everything is hidden, then the chosen page is shown.
     */
    public void showTab(int tab) {

        if(tab == currentTab) {
            return;
        }
        currentTab = tab;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            homeFragment.setDragLayout(mSlidingMenu);
            transaction.add(R.id.id_content, homeFragment, homeTabTag);
            // The scan page is only created here together with the first home page; after that
            // updateScanView adds and removes it.
            if (showScanView && scanViewFragment == null) {
                scanViewFragment = new ScanViewFragment();
                transaction.add(R.id.id_content, scanViewFragment,scanViewTag);
                transaction.show(scanViewFragment);
            }
        }

        if (healthFragment == null) {
            healthFragment = new HtmlFragment();
            String url = AppUrls.buildHealthAllUrl();
            Bundle params = UiUtils.newBundle(activity, url, R.string.tab_health, R.string.load_text);

            healthFragment.setArguments(params);
            transaction.add(R.id.id_content, healthFragment,healthTabTag);
        }
        if (communityFragment == null) {
            communityFragment = new HtmlFragment();
            String url = AppUrls.buildRankCommunityUrl();
            Bundle params = UiUtils.newBundle(activity, url, R.string.tab_community);
            communityFragment.setArguments(params);
            transaction.add(R.id.id_content, communityFragment, communityTabTag);
        }
        if (myFragment == null) {
            myFragment = new MyFragment();
            transaction.add(R.id.id_content, myFragment, settingTabTag);
        }

        hideAllFragments(transaction);
        switch (tab) {
            case 0:
                transaction.show(homeFragment);
                // When a scan page exists, it replaces the home page on tab 0.
                if (scanViewFragment != null)
                {
                    transaction.hide(homeFragment);
                    transaction.show(scanViewFragment);
                }
                if (mSlidingMenu != null) {
                    // Dragging the menu is allowed only on home without the scan page; every other
                    // tab turns it off.
                    mSlidingMenu.setDragEnable(showScanView?false:true);
                }
                break;
            case 1:
                transaction.show(healthFragment);
                // The web pages are told they are shown again each time their tab is chosen.
                healthFragment.onReturnToPage();
                if (mSlidingMenu != null) {
                    mSlidingMenu.setDragEnable(false);
                }
                break;
            case 2:
                transaction.show(communityFragment);
                communityFragment.onReturnToPage();
                if (mSlidingMenu != null) {
                    mSlidingMenu.setDragEnable(false);
                }
                break;
            case 3:
                transaction.show(myFragment);
                if (mSlidingMenu != null) {
                    mSlidingMenu.setDragEnable(false);
                }
                break;
            default:
                break;
        }
        // Lets the commit go through even after the fragment's state was saved; such a change can
        // be lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Puts every tab button and label back to its normal look.
     */
    private void resetTabStyles() {
        mBtnHome.setImageResource(R.drawable.tab_health_normal);
        mTextHome.setTextColor(activity.getResources().getColor(R.color.tools_btn_noraml));
        mBtnHealth.setImageResource(R.drawable.tab_sports_normal);
        mTextHealth.setTextColor(activity.getResources().getColor(R.color.tools_btn_noraml));
        mBtnCommunity.setImageResource(R.drawable.tab_community_normal);
        mTextCommunity.setTextColor(activity.getResources().getColor(R.color.tools_btn_noraml));
        mBtnMy.setImageResource(R.drawable.tab_my_normal);
        mTextMy.setTextColor(activity.getResources().getColor(R.color.tools_btn_noraml));
    }

    @SuppressLint("NewApi")
    private void hideAllFragments(FragmentTransaction transaction) {
        if (homeFragment != null)
            transaction.hide(homeFragment);
        if (healthFragment != null)
            transaction.hide(healthFragment);
        if (communityFragment != null)
            transaction.hide(communityFragment);
        if (myFragment != null)
            transaction.hide(myFragment);
        if (scanViewFragment != null)
            transaction.hide(scanViewFragment);
    }

    /**
     * Non-null only while a scan page is attached; the hide path of updateScanView removes it and
     * clears this.
     */
    private ScanViewFragment scanViewFragment = null;
    /**
     * The guide check runs on every call, even when nothing else changes. Showing adds the scan
     * page if needed and always hides home, but the scan page only becomes visible on tab 0; for
     * example a logout on tab 2 adds it hidden, and the next selectTab(0) reveals it through
     * showTab. Hiding removes the scan page and shows home only on tab 0.
     */
    private void updateScanView(boolean showScanView)
    {
        if (BleManager.getInstance().isConnected() && !SettingsManager.getInstance().isAutoSync()) {
            showGuide();
        }
        if (showScanView != this.showScanView)
        {
            this.showScanView = showScanView;
            if (this.showScanView) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (scanViewFragment == null) {
                    scanViewFragment = new ScanViewFragment();
                    transaction.add(R.id.id_content, scanViewFragment);
                    transaction.hide(homeFragment);
                    if (currentTab == 0) {
                        transaction.show(scanViewFragment);
                        if (mSlidingMenu != null) {
                            // Here the parameter is true, so this always turns dragging off.
                            mSlidingMenu.setDragEnable(showScanView ? false : true);
                        }
                    }
                    else
                    {
                        if (mSlidingMenu != null) {
                            mSlidingMenu.setDragEnable(false);
                        }
                        transaction.hide(scanViewFragment);
                    }
                } else {
                    transaction.hide(homeFragment);
                    if (currentTab == 0) {
                        if (mSlidingMenu != null) {
                            mSlidingMenu.setDragEnable(showScanView ? false : true);
                        }
                        transaction.show(scanViewFragment);
                    }
                    else
                    {
                        if (mSlidingMenu != null) {
                            mSlidingMenu.setDragEnable(false);
                        }
                        transaction.hide(scanViewFragment);
                    }
                }
                transaction.commitAllowingStateLoss();
            } else {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(scanViewFragment);
                scanViewFragment = null;

                if (currentTab == 0) {
                    transaction.show(homeFragment);
                    if (mSlidingMenu != null) {
                        // Here the parameter is false, so this turns dragging on for the home tab.
                        mSlidingMenu.setDragEnable(showScanView?false:true);
                    }
                }
                else
                {
                    if (mSlidingMenu != null) {
                        mSlidingMenu.setDragEnable(false);
                    }
                    transaction.hide(homeFragment);
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Uses the currently connected device rather than the saved address; with no device or no
     * bound flag nothing changes.
     */
    private void updateDeviceName() {
            BluetoothLeDevice device = BleManager.getInstance().getCurrentDevice();

            deviceBound = SettingsStore.getBoolean(AppUrls.checkDeviceAction, false);

            if (device != null && deviceBound) {
                // A bound, present device means the scan page is no longer wanted.
                updateScanView(false);

                mTvDeviceName.setText(device.getName());
            }
    }

    /**
     * Re-attaching the adapter and notifying it redraws every row from menuValues.
     */
    void refreshSlidingMenu() {
        mSlidingMenu_ListView.setAdapter(slidingMenuAdapter);
        slidingMenuAdapter.notifyDataSetChanged();
    }

    public void showGuide()
    {

        // Shown only if the guide was never dismissed, the band is bound and the home tab is on
        // top.
        if (SettingsStore.getBoolean(AppUrls.updatePullGuideAction,false) || !SettingsStore.getBoolean(AppUrls.checkDeviceAction,false) || currentTab != 0)
            return;
        // one-time guide overlay, dismissed for good on tap
        mGuideLayout.setVisibility(View.VISIBLE);
        mGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideLayout.setVisibility(View.GONE);
                // The dismissal flag is written into the "XINMOBSETTINGS" preferences with a
                // synchronous commit; the listener is attached again on each call.
                SharedPreferences.Editor sharedPreferences = activity.getSharedPreferences("XINMOBSETTINGS", activity.MODE_PRIVATE).edit();
                sharedPreferences.putBoolean(AppUrls.updatePullGuideAction, true);
                sharedPreferences.commit();
            }
        });
    }

}
