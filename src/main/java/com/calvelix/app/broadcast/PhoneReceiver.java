/*
 * Forwards incoming-call ringing to the band. Each broadcast registers one static call-state
 * listener. The listener ignores changes unless phone notifications are enabled in settings, and
 * on entering the ringing state it posts a single incoming-call notification to the main thread. A
 * static ringing flag suppresses repeats while the same call keeps ringing.
 */
package com.calvelix.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.calvelix.app.ble.BandManager;
import com.calvelix.app.funtion.SettingsManager;
import com.calvelix.app.util.GatedTask;
import com.calvelix.app.util.UiUtils;

public class PhoneReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Registers the one shared listener for call-state changes; a later broadcast registers it
		// again in place of adding another.
		telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

	}
	/**
	 * Static, so it outlives each receiver instance; true from a RINGING state until the next IDLE
	 * or OFFHOOK.
	 */
	private static boolean ringing = false;
	static final PhoneStateListener phoneListener = new PhoneStateListener() {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			if (SettingsManager.getInstance() != null) {
				if (!SettingsManager.getInstance().isPhoneNotify()) {
					return;
				}
			} else {
				return;
			}

			super.onCallStateChanged(state, incomingNumber);
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					ringing = false;
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					// Only the move into ringing notifies; repeated RINGING callbacks for the same
					// call just set the flag again.
					if (!ringing) {
                        new Handler(Looper.getMainLooper()).post(new GatedTask() {
                            @Override
                            public void execute() {
                                if(BandManager.getInstance() != null){
                                    BandManager.getInstance().notifyIncomingCall();
                                }
                            }
                        });
						UiUtils.logInfo("CALL IN RINGING :" + incomingNumber);
					}
					ringing = true;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					ringing = false;
					break;
				}
		}
	};
}
