/*
 * Runs a firmware update on the saved Bluetooth device and shows its progress. updateView checks
 * for a new image when the network is up, and leaves with a toast when it is not. The presenter
 * then calls startUpdate or onUpToDate. dfuListener, registered in initView and unregistered in
 * onDestroy, turns the DFU library's callbacks into progress-bar updates and the finish, cancel or
 * failure paths. presenter.dfuInProgress links the transfer to onBackPressed, which blocks leaving
 * while it is true.
 */
package com.calvelix.app.ui.activity;

import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.kevin.progressbarlib.progressbarlib.ImageUpdateProgressBar;
import com.calvelix.app.R;
import com.calvelix.app.ble.BleManager;
import com.calvelix.app.ble.BluetoothLeDevice;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.presenter.UpdateRomPresenter;
import com.calvelix.app.ui.activity.base.BaseActivity;
import com.calvelix.app.ui.view.UpdateRomView;
import com.calvelix.app.util.UiUtils;
import com.fenravel.utils.NetworkUtils;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * 固件升级类
 */
public class UpdateRomActivity extends BaseActivity<UpdateRomPresenter> implements UpdateRomView {

	@BindView(R.id.rom_update_desc)
	TextView mUpdateDesc;
	@BindView(R.id.progressbar)
	ImageUpdateProgressBar mProgressBar;
	/**
	 * Looked up from the saved address in initView and passed to startDfu. If no device is known
	 * for that address it is null.
	 */
	public BluetoothLeDevice bluetoothDevice;

	@Override
	public void updateView() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			presenter.checkRomUpdate();
		} else {
			finishWithAnimation();
			Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_updaterom;
	}

	@Override
	protected void initView() {
		presenter = new UpdateRomPresenter(this, this);
		presenter.updateView();
		presenter.registerReceivers();
		// Starts false so that Back closes the screen until startUpdate begins the transfer.
		presenter.dfuInProgress = false;
		bluetoothDevice = BleManager.getInstance().getDeviceByAddress(SettingsManager.getInstance().getBtAddress());
		DfuServiceListenerHelper.registerProgressListener(this, dfuListener);
	}

	/**
	 * The flag is set before the transfer starts, so Back is blocked from the moment the update
	 * begins.
	 */
	@Override
	public void startUpdate() {
		presenter.dfuInProgress = true;
		Toast.makeText(this, "请不要关闭手机蓝牙，\n并保持设备靠近手机", Toast.LENGTH_LONG).show();
		presenter.startCountdown();
		presenter.startDfu(bluetoothDevice);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.unregisterReceivers();
		DfuServiceListenerHelper.unregisterProgressListener(this, dfuListener);
	}

	/**
	 * Called 200 ms after DFU completes. It resets the bar, clears the saved updating flag, swaps
	 * in the finished image, stops the countdown and lets the presenter end the DFU step. The
	 * screen is not closed here.
	 */
	private void onUpdateFinished() {
		resetProgress();
		presenter.saveUpdatingFlag(false);
		Toast.makeText(this, "升级完毕", Toast.LENGTH_SHORT).show();
		mProgressBar.setCentralImage(getResources().getDrawable(R.drawable.update_finish));
		presenter.stopCountdown();
		Toast.makeText(this, "重启设备中", Toast.LENGTH_SHORT).show();
		presenter.finishDfu();
	}

	public void onUpdateCancelled() {
		resetProgress();
		Toast.makeText(this, "升级取消", Toast.LENGTH_LONG).show();
		finishWithAnimation();
	}

	/**
	 * Clears dfuInProgress before closing. A later Back press, or the finish itself, is then no
	 * longer held back.
	 */
	@Override
	public void onUpdateFailed() {
		Toast.makeText(this, "升级失败，请2分钟后重试", Toast.LENGTH_LONG).show();
		presenter.dfuInProgress = false;
		presenter.stopCountdown();
		finishWithAnimation();
	}

	@Override
	public void finishWithAnimation() {
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void resetProgress() {
		mProgressBar.setProgress(0);
	}

	/**
	 * Back is refused only while dfuInProgress is true, meaning between startUpdate and a failure.
	 * In every other case the screen slides out.
	 */
	@Override
	public void onBackPressed() {
		if (presenter.dfuInProgress) {
			Toast.makeText(this, "请等待升级完成", Toast.LENGTH_LONG).show();
		} else {
			finishWithAnimation();
		}
	}

	/**
	 * The 800 ms delay lets the toast show before the screen slides out.
	 */
	@Override
	public void onUpToDate() {
		Toast.makeText(this, "当前为最新版本", Toast.LENGTH_LONG).show();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				UpdateRomActivity.this.finishWithAnimation();
			}
		}, 800);
	}

	/**
	 * Every connection or mode-change stage sets the bar to indeterminate. onProgressChanged is
	 * the only callback that turns it back into a percentage.
	 */
	private final DfuProgressListener dfuListener = new DfuProgressListenerAdapter() {
		@Override
		public void onDeviceConnecting(final String deviceAddress) {
			mProgressBar.setIndeterminate(true);
			UiUtils.logInfo("onDeviceConnecting");
		}

		@Override
		public void onDfuProcessStarting(final String deviceAddress) {
			mProgressBar.setIndeterminate(true);
			UiUtils.logInfo("onDfuProcessStarting");
		}

		@Override
		public void onEnablingDfuMode(final String deviceAddress) {
			mProgressBar.setIndeterminate(true);
			UiUtils.logInfo("onEnablingDfuMode");
		}

		@Override
		public void onFirmwareValidating(final String deviceAddress) {
			mProgressBar.setIndeterminate(true);
			UiUtils.logInfo("onFirmwareValidating");
		}

		@Override
		public void onDeviceDisconnecting(final String deviceAddress) {
			mProgressBar.setIndeterminate(true);
			UiUtils.logInfo("onDeviceDisconnecting");
		}

		// Completion and abort both wait 200 ms before their handler runs.
		@Override
		public void onDfuCompleted(final String deviceAddress) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					onUpdateFinished();
				}
			}, 200);

			UiUtils.logInfo("onDfuCompleted");
		}

		@Override
		public void onDfuAborted(final String deviceAddress) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					onUpdateCancelled();
				}
			}, 200);
			UiUtils.logInfo("onDfuAborted");
		}

		@Override
		public void onProgressChanged(final String deviceAddress, final int percent, final float speed,
				final float avgSpeed, final int currentPart, final int partsTotal) {
			mProgressBar.setIndeterminate(false);
			mProgressBar.setProgress(percent);
			// The description text changes only above 1%. At 0% or 1% the starting text stays;
			// from 2% onward it switches to rom_update_desc.
			if (percent > 1) {
				mUpdateDesc.setText(getString(R.string.rom_update_desc));
			}
		}

		@Override
		public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
			// Any DFU error takes the same route as onUpdateFailed: toast, countdown stopped, screen
			// closed.
			onUpdateFailed();
			UiUtils.logInfo("onError");
		}

	};
}
