/*
 * Hosts the app's main fragment stack and handles Bluetooth reconnection, update dialogs and back
 * navigation around it. initView starts the share and login services, the presenter's receivers,
 * one-off uploads, the BleManager link and the device monitor. updateView then puts MainFragment
 * in place and overlays LoginFragment when there is no logged-in account with a phone number. It
 * also binds the BLE service, or asks for Bluetooth to be turned on. Lifecycle callbacks switch
 * BleConnectionManager between foreground and background, while message 1 on reconnectHandler
 * retries the connection every 30 seconds as long as the link stays down.
 */
package com.calvelix.app.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import cn.sharesdk.framework.ShareSDK;

import com.calvelix.app.R;
import com.calvelix.app.application.AppUrls;
import com.calvelix.app.ble.BleConnectionManager;
import com.calvelix.app.ble.BleManager;
import com.calvelix.app.ble.GattUuidParser;
import com.calvelix.app.funtion.AccountManager;
import com.calvelix.app.funtion.AuthConfig;
import com.calvelix.app.funtion.LoginLauncher;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.funtion.StorageFactory;
import com.calvelix.app.funtion.SystemHelper;
import com.calvelix.app.funtion.account.AccountProvider;
import com.calvelix.app.funtion.core.DeviceStateMonitor;
import com.calvelix.app.presenter.MainPresenter;
import com.calvelix.app.profile.UploadFileTask;
import com.calvelix.app.profile.UserInfoUploadTask;
import com.calvelix.app.profile.UserProfilesTask;
import com.calvelix.app.ui.activity.base.BaseActivity;
import com.calvelix.app.ui.fragment.EditPhotoAndNickFragment;
import com.calvelix.app.ui.fragment.LoginFragment;
import com.calvelix.app.ui.fragment.MainFragment;
import com.calvelix.app.ui.fragment.RegisterWebViewFragment;
import com.calvelix.app.ui.fragment.UserFragment;
import com.calvelix.app.ui.fragment.base.BaseFragment;
import com.calvelix.app.ui.view.FenraVelMainView;
import com.calvelix.app.util.GatedTask;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.SensorServiceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FenraVelMainActivity extends BaseActivity<MainPresenter> implements FenraVelMainView {
	public static Boolean isAppRunning = false;
	public MainPresenter mainPresenter;
	public boolean updateDialogShowing;
	public FragmentManager fragmentManager;
	private ProgressDialog progressDialog;
	/**
	 * Started in initView and again in every onResume; released and nulled in onDestroy.
	 */
	private DeviceStateMonitor deviceStateMonitor = null;
	private boolean resumed = false;
	private List<SensorServiceType> configItems = new ArrayList<SensorServiceType>();

	/**
	 * Set in initView and nulled in onDestroy. checkBleConnection and reconnectHandler depend on
	 * it being non-null.
	 */
	public BleManager bleManager = null;

	/**
	 * Handler 定时器处理
	 */
	public Handler reconnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is a repeating 30-second reconnect timer. Each run that still finds
			// Bluetooth on but no connection schedules the next one, so the loop stops itself once
			// the link is up or Bluetooth is off.
			switch (msg.what) {

				case 1:

					// After onDestroy has nulled bleManager, a pending message does nothing and
					// does not reschedule, so the loop ends with the activity.
					if (bleManager != null) {
						if (bleManager.isBluetoothEnabled() && !bleManager.isConnected()) {
							// In the background the attempt is skipped, but the timer is still
							// rescheduled below. Reconnecting therefore resumes within 30 seconds
							// of returning to the foreground, or at once through onRestart.
							if (!BleConnectionManager.getInstance().isInBackground(FenraVelMainActivity.this)) {
								BleConnectionManager.getInstance().onActive(false);
								UiUtils.logInfo("30s reconnect");
							}

							reconnectHandler.sendEmptyMessageDelayed(1, 30 * 1000);
							UiUtils.logInfo("30s timer");
						} else {
							// The link is up or Bluetooth is off, so any queued run is dropped and
							// the loop ends.
							reconnectHandler.removeMessages(1);

						}
					}
					break;

			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fenravel;
	}

	/**
	 * Setup order matters: the presenter must exist before its receivers are registered.
	 * bleManager must be assigned before mainPresenter.updateView, because checkBleConnection
	 * dereferences it.
	 */
	@Override
	protected void initView() {
		ShareSDK.initSDK(this);// 初始化ShareSdk
		LoginLauncher.launch("com.calvelix.app", this, StorageFactory.createStorage(), AuthConfig.createAuthProvider(),
				SystemHelper.isDebuggable(this));
		mainPresenter = new MainPresenter(this, this);
		updateDialogShowing = false;
		mainPresenter.registerActionReceiver();
		mainPresenter.registerNetworkReceiver();
		mainPresenter.fillList(configItems);
		// The parser object is not kept; only its constructor runs, reading the GATT UUID table
		// from the gatt_uuid XML resource.
		XmlResourceParser parser = getResources().getXml(R.xml.gatt_uuid);
		new GattUuidParser(parser);
		// A guest (not logged in, no phone number) whose profile has not been uploaded yet sends
		// the locally stored values. Sex is sent as "0" for male and "1" otherwise, and birth
		// year, height and weight are sent as decimal strings.
		if (!AccountManager.getInstance().isLoggedIn() && TextUtils.isEmpty(AccountManager.getInstance().getTel())) {// 用户未登陆
			if (!SettingsManager.getInstance().isUserUpload())
				new UserInfoUploadTask(this,
						SettingsManager.getInstance().isMale() ? "0" : "1",
						String.valueOf(SettingsManager.getInstance().getBirthYear()),
						String.valueOf(SettingsManager.getInstance().getHeight()),
						String.valueOf(SettingsManager.getInstance().getWeight())).uploadUserInfo(false);
		}
		if (!SettingsManager.getInstance().isSyncUpload() && AccountManager.getInstance().isLoggedIn()) {// 用户已经登陆
			new UploadFileTask(this).startUpload();
		}
		bleManager = BleManager.getInstance();
		bleManager.setActivity(this);
		// Only when the saved Bluetooth address resolves to a known device and the account is
		// logged in with a phone number are profiles reloaded. In that case, 500 ms later,
		// AccountManager's logged-in flag is copied from AccountProvider.
		if (bleManager.getDeviceByAddress(SettingsManager.getInstance().getBtAddress()) != null && AccountManager.getInstance().isLoggedIn()
				&& !TextUtils.isEmpty(AccountManager.getInstance().getTel())) {
			new UserProfilesTask(this).loadProfiles(false);

			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new GatedTask() {
				@Override
				public void execute() {
					AccountManager.getInstance().setLoggedIn(AccountProvider.getInstance().isLoggedIn());
				}
			}, 500);
		}

		deviceStateMonitor = new DeviceStateMonitor();
		deviceStateMonitor.start();
		mainPresenter.updateView();
	}

	/**
	 * The login check here uses "or", unlike the guest check in initView. A logged-in account
	 * without a phone number still gets LoginFragment drawn over MainFragment.
	 */
	@Override
	public void updateView() {
		fragmentManager = getSupportFragmentManager();
		mainPresenter.showFragment(fragmentManager, new MainFragment(),
				AccountManager.getInstance().isLoggedIn());
		if (!AccountManager.getInstance().isLoggedIn() || TextUtils.isEmpty(AccountManager.getInstance().getTel())) {
			mainPresenter.showFragmentAnimated(fragmentManager, new LoginFragment(), null,
					AppUrls.AnimationType.ANIMATION_NONE);
		}
		// resumed is set back to false on every updateView; onResume sets it to true again.
		resumed = false;
		checkBleConnection();
	}

	/**
	 * Returning from the stopped state cancels any queued 30-second retry and tries to reconnect
	 * at once, instead of waiting for the timer.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		mainPresenter.requestBluetoothEnable();
		if (BleConnectionManager.getInstance() != null) {
			if (reconnectHandler.hasMessages(1)) {
				reconnectHandler.removeMessages(1);
			}
			BleConnectionManager.getInstance().onActive(false);
		}
		UiUtils.logInfo("onRestart");
	}

	/**
	 * Marks the app as in the background before pausing. From then on, reconnectHandler keeps its
	 * timer running but makes no connection attempts.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (BleConnectionManager.getInstance() != null) {

			BleConnectionManager.getInstance().setInBackground(true);
			BleConnectionManager.getInstance().onPause();
		}
		UiUtils.logInfo("FenraVelMainActivity onStop :" + BleConnectionManager.getInstance().isInBackground(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!resumed) {
			resumed = true;
		}
		mainPresenter.handleResume();

		if (deviceStateMonitor != null) {
			deviceStateMonitor.start();
		}

	}

	/**
	 * The receivers and the update check are cancelled, and the BleManager link back to this
	 * activity is cut. Nulling bleManager also disarms any reconnect message still queued.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mainPresenter.unregisterActionReceiver();
		mainPresenter.unregisterNetworkReceiver();
		mainPresenter.cancelUpdateCheck();
		bleManager.setActivity(null);
		bleManager = null;

		if (deviceStateMonitor != null) {
			deviceStateMonitor.release();
			deviceStateMonitor = null;
		}

		Log.i(tag, "onDestroy: 应用推出");
	}

	/**
	 * Binds the BLE service only if Bluetooth is already on. Otherwise the presenter asks the user
	 * to enable it, and the service is not bound here.
	 */
	private void checkBleConnection() {
		if (bleManager.isBluetoothEnabled()) {
			bleManager.bindBleService();
		} else {
			mainPresenter.requestBluetoothEnable();
		}
	}

	@Override
	public void showUpdateChecking() {
		// A single ProgressDialog is reused. hideUpdateChecking dismisses it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}

		progressDialog.setMessage(getString(R.string.android_auto_update_dialog_checking));
		progressDialog.show();
	}

	/**
	 * A null message becomes an empty body, and '#' characters in a message become line breaks.
	 * The only button is Download. Because touches outside are ignored and dialogKeyListener
	 * swallows Back, the dialog ends only through that button.
	 */
	@Override
	public void showNewVersion(String message, final String downloadUrl) {
		updateDialogShowing = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.android_auto_update_dialog_title);
		builder.setMessage(message != null ? mainPresenter.replaceHashWithNewline(message) : "")
				.setPositiveButton(R.string.android_auto_update_dialog_btn_download,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								mainPresenter.downloadApk(downloadUrl);
							}
						});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(dialogKeyListener);
		dialog.show();
	}

	/**
	 * Shows a message with no buttons that can't be closed by touching outside or by Back. No
	 * reference to it is kept.
	 */
	@Override
	public void showDownloading() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.android_auto_update_download_title);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(dialogKeyListener);
		dialog.show();
	}

	/**
	 * Dismisses only when the dialog exists and is showing, so calling it before
	 * showUpdateChecking or twice does nothing.
	 */
	@Override
	public void hideUpdateChecking() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Returning true for Back events with repeat count 0, which covers the first down event and
	 * the up event, keeps the attached dialog open. Repeats from a held key go on to the default
	 * handling.
	 */
	private DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};

	/**
	 * Maps a screen code to a fragment transition. 1 fades in login, 2 fades in the user page, 3
	 * slides the user page in from the left, 4 fades in the avatar and nickname editor, and 5
	 * slides in a web page for changing the phone number. Any other value does nothing.
	 */
	@Override
	public void showScreen(int screen) {

		switch (screen) {

			case 1:

				/* 登录界面 */
				mainPresenter.showFragmentFade(fragmentManager, new LoginFragment(), null);
				break;
			case 2:

				/* 用户界面 */
				mainPresenter.showFragmentFade(fragmentManager, new UserFragment(), UiUtils.newBundle(2));
				break;

			case 3:

				/* slide 用户界面 */
				mainPresenter.showFragmentAnimated(fragmentManager, new UserFragment(), UiUtils.newBundle(2),
						AppUrls.AnimationType.ANIMATION_LEFT);
				break;
			case 4:
				// 账号信息界面(头像，昵称)
				mainPresenter.showFragmentFade(fragmentManager, new EditPhotoAndNickFragment(), UiUtils.newBundle(1, false));
				break;

			case 5:

				String url = AppUrls.buildEditPhoneNumberPageUrl();
				mainPresenter.showFragmentSlide(fragmentManager, new RegisterWebViewFragment(),
						UiUtils.newBundle(this, url, "短信验证"), false);
				break;

		}
	}

	/**
	 * The fragment list is read as the root at index 0 with one entry per back-stack entry above
	 * it. With MainFragment plus one pushed page, size is 1: the source is fragments[1] and the
	 * destination is fragments[0].
	 */
	@Override
	public void onBackPressed() {
		int size = fragmentManager.getBackStackEntryCount();
		if (size > 0) {
			List<Fragment> fragments = fragmentManager.getFragments();
			Fragment dstFragment = null;
			HashMap<String, Object> params = null;
			if (fragments != null) {
				dstFragment = fragments.get(size - 1);
				Fragment srcFragment = fragments.get(size);
				// Back on LoginFragment closes the whole activity. A source whose canPop() returns
				// true has handled Back itself, so nothing is popped. Otherwise its params are
				// carried down to the fragment below.
				if (srcFragment != null && srcFragment instanceof BaseFragment) {
					if (srcFragment instanceof LoginFragment) {
						finish();
						return;
					} else if (((BaseFragment) srcFragment).canPop())
						return;
					else
						params = ((BaseFragment) srcFragment).params;
				}
				// The destination is shown explicitly before popping, since it may have been
				// hidden when the source was pushed.
				if (fragments.size() > 1)
					fragmentManager.beginTransaction().show(dstFragment).commitAllowingStateLoss();
			}
			fragmentManager.popBackStack();
			// Hands the popped fragment's params (null if it was not a BaseFragment) to the
			// fragment now on top.
			if (dstFragment != null && dstFragment instanceof BaseFragment) {
				((BaseFragment) dstFragment).onReceiveParams(params);
			}
		} else {
			// With an empty back stack, the root fragment gets the first chance to consume Back.
			// Only if it declines does the default handling run.
			List<Fragment> rootFragments = fragmentManager.getFragments();
			if (rootFragments != null && rootFragments.size() > 0) {
				Fragment fragment = rootFragments.get(0);
				if (fragment != null && fragment instanceof BaseFragment && ((BaseFragment) fragment).canPop()) {
					return;
				}
			}
			super.onBackPressed();
		}
	}

	/**
	 * Pops every back-stack entry in one step to return to the root fragment. Animations are
	 * turned off during the pop, so the intermediate fragments do not each animate out.
	 */
	public void clearBackStack(boolean isClearInfo, boolean autoConnect) {
		if (fragmentManager.getBackStackEntryCount() > 0) {
			List<Fragment> fragments = fragmentManager.getFragments();
			Fragment dstFragment = null;
			if (fragments != null) {
				dstFragment = fragments.get(0);
				if (fragments.size() > 1)
					fragmentManager.beginTransaction().show(dstFragment).commitAllowingStateLoss();
				for (int i = 0; i < fragments.size(); i++) {
					Fragment fragment = fragments.get(i);
					if (fragment != null && fragment instanceof BaseFragment)
						((BaseFragment) fragment).setAnimationEnabled(false);
				}
				// The popBackStack call below is carried out later, not at once. This listener
				// waits until the back stack reaches zero, then turns animations back on and
				// removes itself so it runs only once.
				fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

					@Override
					public void onBackStackChanged() {
						List<Fragment> fragments = fragmentManager.getFragments();
						if (fragmentManager.getBackStackEntryCount() == 0) {
							fragmentManager.removeOnBackStackChangedListener(this);
							if (fragments != null) {
								for (int i = 0; i < fragments.size(); i++) {
									Fragment fragment = fragments.get(i);
									if (fragment != null && fragment instanceof BaseFragment)
										((BaseFragment) fragment).setAnimationEnabled(true);
								}
							}
						}
					}
				});
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}

			// Runs right after the pop has been requested. It optionally starts a reconnect, then
			// tells the root fragment about the change, passing whether its info should be
			// cleared.
			if (dstFragment instanceof BaseFragment) {
				if (autoConnect) {
					BleConnectionManager.getInstance().onActive(false);
				}
				((BaseFragment) dstFragment).onVisibilityChanged(isClearInfo);
			}
		}
	}
}
