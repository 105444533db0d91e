/*
 * Carries an audio chat reply, a voice_org string and a play_time Integer. play_time stays null
 * unless set, so unboxing it can throw.
 */
package com.mobile.slidetolovecn.response;

public class ChatAudioResponse {
	private String voice_org;
	private Integer play_time;

	public String getVoice_org() {
		return voice_org;
	}

	public void setVoice_org(String voice_org) {
		this.voice_org = voice_org;
	}

	public Integer getPlay_time() {
		return play_time;
	}

	public void setPlay_time(Integer play_time) {
		this.play_time = play_time;
	}
}
