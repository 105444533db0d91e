// Stand-in for the QuickBlox video-call SDK (com.quickblox.videochat.webrtc): chooses the speaker or the
// earpiece for a call. Nothing is switched on the device and no headset is ever reported.
package com.quickblox.videochat.webrtc;

import android.content.Context;

public class AppRTCAudioManager {

	public enum AudioDevice {
		SPEAKER_PHONE, EARPIECE
	}

	public interface OnAudioManagerStateListener {
		void onAudioChangedState(AudioDevice audioDevice);
	}

	public interface OnWiredHeadsetStateListener {
		void onWiredHeadsetStateChanged(boolean plugged, boolean hasMicrophone);
	}

	private final OnAudioManagerStateListener stateListener;
	private AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
	private AudioDevice selectedAudioDevice;

	private AppRTCAudioManager(OnAudioManagerStateListener stateListener) {
		this.stateListener = stateListener;
	}

	public static AppRTCAudioManager create(Context context, OnAudioManagerStateListener stateListener) {
		return new AppRTCAudioManager(stateListener);
	}

	public void setDefaultAudioDevice(AudioDevice audioDevice) {
		defaultAudioDevice = audioDevice;
	}

	/**
	 * The listener is dropped, unlike QuickBlox, so it never hears of a headset.
	 */
	public void setOnWiredHeadsetStateListener(OnWiredHeadsetStateListener listener) {
	}

	/** Selects the default device and reports it. */
	public void init() {
		setAudioDevice(defaultAudioDevice);
	}

	public void setAudioDevice(AudioDevice audioDevice) {
		selectedAudioDevice = audioDevice;
		if (stateListener != null)
			stateListener.onAudioChangedState(audioDevice);
	}

	public AudioDevice getSelectedAudioDevice() {
		return selectedAudioDevice;
	}

	public void close() {
	}
}
