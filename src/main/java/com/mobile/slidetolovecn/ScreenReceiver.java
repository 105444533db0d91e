/*
 * Shows LockScreenActivity each time the screen turns off, unless the saved SERVICE_STATE equals
 * ServiceType.SERVICE_STOP or a call is ringing or off-hook. The keyguard manager, keyguard lock
 * and telephony manager are obtained on the first qualifying screen-off and cached in fields. A
 * StateListener registered at that point keeps isPhoneIdle current. disableKeyguard() is called
 * just before the lock screen starts.
 */
package com.mobile.slidetolovecn;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mobile.slidetolovecn.type.ServiceType;
import com.mobile.slidetolovecn.util.SharedPreference;

public class ScreenReceiver extends BroadcastReceiver {

	private KeyguardManager km = null;
	private KeyguardManager.KeyguardLock keyLock = null;
	private TelephonyManager telephonyManager = null;
	/**
	 * Starts true and is read right after the listener is registered, so on the first screen-off
	 * it still holds this initial value; after that it reflects the last reported call state.
	 */
	private boolean isPhoneIdle = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			try {
				int serviceState = SharedPreference.getIntSharedPreference(context, "SERVICE_STATE");
				if (serviceState != ServiceType.SERVICE_STOP) {
					if (km == null) {
						km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE); // 키잠금 관리자 취득
					}

					if (keyLock == null) {
						keyLock = km.newKeyguardLock(Context.KEYGUARD_SERVICE); // Keyguard.KeyguardLock객체 취득(잠금 설정/해제를 위해 필요함)
					}

					if (telephonyManager == null) {
						telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
						StateListener phoneStateListener = new StateListener();
						telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
					}

					if (isPhoneIdle) {
						disableKeyguard(); // 잠금해제 준비
						Intent i = new Intent(context, LockScreenActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					}
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * keyLock is only assigned inside onReceive. Both keyguard methods therefore need at least one
	 * earlier screen-off with the service not stopped; until then keyLock is null.
	 */
	public void reenableKeyguard() {
		keyLock.reenableKeyguard();
	}

	public void disableKeyguard() {
		keyLock.disableKeyguard();
	}

	class StateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			// Only CALL_STATE_IDLE allows the lock screen; ringing and off-hook both suppress it,
			// and any other state leaves the flag unchanged.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				isPhoneIdle = true;
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				isPhoneIdle = false;
				break;

			case TelephonyManager.CALL_STATE_RINGING:
				isPhoneIdle = false;
				break;
			}
		}

	}
}
