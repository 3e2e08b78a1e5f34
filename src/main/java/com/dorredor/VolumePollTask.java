/*
 * Self-rescheduling check on the service's handler: once posted, it reposts itself every POLL_MS,
 * so it only stops if its callbacks are removed from that handler.
 */
package com.dorredor;

import android.media.AudioManager;

/**
 * The volume lock: puts the music volume back to MusicVolumeEQ.savedVolume whenever it changed,
 * then polls again on the service's handler.
 */
public class VolumePollTask implements Runnable {
	private static final long POLL_MS = 500;
	private final MusicVolumeEQ service;

	public VolumePollTask(MusicVolumeEQ service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != MusicVolumeEQ.savedVolume) {
			// Flag 0 changes the volume without showing the volume panel or playing a sound.
			service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MusicVolumeEQ.savedVolume, 0);
		}
		service.handler.postDelayed(this, POLL_MS);
	}
}
