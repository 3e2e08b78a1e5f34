/*
 * Activity that is its own SeekBar listener: onCreate sizes the bar to the music stream's range
 * and current level, and each later progress change writes that level back to the stream.
 */
package com.dorredor;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;

/**
 * Music volume screen that the notification opens when checkboxStatusbar is off and checkboxMode is off.
 * Its SeekBar runs from 0 to the music stream's maximum volume and sets the music volume as it moves.
 */
public class slider extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
	private AudioManager audioManager;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.slider);
		this.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		final SeekBar volume = (SeekBar) this.findViewById(R.id.volume);
		volume.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volume.setProgress(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The listener is attached after setProgress, so the starting value is not written back.
		volume.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// fromUser is not checked, so any progress change sets the volume, not only a drag.
		this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
	}

	/**
	 * The start and end of a drag need nothing, since each step is already applied in
	 * onProgressChanged.
	 */
	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
