/*
 * Holds the service instance it was built with and returns that same object from getService.
 */
package com.dorredor;

import android.os.Binder;

/**
 * Hands the running service to a client that binds in the same process.
 */
public class LocalBinder extends Binder {
	private final MusicVolumeEQ service;

	public LocalBinder(MusicVolumeEQ service) {
		this.service = service;
	}

	public MusicVolumeEQ getService() {
		return service;
	}
}
