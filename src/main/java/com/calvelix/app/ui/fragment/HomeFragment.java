/*
 * Runs the home screen: a list of summary rows loaded through HomePresenter, a tip line, a
 * sync-time label, a sync progress bar and a connection button, all kept in step with the band's
 * Bluetooth state. Server data arrives through showAppHome. BandManager callbacks and broadcasts
 * caught by gattReceiver drive the progress bar, the pull-to-refresh state and the button look.
 * syncHandler is shared by all of them: message 1 refreshes the sync-time label every minute,
 * message 2 is a 30 s sync timeout, and keepAliveRunnable re-posts itself on it every 10 s while a
 * band is connected.
 */
package com.calvelix.app.ui.fragment;

import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.model.entity.AppHome.AppHome;
import com.calvelix.app.model.entity.AppHome.AppHomeObj;
import com.calvelix.app.model.entity.AppHome.AppHomeRows;
import com.calvelix.app.model.entity.AppHome.AppHomeTips;
import com.calvelix.app.presenter.HomePresenter;
import com.calvelix.app.ui.activity.HelpActivity;
import com.calvelix.app.ui.activity.IndoorFragment;
import com.calvelix.app.ui.activity.OutdoorFragment;
import com.calvelix.app.ui.activity.UpdateRomActivity;
import com.calvelix.app.ui.activity.FenraVelMainActivity;
import com.calvelix.app.ui.adapter.AppHomeAdapter;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.ui.view.HomeView;
import com.calvelix.app.ui.widget.pulltorefresh.PullToRefreshLayout;
import com.calvelix.app.ui.widget.slidingmenu.view.DragLayout;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.BitmapUtils;
import com.fenravel.utils.DateFormatter;
import com.fenravel.utils.NetworkUtils;
import com.fenravel.utils.SettingsStore;

import java.util.ArrayList;
import java.util.List;

/*
 * 首页
 */
public class HomeFragment extends BaseFragment<HomePresenter> implements BandManager.StatusListener, HomeView, PullToRefreshLayout.OnRefreshListener {
    /**
     * Last server home data accepted by showAppHome; it stays null until then, and the row click
     * handler ignores taps while it is null.
     */
    private AppHome homeData;
    /**
     * Tips from the last accepted home data; only the first entry is shown in mTextTips and opened
     * by tipClick.
     */
    private List<AppHomeTips> tips;
    /**
     * Alpha fade used for the connecting look of mBreathBtn; it is built in updateView and started
     * or cleared by updateButtonState.
     */
    private Animation breathAnimation;
    /**
     * Actions the gattReceiver listens for; it is filled and registered in updateView and
     * unregistered in onDestroy.
     */
    private IntentFilter gattFilter;
    /**
     * Built in updateView with placeholder rows, then given new data by showAppHome.
     */
    private AppHomeAdapter listAdapter;
    /**
     * Read from the "XINMOBSETTINGS" preferences in initView and re-read from SettingsStore on a
     * pull and on the checkDeviceAction broadcast. It gates keep-alive restarts on resume and
     * unhide, the pull sync, and the reload after sync.
     */
    private boolean deviceBound;
    /**
     * Set when refresh opens UpdateRomActivity and cleared 180000 ms (3 minutes) later or by
     * updateView, so the update screen opens at most once in that window.
     */
    public boolean romPromptShown = false;
    /**
     * Mirrors the last onHiddenChanged value; onPause and onResume only touch the keep-alive while
     * this is false.
     */
    private boolean hidden = false;
    /**
     * True until one battery report passes the check in onBatteryChanged; after that the button is
     * no longer enabled from battery reports.
     */
    private boolean firstBatteryCheck = true;
    /**
     * Last battery value from onBatteryChanged, resent to the sliding menu when sync analysis
     * succeeds; it is 0 before the first report.
     */
    private int lastBattery;
    /**
     * Side menu set from outside through setDragLayout; openOrCloseLeftMenuClick skips the toggle
     * while it is null.
     */
    private DragLayout dragLayout = null;

    @BindView(R.id.lv_home)
    ListView mListView;
    @BindView(R.id.pull_refresh_view)
    PullToRefreshLayout mPullToRefreshLayout;
    @BindView(R.id.app_action_bar2_info)
    TextView mTimeTV;
    @BindView(R.id.ts_tips_info)
    TextView mTextTips;
    /**
     * Shows sync progress; visible while a sync runs and hidden when analysis succeeds or status 6
     * arrives.
     */
    @BindView(R.id.sync_progress)
    ProgressBar mSyncProgress;
    /**
     * Shown for a battery from 1 to 19 by onBatteryChanged; tapping it runs SportBtnClick.
     */
    @BindView(R.id.warning_img)
    ImageView mWarningImg;
    /**
     * Connection-state button styled by updateButtonState; its click, bound to the same id, shares
     * a screenshot in bar2btnClick.
     */
    @BindView(R.id.app_action_bar2_btn1)
    ImageView mBreathBtn;
    
    /**
     * HelpService
     * */
    @OnClick(R.id.app_action_bar_btn1)
    void HelpServiceClick() {
        // Opens HelpActivity with the slide-in-from-right transition also used for the update
        // screen.
        Intent serviceIntent = new Intent(activity, HelpActivity.class);
        activity.startActivity(serviceIntent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 分享
     * */
    @OnClick(R.id.app_action_bar2_btn1)
    void bar2btnClick() {
        // isRapidTap drops quick repeat taps, so the share sheet is not opened twice.
        if (UiUtils.isRapidTap()) {
            return;
        }
        // The whole pull-to-refresh layout is rendered to a bitmap and shared silently with no
        // link.
        Bitmap bitmap = BitmapUtils.viewToBitmap(mPullToRefreshLayout);
        shareScreenshot(true, null, bitmap);
    }

    @OnClick(R.id.app_action_bar2_btn2)
    void openOrCloseLeftMenuClick() {
        if (UiUtils.isRapidTap()) {
            return;
        }
        // The toggle is skipped while no drag layout is set.
        if (dragLayout != null) {
            dragLayout.toggle();
        }
        // Each tap also reconnects the band if it is not connected, even when no drag layout is set.
        BleConnectionManager.getInstance().onActive(false);
    }

    @OnClick(R.id.ts_tips)
    void tipClick() {
        // The tip and row clicks use isRapidRepeat, not the isRapidTap guard of the buttons.
        if (UiUtils.isRapidRepeat()) {
            return;
        }
        if (tips == null || tips.isEmpty()) {
            return;
        }
        // Only the first tip is opened; a tip with a null or empty URL does nothing.
        String url = tips.get(0).getUrl();
        if (url != null && !url.isEmpty()) {
            // The link is the host, then the relative URL, then the account query string built for
            // that URL; for host H and URL /t it becomes H + /t + the returned query string.
            final String fullURL = AppUrls.getHost() + url + AccountManager.getInstance().buildQueryString(url);
            activity.mainPresenter.showFragmentSlide(activityFragmentManager, new DetailsFragment(), UiUtils.newBundle(activity, fullURL, R.string.tab_home, true), true);
        }
    }

    @OnClick(R.id.warning_img)
    void SportBtnClick(){
        if (UiUtils.isRapidTap()) {
            return;
        }
        // The update dialog needs both a connected device and a ready BandManager; otherwise a
        // toast is shown.
        if (BleManager.getInstance().isConnected() && BandManager.getInstance().isReady()) {
            // The dialog is shown by the presenter in the hosting activity.
            presenter.showSportsDialog(activity);
        } else {
            // The same toast is shown when the device is connected but BandManager is not yet
            // ready.
            Toast.makeText(activity, getString(R.string.device_disconnected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        // The presenter is created before anything else uses it; deviceBound is then read with a
        // default of false, so a missing key counts as no bound device.
        presenter = new HomePresenter(activity, this);
        presenter.updateView();
        deviceBound = activity.getSharedPreferences("XINMOBSETTINGS", Context.MODE_PRIVATE).getBoolean(AppUrls.checkDeviceAction, false);
    }

    @Override
    public void updateView() {
        // Each rebuild clears the ROM prompt guard, so refresh may open the update screen again at
        // once.
        romPromptShown = false;
        // Makes this fragment the receiver of BandManager battery and sync callbacks until
        // onDetach clears it.
        BandManager.getInstance().setStatusListener(this);
        mPullToRefreshLayout.setOnRefreshListener(this);
        // Until showAppHome delivers data the list shows the placeholder rows, and homeData is
        // still null, so taps on them do nothing.
        listAdapter = new AppHomeAdapter(activity, createDefaultHome());
        mListView.setAdapter(listAdapter);
        mListView.setDivider(getActivity().getResources().getDrawable(R.drawable.list_divider));
        // A tapped row is read from homeData by list position, so the adapter is expected to show
        // homeData's rows in the same order; rows with a null or empty URL do nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (UiUtils.isRapidRepeat()) {
                    return;
                }
                if (homeData != null) {
                    String url = homeData.getObj().getRows().get(position).getUrl();
                    String title = homeData.getObj().getRows().get(position).getTitle();
                    if (url != null && !url.isEmpty()) {
                        String fullUrl = AppUrls.getHost() + url + AccountManager.getInstance().buildQueryString(url);
                        // This bundle also passes the row title and a loading text, unlike the tip
                        // link.
                        activity.mainPresenter.showFragmentSlide(activityFragmentManager, new DetailsFragment(), UiUtils.newBundle(activity, fullUrl, R.string.tab_home, title, R.string.load_text, true), true);
                    }
                }
            }
        });
        // The fade goes from opaque to clear in 1000 ms and then back, forever, so one full breath
        // takes 2 s.
        breathAnimation = new AlphaAnimation(1f, 0f);
        breathAnimation.setDuration(1000);
        breathAnimation.setInterpolator(new LinearInterpolator());
        breathAnimation.setRepeatCount(Animation.INFINITE);
        breathAnimation.setRepeatMode(Animation.REVERSE);

        // GATT connection events from BluetoothLeService, the home refresh and sync-failed
        // actions, and the device-check action all reach gattReceiver.
        gattFilter = new IntentFilter();
        gattFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECTED");
        gattFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_DISCONNECTED");
        gattFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECTING");
        gattFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_SERVICES_DISPLAY");
        gattFilter.addAction("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECT_TIMEOUT");
        gattFilter.addAction("com.calvelix.app.HomeFragment.ACTION_REFRESH_HOME");
        gattFilter.addAction("com.calvelix.app.HomeFragment.ACTION_REFRESH");
        gattFilter.addAction("com.calvelix.app.HomeFragment.SYC_FAILED_HOME");
        gattFilter.addAction(AppUrls.checkDeviceAction);
        // The receiver must be registered here before onDestroy unregisters it; calling updateView
        // twice would register it twice.
        activity.registerReceiver(gattReceiver, gattFilter);

        // The button starts disabled and is enabled only if the band is already connected.
        updateButtonState(ButtonState.DISABLE_STATE);

        // When already connected, the keep-alive starts without checking deviceBound; resume and
        // unhide only restart it when deviceBound is set.
        if (BleManager.getInstance().isConnected()) {
            updateButtonState(ButtonState.ENABLE_STATE);
            // One keep-alive is sent at once; the runnable sends the next 10 s later and keeps
            // repeating every 10 s.
            BandManager.getInstance().keepAlive();
            syncHandler.removeCallbacks(keepAliveRunnable);
            syncHandler.postDelayed(keepAliveRunnable, 10 * 1000);
        } else {
            updateButtonState(ButtonState.DISABLE_STATE);
        }

        // Home data is requested last, after the adapter and receiver exist to take the result.
        presenter.loadHome();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding stops the keep-alive chain; showing restarts it with a first run 10 s later, only
        // when connected and bound.
        UiUtils.logInfo("onHiddenChanged :" + hidden);
        this.hidden = hidden;
        if (hidden) {
            syncHandler.removeCallbacks(keepAliveRunnable);
        } else {
            if (BleManager.getInstance().isConnected()) {
                if (deviceBound) {
                    syncHandler.removeCallbacks(keepAliveRunnable);
                    syncHandler.postDelayed(keepAliveRunnable, 10 * 1000);
                }
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        UiUtils.logInfo("HomeFragment onPause mHidden:" + hidden);
        // While hidden, the keep-alive was already stopped by onHiddenChanged, so there is nothing
        // to remove.
        if (!hidden) {
            syncHandler.removeCallbacks(keepAliveRunnable);
        }
        UiUtils.logInfo("HomeFragment onPause mHidden end:" + hidden);
        super.onPause();
    }

    @Override
    public void onResume() {
        UiUtils.logInfo("HomeFragment onResume mHidden:" + hidden);
        if (!hidden) {
            // The null check on BleManager here is not made in onHiddenChanged.
            if (BleManager.getInstance() != null && BleManager.getInstance().isConnected()) {
                if (deviceBound) {
                    syncHandler.removeCallbacks(keepAliveRunnable);
                    syncHandler.postDelayed(keepAliveRunnable, 10 * 1000);
                }
            }
        }
        UiUtils.logInfo("HomeFragment onResume 2:");
        UiUtils.logInfo("HomeFragment onResume mHidden end:" + hidden);
        super.onResume();
    }

    @Override
    public void onDetach() {
        // Detaching ends callbacks and the keep-alive; the message chains and the receiver are
        // cleared only in onDestroy.
        super.onDetach();
        // Clears the status listener so BandManager stops calling into this fragment after it is
        // detached.
        BandManager.getInstance().setStatusListener(null);
        syncHandler.removeCallbacks(keepAliveRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The minute tick and the sync timeout are cleared here; the keep-alive runnable is removed
        // in onDetach.
        syncHandler.removeMessages(1);
        // Removing message 2 drops any pending sync timeout, so it cannot call setLoading or
        // onSyncStatus on a destroyed view.
        syncHandler.removeMessages(2);
        // Undoes the registration made in updateView; it assumes updateView ran.
        activity.unregisterReceiver(gattReceiver);
    }

    public void setDragLayout(DragLayout dragLayout) {
        // Only stores the layout; openOrCloseLeftMenuClick toggles it.
        this.dragLayout = dragLayout;
    }

    @Override
    public void onBatteryChanged(int battery, int capacity, int extraValue, int spareValue, float percent) {
        // For example, a first report with battery 15 enables the button and ends the check; a
        // report with battery 50 and capacity 60 leaves the check open for the next report.
        if (firstBatteryCheck) {
            // Enables the button once, on the first report with battery from 1 to 19 or
            // capacity above 80; later reports skip this check.
            if ((battery > 0 && battery < 20) || capacity > 80) {
                firstBatteryCheck = false;
                updateButtonState(ButtonState.ENABLE_STATE);
            }
        }
        // Hides the warning image from battery 20 on and shows it for 1 to 19; a battery of 0 or
        // less leaves it unchanged.
        if (battery >= 20) {
            mWarningImg.setVisibility(View.INVISIBLE);
        } else if (battery < 20 && battery > 0) {
            mWarningImg.setVisibility(View.VISIBLE);
        }
        // The sliding menu gets both the battery and the capacity values on every report.
        SystemHelper.sendBroadcastWithValues(activity, "com.calvelix.app.HomeFragment.ACTION_REFRESH_SLIDINGMENU", battery, capacity);
        // Kept so the post-sync broadcast can resend the last battery level.
        lastBattery = battery;
    }

    @Override
    public void onSyncProgress(long current) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        if (current < 0) {
            return;
        }
        UiUtils.logInfo("onSyncData :" + current);
        if (syncHandler != null) {
            // Every valid progress value re-arms the 30 s timeout, so it fires 30 s after the last
            // update; progress at 0 s and 20 s moves the timeout to 50 s.
            syncHandler.removeMessages(2);
            Message message = Message.obtain(syncHandler, 2, 0, 0, 0);
            syncHandler.sendMessageDelayed(message, 30 * 1000);
        }
        mSyncProgress.setVisibility(View.VISIBLE);
        // The long value is cast to int before it reaches the bar.
        mSyncProgress.setProgress((int) current);
    }

    @Override
    public void onSyncStatus(int status) {
        UiUtils.logInfo("sync status:" + status);
        if (NetworkUtils.isNetworkAvailable(activity)) {
            switch (status) {
                case 1: {
                    // Status 1 shows the bar at zero and arms the first 30 s timeout.
                    UiUtils.logInfo("开始同步");
                    mSyncProgress.setVisibility(View.VISIBLE);
                    mSyncProgress.setProgress(0);
                    if (syncHandler != null) {
                        syncHandler.removeMessages(2);
                        Message message = Message.obtain(syncHandler, 2, 0, 0, 0);
                        syncHandler.sendMessageDelayed(message, 30 * 1000);
                    }
                }
                break;
                case 2: {
                    UiUtils.logInfo("正在同步");
                    // Status 2 shows the receiving label; onSyncProgress(0) re-arms the timeout,
                    // and the minute tick is stopped so updateSyncTime cannot overwrite the label.
                    mTimeTV.setText(getString(R.string.sync_recv_data));
                    onSyncProgress(0);
                    setLoading(true);
                    if (syncHandler.hasMessages(1)) {
                        syncHandler.removeMessages(1);
                    }
                }
                break;
                case 3: {
                    // Status 3 is only logged.
                    UiUtils.logInfo("数据分析中");
                }
                break;
                case 4: {
                    UiUtils.logInfo("数据分析成功");
                    if (syncHandler != null) {
                        syncHandler.removeMessages(2);
                        syncHandler.removeMessages(3);
                        // Arms a fresh 30 s timeout even after success, so message 2 will later
                        // end loading and clear BandManager's syncing flag.
                        Message message = Message.obtain(syncHandler, 2, 0, 0, Integer.valueOf(0));
                        syncHandler.sendMessageDelayed(message, 30000L);
                    }
                    // The sliding menu gets the stored battery with a capacity of 0.
                    SystemHelper.sendBroadcastWithValues(activity, "com.calvelix.app.HomeFragment.ACTION_REFRESH_SLIDINGMENU", lastBattery, 0);
                    // The bar is hidden at once, even when deviceBound is false and the delayed
                    // reload does nothing.
                    mSyncProgress.setVisibility(View.INVISIBLE);
                    // Reloads home data and checks for a ROM update 400 ms after analysis
                    // succeeds, and only when deviceBound is set.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (deviceBound) {
                                mTimeTV.setText(getString(R.string.sync_upload_data));
                                mSyncProgress.setVisibility(View.INVISIBLE);
                                presenter.loadHome();
                                setLoading(true);
                                if (!activity.updateDialogShowing) {
                                    presenter.checkRomUpdate();
                                }
                            }
                        }
                    }, 400);
                    UiUtils.logInfo("同步完成");
                    // Restarts the minute tick at once, also after status 2 stopped it.
                    syncHandler.removeMessages(1);
                    syncHandler.sendEmptyMessage(1);
                }
                break;
                case 6: {
                    // Status 6 arrives from the syncHandler timeout as well; the pending timeout
                    // is dropped so it cannot fire again.
                    if (syncHandler != null) {
                        syncHandler.removeMessages(2);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After 400 ms loading ends, the bar is hidden and the minute tick
                            // restarts at once.
                            setLoading(false);
                            mSyncProgress.setVisibility(View.INVISIBLE);
                            syncHandler.removeMessages(1);
                            syncHandler.sendEmptyMessage(1);
                        }
                    }, 400);
                }
                break;
                default:
                    break;
            }
        } else {
            // Without a network, every status, including a start, only shows a toast and refreshes
            // the sync-time label.
            Toast.makeText(activity, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            updateSyncTime();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // A true value sets refresh state 0 and false sets refresh state 1.
        if (loading) {
            mPullToRefreshLayout.setRefreshState(0);
        } else {
            mPullToRefreshLayout.setRefreshState(1);
        }
    }

    @Override
    public void refresh() {
        // batteryLevel must parse as an int; a non-numeric value throws NumberFormatException here.
        // The update screen opens only for values of 20 or more.
        if (AppUrls.batteryLevel != null && Integer.valueOf(AppUrls.batteryLevel) >= 20) {
            if (!romPromptShown) {
                // The update screen is opened as an activity with the same slide transition as the
                // help screen.
                Intent intent = new Intent(activity, UpdateRomActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                romPromptShown = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the guard after 180000 ms so a later refresh can prompt again.
                        romPromptShown = false;
                    }
                }, 180000);
            }
        }
    }

    @Override
    public void showAppHome(AppHome appHome) {
        // Data is accepted only when it is non-null, has an obj and the account is logged in;
        // otherwise homeData and tips keep their old values.
        if (appHome != null && AccountManager.getInstance().isLoggedIn() && appHome.getObj() != null) {
            homeData = appHome;
            tips = appHome.getObj().getTips();
            if (tips != null && !tips.isEmpty()) {
                // The tip text is changed only when tips are present; an empty tip list leaves the
                // previous text.
                mTextTips.setText(tips.get(0).getTitle());
            }
            updateSyncTime();
            setLoading(true);
            if (syncHandler.hasMessages(1)) {
                syncHandler.removeMessages(1);
            }
            // The minute tick is restarted at once, so the label refreshes now and then every 60
            // s.
            syncHandler.sendEmptyMessage(1);

            // The same sync time is parsed twice, once as the account expiry date and once as
            // BleConnectionManager's last sync date.
            AccountManager.getInstance().setExpireDate(DateFormatter.parseDate(homeData.getObj().getSyncTime()));
            BleConnectionManager.getInstance().setLastSyncDate(DateFormatter.parseDate(homeData.getObj().getSyncTime()));
        } else {
            // Rejected input is replaced with placeholder rows, so the list falls back to the
            // defaults.
            appHome = createDefaultHome();
        }
        listAdapter.updateData(appHome);
    }

    private void updateSyncTime() {
        // The label is written only when the home obj has no syncShow value; with syncShow set, or
        // before data arrives, the label is left as it is.
        if (homeData != null && homeData.getObj() != null && homeData.getObj().getSyncShow() == null) {
            mTimeTV.setText(DateFormatter.formatTimestampRelative(homeData.getObj().getSyncTime()));
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // deviceBound is re-read from SettingsStore here, not from the preferences read in
        // initView.
        deviceBound = SettingsStore.getBoolean(AppUrls.checkDeviceAction, false);
        // Outside service hours, a pull only shows a toast and ends.
        if (presenter.isServiceHour()) {
            // A pull only starts a sync when it is service hour, BandManager is not busy,
            // Bluetooth is on, the device is connected and ready, deviceBound is set and a
            // network is available.
            if (!BandManager.getInstance().isBusy()) {//如果正在同步,建议等待同步完成后再刷新
                // forceSync is set as soon as BandManager is not busy, even when a later check
                // ends the pull without syncing.
                BleConnectionManager.forceSync = true;
                if( BleManager.getInstance()!=null && !BleManager.getInstance().isBluetoothEnabled() ) {
                    UiUtils.showToast(activity,R.string.device_bluetooth_open);
                    UiUtils.logError("please open bluetooth");
                    setLoading(false);
                } else if (BleManager.getInstance()!=null && BleManager.getInstance().isConnected() && BandManager.getInstance().isReady()) {
                    if (deviceBound) {
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            mTimeTV.setText(getString(R.string.sync_recv_data));
                            // isAppRunning is cleared before the forced sync starts; loading stays
                            // on until a sync status or the timeout ends it.
                            FenraVelMainActivity.isAppRunning = false;
                            BleConnectionManager.getInstance().tryForceSync();
                        } else {
                            Toast.makeText(activity, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                            setLoading(false);
                        }
                    } else {
                        // A connected but unbound device ends the pull silently.
                        setLoading(false);
                    }
                } else {
                    // No band to sync with: the pull ends here.
                    setLoading(false);
                }
            }
        } else {
            Toast.makeText(activity, getString(R.string.syc_tips), Toast.LENGTH_SHORT).show();
            setLoading(false);
        }
    }

    /**
     * Builds a placeholder home with five rows in a fixed order, with no tips and no sync time.
     * showAppHome's fallback and the initial adapter both use it.
     */
    private AppHome createDefaultHome() {
        AppHome fakeData = new AppHome();
        AppHomeObj obj = new AppHomeObj();
        AppHomeRows step = new AppHomeRows("\u4eca\u65e5\u8fd0\u52a8\u8bb0\u5f55", 0, "\u6b65\u6570", 1, "\u6b65", null, "0");
        AppHomeRows water = new AppHomeRows("\u4f53\u5185\u6c34\u4efd\u60c5\u51b5", 2, "\u6c34\u4efd", 1, "", null, "\u6682\u65e0");
        AppHomeRows heart = new AppHomeRows("\u5f53\u524d\u5fc3\u7387\u60c5\u51b5", 2, "\u5fc3\u7387", 1, "bpm", null, "0");
        AppHomeRows sleep = new AppHomeRows("\u6628\u665a\u7761\u7720\u5f97\u5206", 1, "\u7761\u7720", 1, "\u5c0f\u65f6", null, "0");
        AppHomeRows mode = new AppHomeRows("\u4eca\u65e5\u60c5\u7eea\u72b6\u6001", 4, "\u60c5\u7eea", 1, "", null, "\u6682\u65e0");
        List<AppHomeRows> list = new ArrayList<>();
        list.add(step);
        list.add(water);
        list.add(heart);
        list.add(sleep);
        list.add(mode);
        obj.setRows(list);
        fakeData.setObj(obj);
        return fakeData;
    }

    /**
     * The share sheet carries the screenshot image and the app name as site, with SSO disabled;
     * any exception from show ends in a share-failed toast, not a crash.
     */
    private void shareScreenshot(boolean silent, String url, Bitmap bitmap) {
        cn.sharesdk.onekeyshare.OnekeyShare oks = new cn.sharesdk.onekeyshare.OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setImageData(bitmap);
        oks.setSite(getString(R.string.app_name));
        oks.setSilent(silent);
        try {
            oks.show(activity);
        } catch (Exception activityNotFoundException) {
            UiUtils.showToast(activity, R.string.share_failed);
        }
    }

    /**
     * Looks of the connection button: enabled, disabled, or breathing while connecting.
     */
    public enum ButtonState {
        ENABLE_STATE, DISABLE_STATE, BREATH_STATE,
    }

    /**
     * Enable and disable attach the animation and then clear it, so a running breath stops; enable
     * shows the mask drawable and disable the plain one. Breath shows the mask and starts the
     * fade.
     */
    private void updateButtonState(ButtonState state) {
        switch (state) {
            case ENABLE_STATE: {
                mBreathBtn.setAnimation(breathAnimation);
                mBreathBtn.clearAnimation();
                mBreathBtn.setBackgroundResource(R.drawable.btn_menu_mask);
            }
            break;
            case DISABLE_STATE: {
                mBreathBtn.setBackgroundResource(R.drawable.btn_menu);
                mBreathBtn.setAnimation(breathAnimation);
                mBreathBtn.clearAnimation();
            }
            break;
            case BREATH_STATE: {
                mBreathBtn.setBackgroundResource(R.drawable.btn_menu_mask);
                mBreathBtn.setAnimation(breathAnimation);
                mBreathBtn.startAnimation(breathAnimation);
            }
            break;
        }
    }

    @Override
    public void openIndoor() {

        // Opens the indoor screen with no arguments.
        activity.mainPresenter.showFragmentSlide(activityFragmentManager, new IndoorFragment(), null, true);
    }

    @Override
    public void openOutdoor() {

        activity.mainPresenter.showFragmentSlide(activityFragmentManager, new OutdoorFragment(), null, true);
    }

    @Override
    public void openHistory() {
        // The history page uses a URL built by AppUrls, with a fixed title passed in the bundle.
        final String url = AppUrls.buildDynamicHrHistoryUrl();
        activity.mainPresenter.showFragmentSlide(activityFragmentManager, new DetailsFragment(), UiUtils.newBundle(activity, url, "历史记录"), true);
    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment, so its messages run
     * there. Message 1 is a self-repeating minute tick and message 2 the sync timeout; callers
     * remove message 1 before sending it to keep a single tick chain.
     */
    private Handler syncHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    updateSyncTime();
                    // Reschedules itself every 60000 ms until removeMessages(1) stops it.
                    syncHandler.sendEmptyMessageDelayed(1, 1 * 60 * 1000);
                }
                break;
                case 2: {
                    UiUtils.logInfo("sync time out");
                    setLoading(false);
                    updateSyncTime();
                    // The timeout clears BandManager's syncing flag and then runs status 6;
                    // without a network, onSyncStatus shows a toast instead.
                    BandManager.getInstance().setSyncing(false);
                    onSyncStatus(6);
                }
                break;
            }
        }
    };

    private BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECTED".equals(action)) {
                // A missing status extra defaults to GATT_FAILURE, so a connect broadcast without
                // one stops the keep-alive.
                int status = intent.getIntExtra("com.calvelix.app.ble.BluetoothLeService.EXTRA_STATUS", BluetoothGatt.GATT_FAILURE);
                BluetoothLeDevice device = BleManager.getInstance().getCurrentDevice();
                if (device != null) {
                    // The device address is stored on every connect broadcast, whatever its
                    // status; with no current device nothing happens.
                    AccountManager.getInstance().setMacAddress(device.getAddress());
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        syncHandler.removeCallbacks(keepAliveRunnable);
                        syncHandler.postDelayed(keepAliveRunnable, 10 * 1000);
                        Log.i("TAG", "onReceive: 连接成功");
                    } else {

                        syncHandler.removeCallbacks(keepAliveRunnable);


                    }
                }
            } else if ("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_SERVICES_DISPLAY".equals(action)) {
                // Services being discovered enables the button; while data is arriving only the
                // label changes, otherwise home data is reloaded.
                updateButtonState(ButtonState.ENABLE_STATE);
                if (BleConnectionManager.dataReceiving) {
                    mTimeTV.setText(getString(R.string.sync_recv_data));
                } else {
                    presenter.loadHome();
                }
                // Without auto sync, a bound device gets a ROM update check 10 s later, unless an
                // update dialog was showing when the broadcast arrived.
                if(!SettingsManager.getInstance().isAutoSync()) {
                    if (SettingsStore.getBoolean(AppUrls.checkDeviceAction, false) && !activity.updateDialogShowing) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                              presenter.checkRomUpdate();
                            }
                        }, 10000);
                    }
                }
            } else if ("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_DISCONNECTED".equals(action)) {
                int status = intent.getIntExtra("com.calvelix.app.ble.BluetoothLeService.EXTRA_STATUS", BluetoothGatt.GATT_FAILURE);
                // Both branches stop the keep-alive; a failed disconnect also refreshes the
                // sync-time label.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.i("TAG", "onReceive: 连接断开");
                    syncHandler.removeCallbacks(keepAliveRunnable);
                } else {

                    Log.i("TAG", "onReceive: 设备连接失败");
                    updateSyncTime();
                    syncHandler.removeCallbacks(keepAliveRunnable);
                }

                // Every disconnect disables the button.
                updateButtonState(ButtonState.DISABLE_STATE);
            } else if ("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECTING".equals(action)) {
                // The breathing look is shown only when BleManager is null or Bluetooth is on.
                if (BleManager.getInstance() == null || BleManager.getInstance().isBluetoothEnabled()) {
                    updateButtonState(ButtonState.BREATH_STATE);
                    mTimeTV.setText(getString(R.string.connecting_string));
                    Log.i("TAG", "onReceive: 正在连接");
                }
            } else if ("com.calvelix.app.HomeFragment.ACTION_REFRESH".equals(action)) {

            } else if ("com.calvelix.app.HomeFragment.ACTION_REFRESH_HOME".equals(action)) {
                presenter.loadHome();
            } else if ("com.calvelix.app.ble.BluetoothLeService.ACTION_GATT_CONNECT_TIMEOUT".equals(action)) {
                setLoading(false);
                updateSyncTime();
                // A pending reconnect message is pushed back to 5 s from now; when none is
                // pending, nothing is scheduled.
                if (activity.reconnectHandler.hasMessages(1)) {
                    activity.reconnectHandler.removeMessages(1);
                    activity.reconnectHandler.sendEmptyMessageDelayed(1, 5000);
                }
            } else if (AppUrls.checkDeviceAction.equals(action)) {
                // Home data is reloaded on every device-check broadcast before the sync or ROM
                // check choice.
                presenter.loadHome();
                // With auto sync, a sync starts only when Bluetooth is on, the flag is set and
                // BandManager is ready. Without auto sync, a ROM check runs after 1600 ms unless
                // an update dialog is showing.
                if(SettingsManager.getInstance().isAutoSync()) {
                    BleConnectionManager.forceSync = true;
                    if (BleManager.getInstance()!=null && !BleManager.getInstance().isBluetoothEnabled()) {
                        UiUtils.showToast(activity,R.string.device_bluetooth_open);
                        UiUtils.logError("please open bluetooth");
                    } else {
                        deviceBound = SettingsStore.getBoolean(AppUrls.checkDeviceAction, false);
                        if (BleManager.getInstance()!=null && deviceBound) {
                            if (BandManager.getInstance().isReady()) {
                                // The forced sync starts only when BandManager is ready; otherwise
                                // only forceSync stays set.
                                BleConnectionManager.getInstance().tryForceSync();
                            }
                        }
                    }
                }else{
                    if (!activity.updateDialogShowing) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The check runs 1600 ms later; the dialog flag is read only when
                                // the broadcast arrives.
                                presenter.checkRomUpdate();
                            }
                        }, 1600);
                    }

                }
            } else if ("com.calvelix.app.HomeFragment.SYC_FAILED_HOME".equals(action)) {
                // A sync failure ends loading and restores the sync-time label.
                setLoading(false);
                updateSyncTime();
            }
        }
    };

    /**
     * Sends a keep-alive to BandManager and re-posts itself every 10 s until removed. Every start
     * site removes the callback first, so only one 10 s chain runs at a time.
     */
    private Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            // The first keep-alive runs 10 s after the chain is posted, not at once.
            BandManager.getInstance().keepAlive();
            syncHandler.postDelayed(keepAliveRunnable, 10 * 1000);
        }
    };
}
