/*
 * Keeps one Equalizer, BassBoost and Virtualizer in static fields and maps slider positions, held
 * as static band levels, onto equalizer band levels and label text. onCreate sizes the slider in
 * AppFlags.sliderHeight and loads saved positions and strengths. Each onStartCommand rereads the
 * on/off switches, creates or releases each effect, shows or drops the foreground notification,
 * reapplies every band and strength, and starts or stops the volume poller. The static updateBand
 * methods write labels into EQ's text fields, while the instance setBand methods record the offset
 * in MusicVolumeEQApp and broadcast all labels instead. Both rely on sliderHeight from onCreate
 * and on the band range filled by loadBandRange.
 */
package com.dorredor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.gwxkln.wejcnldcz.config.AppFlags;

public class MusicVolumeEQ extends Service {
	public static boolean active = true;
	/**
	 * Taken from the STOP extra of the latest start intent, broadcast as the UNBIND extra, and set
	 * back to false right after stopSelf.
	 */
	private static boolean stopRequested = false;

	/**
	 * Created lazily by getEqualizer with priority 0 on audio session 0; null while released.
	 */
	public static Equalizer equalizer;
	public static BassBoost bassBoost;
	public static Virtualizer virtualizer;
	AudioManager audioManager;
	/**
	 * Music stream volume captured in onStartCommand when the lock preference is on, just before
	 * the poller is restarted.
	 */
	public static int savedVolume;

	private MusicVolumeEQApp app;

	/**
	 * Band level range read from the equalizer by loadBandRange; both stay 0 until it succeeds,
	 * and the band methods then fall back to a range of 3000.
	 */
	public static short minBandLevel;
	public static short maxBandLevel;

	/**
	 * Slider positions per band: 0 maps to minBandLevel and AppFlags.sliderHeight to maxBandLevel;
	 * onCreate seeds them from saved preferences or the midpoint.
	 */
	public static int band60Level;
	public static int band14Level;
	public static int band230Level;
	public static int band3Level;
	public static int band910Level;

	public static boolean eqEnabled;
	public static boolean bassEnabled;
	public static boolean virtEnabled;

	public static int bassStrength;
	public static int virtStrength;

	/**
	 * Last label text built by each setBand method and sent by broadcastLevels; null until that
	 * band's setter has run.
	 */
	String label14;
	String label3;
	String label60;
	String label230;
	String label910;

	NotificationManager notificationManager;
	/**
	 * One id shared by notify, startForeground and both cancel calls, so each new notification
	 * replaces the previous one.
	 */
	private int notificationId = 111;

	private final IBinder binder = new LocalBinder(this);

	/**
	 * Swallowing the exception leaves min and max at their previous values, 0 on first use, when
	 * the equalizer cannot be created.
	 */
	public static void loadBandRange() {
		try {
			getEqualizer();
			minBandLevel = equalizer.getBandLevelRange()[0];
			maxBandLevel = equalizer.getBandLevelRange()[1];
		} catch (Exception ex) {}
	}

	public static void initBassBoost() {
		try {
			getBassBoost();
		} catch (Exception ex) {}
	}

	public static void initVirtualizer() {
		try {
			getVirtualizer();
		} catch (Exception ex) {}
	}

	/**
	 * Disables before release and nulls the field so the next getEqualizer builds a fresh
	 * instance; a second call does nothing. The other two release methods follow the same steps.
	 */
	public static void releaseEqualizer() {
		if (equalizer != null) {
			equalizer.setEnabled(false);
			equalizer.release();
			equalizer = null;
		}
	}

	public static void releaseBassBoost() {
		if (bassBoost != null) {
			bassBoost.setEnabled(false);
			bassBoost.release();
			bassBoost = null;
		}
	}

	public static void releaseVirtualizer() {
		if (virtualizer != null) {
			virtualizer.setEnabled(false);
			virtualizer.release();
			virtualizer = null;
		}
	}

	/**
	 * Scales the position by range over slider height, then shifts by minBandLevel. With min
	 * -1500, max 1500 and sliderHeight 300, band14Level 150 gives offset 1500, band level 0 and
	 * label 0 / 95 = 0; band14Level 300 gives offset 3000, a level of 1500 clamped to 1499, and
	 * label 15 shown as "+15". Integer division truncates toward zero, so band14Level 0 gives
	 * -1500 / 95 = -15, shown without a plus sign.
	 */
	public static void updateBand14() {
		if (eqEnabled) {
			int bandLevelRange = maxBandLevel - minBandLevel;
			if (bandLevelRange == 0) {
				// With no range loaded, min and max are both 0, so the fallback makes offsets run
				// from 0 to 3000 while band levels and labels still start from 0.
				bandLevelRange = 3000;
			}
			// Map the slider position onto the equalizer's level range
			final double offset = (double) band14Level * (bandLevelRange / (double) AppFlags.sliderHeight);
			// Only the upper end of the label is capped; negative values pass through unchanged.
			int labelValue = ((int) offset + minBandLevel) / 95;
			if (labelValue > 15) {
				labelValue = 15;
			}
			final String label = String.valueOf(labelValue);
			String label2;
			if (labelValue > 0) {
				final StringBuilder sb = new StringBuilder();
				sb.append("+");
				sb.append(label);
				label2 = sb.toString();
			} else {
				label2 = label;
			}
			try {
				final double newLevel = minBandLevel + offset;
				double bandLevel;
				if (newLevel >= maxBandLevel) {
					// Keeps the applied level strictly below maxBandLevel; the short cast then
					// drops any fraction.
					bandLevel = maxBandLevel - 1;
				} else {
					bandLevel = newLevel;
				}
				// Band index 4 here; updateBand60 uses 0, updateBand230 1, updateBand910 2 and
				// updateBand3 3, matching the setBand methods.
				equalizer.setBandLevel((short) 4, (short) bandLevel);
				// Runs after setBandLevel, so a null equalizer skips the label too, while a
				// missing text view still leaves the new level applied; either exception is
				// swallowed.
				EQ.text14.setText(String.valueOf(label2));
			} catch (Exception ex) {}
		}
	}

	/**
	 * Same mapping as updateBand14, for band 0 and EQ.text60.
	 */
	public static void updateBand60() {
		if (eqEnabled) {
			int bandLevelRange = maxBandLevel - minBandLevel;
			if (bandLevelRange == 0) {
				bandLevelRange = 3000;
			}
			final double offset = (double) band60Level * (bandLevelRange / (double) AppFlags.sliderHeight);
			int labelValue = ((int) offset + minBandLevel) / 95;
			if (labelValue > 15) {
				labelValue = 15;
			}
			final String label = String.valueOf(labelValue);
			String label2;
			if (labelValue > 0) {
				final StringBuilder sb = new StringBuilder();
				sb.append("+");
				sb.append(label);
				label2 = sb.toString();
			} else {
				label2 = label;
			}
			try {
				double bandLevel;
				if (minBandLevel + offset >= maxBandLevel) {
					bandLevel = maxBandLevel - 1;
				} else {
					bandLevel = minBandLevel + offset;
				}
				equalizer.setBandLevel((short) 0, (short) bandLevel);
				EQ.text60.setText(String.valueOf(label2));
			} catch (Exception ex) {}
		}
	}

	/**
	 * Same mapping as updateBand14, for band 1 and EQ.text230.
	 */
	public static void updateBand230() {
		if (eqEnabled) {
			int bandLevelRange = maxBandLevel - minBandLevel;
			if (bandLevelRange == 0) {
				bandLevelRange = 3000;
			}
			final double offset = (double) band230Level * (bandLevelRange / (double) AppFlags.sliderHeight);
			int labelValue = ((int) offset + minBandLevel) / 95;
			if (labelValue > 15) {
				labelValue = 15;
			}
			final String label = String.valueOf(labelValue);
			String label2;
			if (labelValue > 0) {
				final StringBuilder sb = new StringBuilder();
				sb.append("+");
				sb.append(label);
				label2 = sb.toString();
			} else {
				label2 = label;
			}
			try {
				final double newLevel = minBandLevel + offset;
				double bandLevel;
				if (newLevel >= maxBandLevel) {
					bandLevel = maxBandLevel - 1;
				} else {
					bandLevel = newLevel;
				}
				equalizer.setBandLevel((short) 1, (short) bandLevel);
				EQ.text230.setText(String.valueOf(label2));
			} catch (Exception ex) {}
		}
	}

	/**
	 * Same mapping as updateBand14, for band 3 and EQ.text3.
	 */
	public static void updateBand3() {
		if (eqEnabled) {
			int bandLevelRange = maxBandLevel - minBandLevel;
			if (bandLevelRange == 0) {
				bandLevelRange = 3000;
			}
			final double offset = (double) band3Level * (bandLevelRange / (double) AppFlags.sliderHeight);
			int labelValue = ((int) offset + minBandLevel) / 95;
			if (labelValue > 15) {
				labelValue = 15;
			}
			final String label = String.valueOf(labelValue);
			String label2;
			if (labelValue > 0) {
				final StringBuilder sb = new StringBuilder();
				sb.append("+");
				sb.append(label);
				label2 = sb.toString();
			} else {
				label2 = label;
			}
			try {
				double bandLevel;
				if (minBandLevel + offset >= maxBandLevel) {
					bandLevel = maxBandLevel - 1;
				} else {
					bandLevel = minBandLevel + offset;
				}
				equalizer.setBandLevel((short) 3, (short) bandLevel);
				EQ.text3.setText(String.valueOf(label2));
			} catch (Exception ex) {}
		}
	}

	/**
	 * Same mapping as updateBand14, for band 2 and EQ.text910; F910View calls it from onDraw once
	 * its knob has been moved or reset.
	 */
	public static void updateBand910() {
		if (eqEnabled) {
			int bandLevelRange = maxBandLevel - minBandLevel;
			if (bandLevelRange == 0) {
				bandLevelRange = 3000;
			}
			final double offset = (double) band910Level * (bandLevelRange / (double) AppFlags.sliderHeight);
			int labelValue = ((int) offset + minBandLevel) / 95;
			if (labelValue > 15) {
				labelValue = 15;
			}
			final String label = String.valueOf(labelValue);
			String label2;
			if (labelValue > 0) {
				final StringBuilder sb = new StringBuilder();
				sb.append("+");
				sb.append(label);
				label2 = sb.toString();
			} else {
				label2 = label;
			}
			try {
				final double newLevel = minBandLevel + offset;
				double bandLevel;
				if (newLevel >= maxBandLevel) {
					bandLevel = maxBandLevel - 1;
				} else {
					bandLevel = newLevel;
				}
				equalizer.setBandLevel((short) 2, (short) bandLevel);
				EQ.text910.setText(String.valueOf(label2));
			} catch (Exception ex) {}
		}
	}

	/**
	 * Passes bassStrength, loaded in onCreate from BassLevel, as a short; the platform accepts
	 * strengths from 0 to 1000, and a null effect or rejected value throws inside the try and is
	 * ignored.
	 */
	public static void applyBassStrength() {
		if (bassEnabled) {
			try {
				bassBoost.setStrength((short) bassStrength);
			} catch (Exception ex) {}
		}
	}

	/**
	 * Same as applyBassStrength, for virtStrength on the virtualizer.
	 */
	public static void applyVirtStrength() {
		if (virtEnabled) {
			try {
				virtualizer.setStrength((short) virtStrength);
			} catch (Exception ex) {}
		}
	}

	/**
	 * Same body as applyBassStrength.
	 */
	public static void reapplyBassStrength() {
		if (bassEnabled) {
			try {
				bassBoost.setStrength((short) bassStrength);
			} catch (Exception ex) {}
		}
	}

	/**
	 * Same body as applyVirtStrength.
	 */
	public static void reapplyVirtStrength() {
		if (virtEnabled) {
			try {
				virtualizer.setStrength((short) virtStrength);
			} catch (Exception ex) {}
		}
	}

	/**
	 * Synchronized so concurrent first calls share one instance; the effect constructor throws
	 * when the effect cannot be created, and every caller in this class catches that.
	 */
	private synchronized static Equalizer getEqualizer() {
		if (equalizer == null) {
			equalizer = new Equalizer(0, 0);
			equalizer.setEnabled(true);
		}
		return equalizer;
	}

	private synchronized static BassBoost getBassBoost() {
		if (bassBoost == null) {
			bassBoost = new BassBoost(0, 0);
			bassBoost.setEnabled(true);
		}
		return bassBoost;
	}

	private synchronized static Virtualizer getVirtualizer() {
		if (virtualizer == null) {
			virtualizer = new Virtualizer(0, 0);
			virtualizer.setEnabled(true);
		}
		return virtualizer;
	}

	/**
	 * Sends all five labels, null for any band not yet set, and stopRequested as the string "true"
	 * or "false".
	 */
	private void broadcastLevels() {
		final Intent broadcastIntent = new Intent("com.gwxkln.wejcnldcz.MusicVolumeEQ.action.PODACI_UPDATE2");
		broadcastIntent.putExtra("com.gwxkln.wejcnldcz.MusicVolumeEQ.TEXT_14", this.label14);
		broadcastIntent.putExtra("com.gwxkln.wejcnldcz.MusicVolumeEQ.TEXT_3", this.label3);
		broadcastIntent.putExtra("com.gwxkln.wejcnldcz.MusicVolumeEQ.TEXT_60", this.label60);
		broadcastIntent.putExtra("com.gwxkln.wejcnldcz.MusicVolumeEQ.TEXT_230", this.label230);
		broadcastIntent.putExtra("com.gwxkln.wejcnldcz.MusicVolumeEQ.TEXT_910", this.label910);
		broadcastIntent.putExtra("com.gwxkln.wejcnldcz.MusicVolumeEQ.UNBIND", String.valueOf(stopRequested));
		this.sendBroadcast(broadcastIntent);
	}

	/**
	 * Stores the position, records the raw offset rather than the band level in
	 * MusicVolumeEQApp.level14, applies band 4 and broadcasts instead of touching EQ's text
	 * fields. app is set in onCreate and used outside the try block, so this must not run before
	 * onCreate.
	 */
	public final void setBand14Level(int level) {
		if (eqEnabled) {
			MusicVolumeEQ.band14Level = level;
			final int v1 = maxBandLevel - minBandLevel;
			int v2;
			if (v1 == 0) {
				v2 = 3000;
			} else {
				v2 = maxBandLevel - minBandLevel;
			}
			final double offset = (double) level * (v2 / (double) AppFlags.sliderHeight);
			app.level14 = offset;
			int labelValue = ((int) offset + minBandLevel) / 95;
			// Same capping and sign rule as updateBand14.
			if (labelValue > 15) {
				labelValue = 15;
			}
			String v55 = String.valueOf(labelValue);
			if (labelValue > 0) {
				final StringBuilder v6 = new StringBuilder();
				v6.append("+");
				v6.append(v55);
				v55 = v6.toString();
			}
			try {
				double bandLevel;
				if (minBandLevel + offset >= maxBandLevel) {
					bandLevel = maxBandLevel - 1;
				} else {
					bandLevel = minBandLevel + offset;
				}
				equalizer.setBandLevel((short) 4, (short) bandLevel);
				this.label14 = String.valueOf(v55);
				this.broadcastLevels();
			} catch (Exception ex) {}
		}
	}

	/**
	 * Same steps as setBand14Level for band 0 and level60; capping the text at 15 while testing
	 * the uncapped value for the plus sign yields the same label.
	 */
	public final void setBand60Level(int level) {
		if (eqEnabled) {
			MusicVolumeEQ.band60Level = level;
			final int v1 = maxBandLevel - minBandLevel;
			int v2;
			if (v1 == 0) {
				v2 = 3000;
			} else {
				v2 = maxBandLevel - minBandLevel;
			}
			final double offset = (double) level * (v2 / (double) AppFlags.sliderHeight);
			app.level60 = offset;
			final int labelValue = ((int) offset + minBandLevel) / 95;
			String v55;
			if (labelValue > 15) {
				v55 = String.valueOf(15);
			} else {
				v55 = String.valueOf(labelValue);
			}
			if (labelValue > 0) {
				final StringBuilder v6 = new StringBuilder();
				v6.append("+");
				v6.append(v55);
				v55 = v6.toString();
			}
			try {
				double bandLevel;
				if (minBandLevel + offset >= maxBandLevel) {
					bandLevel = maxBandLevel - 1;
				} else {
					bandLevel = minBandLevel + offset;
				}
				equalizer.setBandLevel((short) 0, (short) bandLevel);
				this.label60 = String.valueOf(v55);
				this.broadcastLevels();
			} catch (Exception ex) {}
		}
	}

	/**
	 * Same steps as setBand14Level for band 1 and level230.
	 */
	public final void setBand230Level(int level) {
		if (eqEnabled) {
			MusicVolumeEQ.band230Level = level;
			final int v1 = maxBandLevel - minBandLevel;
			int v2;
			if (v1 == 0) {
				v2 = 3000;
			} else {
				v2 = maxBandLevel - minBandLevel;
			}
			final double offset = (double) level * (v2 / (double) AppFlags.sliderHeight);
			app.level230 = offset;
			int labelValue = ((int) offset + minBandLevel) / 95;
			if (labelValue > 15) {
				labelValue = 15;
			}
			final String v55 = String.valueOf(labelValue);
			String v6;
			if (labelValue > 0) {
				final StringBuilder v7 = new StringBuilder();
				v7.append("+");
				v7.append(v55);
				v6 = v7.toString();
			} else {
				v6 = v55;
			}
			try {
				double bandLevel;
				if (minBandLevel + offset >= maxBandLevel) {
					bandLevel = maxBandLevel - 1;
				} else {
					bandLevel = minBandLevel + offset;
				}
				equalizer.setBandLevel((short) 1, (short) bandLevel);
				this.label230 = String.valueOf(v6);
				this.broadcastLevels();
			} catch (Exception ex) {}
		}
	}

	/**
	 * Same steps as setBand14Level for band 3 and level3.
	 */
	public final void setBand3Level(int level) {
		if (eqEnabled) {
			MusicVolumeEQ.band3Level = level;
			final int v1 = maxBandLevel - minBandLevel;
			int v2;
			if (v1 == 0) {
				v2 = 3000;
			} else {
				v2 = maxBandLevel - minBandLevel;
			}
			final double offset = (double) level * (v2 / (double) AppFlags.sliderHeight);
			app.level3 = offset;
			int labelValue = ((int) offset + minBandLevel) / 95;
			if (labelValue > 15) {
				labelValue = 15;
			}
			final String v55 = String.valueOf(labelValue);
			String v6;
			if (labelValue > 0) {
				final StringBuilder v7 = new StringBuilder();
				v7.append("+");
				v7.append(v55);
				v6 = v7.toString();
			} else {
				v6 = v55;
			}
			try {
				double bandLevel;
				if (minBandLevel + offset >= maxBandLevel) {
					bandLevel = maxBandLevel - 1;
				} else {
					bandLevel = minBandLevel + offset;
				}
				equalizer.setBandLevel((short) 3, (short) bandLevel);
				this.label3 = String.valueOf(v6);
				this.broadcastLevels();
			} catch (Exception ex) {}
		}
	}

	/**
	 * Same steps as setBand14Level for band 2 and level910, with the label capped as in
	 * setBand60Level.
	 */
	public final void setBand910Level(int level) {
		if (MusicVolumeEQ.eqEnabled) {
			MusicVolumeEQ.band910Level = level;
			final int v1 = maxBandLevel - minBandLevel;
			int v2;
			if (v1 == 0) {
				v2 = 3000;
			} else {
				v2 = maxBandLevel - minBandLevel;
			}
			final double offset = (double) level * (v2 / (double) AppFlags.sliderHeight);
			app.level910 = offset;
			final int labelValue = ((int) offset + minBandLevel) / 95;
			String v55;
			if (labelValue > 15) {
				v55 = String.valueOf(15);
			} else {
				v55 = String.valueOf(labelValue);
			}
			if (labelValue > 0) {
				final StringBuilder v6 = new StringBuilder();
				v6.append("+");
				v6.append(v55);
				v55 = v6.toString();
			}
			try {
				double bandLevel;
				if (minBandLevel + offset >= maxBandLevel) {
					bandLevel = maxBandLevel - 1;
				} else {
					bandLevel = minBandLevel + offset;
				}
				equalizer.setBandLevel((short) 2, (short) bandLevel);
				this.label910 = String.valueOf(v55);
				this.broadcastLevels();
			} catch (Exception ex) {}
		}
	}

	/**
	 * VolumePollTask gets this service; onStartCommand posts it only when the lock preference is
	 * on.
	 */
	Runnable volumePoller = new VolumePollTask(this);

	/**
	 * Bound to the looper of the thread that constructs the service; onDestroy and every
	 * onStartCommand remove pending poller runs.
	 */
	Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent arg0) {
		return this.binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The cast needs the application class to be MusicVolumeEQApp; the setBand methods write
		// offsets through this reference.
		this.app = (MusicVolumeEQApp) this.getApplicationContext();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Slider height in pixels, used to scale slider positions to band levels
		if (AppFlags.useResourceHeight) {
			AppFlags.sliderHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					this.getResources().getInteger(R.integer.visina_y), this
							.getResources().getDisplayMetrics());
		} else {
			// A height of 155 dp at density 2.0 gives 310 px, so the default positions below
			// become 155.
			AppFlags.sliderHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 155.0F, this.getResources()
							.getDisplayMetrics());
		}

		final SharedPreferences prefs = getSharedPreferences("prefsEQPos", Context.MODE_PRIVATE);

		// Must follow the sliderHeight assignment, since every default is half of it.
		band60Level = prefs.getInt("prefsEQ60", AppFlags.sliderHeight / 2);
		band14Level = prefs.getInt("prefsEQ14", AppFlags.sliderHeight / 2);
		band3Level = prefs.getInt("prefsEQ3", AppFlags.sliderHeight / 2);
		band230Level = prefs.getInt("prefsEQ230", AppFlags.sliderHeight / 2);
		band910Level = prefs.getInt("prefsEQ910", AppFlags.sliderHeight / 2);

		bassStrength = prefs.getInt("BassLevel", 0);
		virtStrength = prefs.getInt("VirtLevel", 0);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseEqualizer();
		releaseBassBoost();
		releaseVirtualizer();
		notificationManager.cancel(notificationId);
		stopForeground(true);
		handler.removeCallbacks(volumePoller);
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		try {
			// A sticky restart can deliver a null intent; the exception then skips the broadcast
			// and leaves stopRequested as it was.
			stopRequested = intent.getBooleanExtra("STOP", false);
			broadcastLevels();
		} catch (Exception e) {}
		if (stopRequested == true) {
			// stopSelf only schedules the stop, so the rest of this method still runs; clearing
			// the flag keeps a later plain start from stopping again.
			stopSelf();
			stopRequested = false;
		}
		final SharedPreferences onOffPrefs = getSharedPreferences("prefsEQOn", Context.MODE_PRIVATE);

		// Each switch counts as on when it was never saved.
		eqEnabled = onOffPrefs.getBoolean("prefsEQOn1", true);
		bassEnabled = onOffPrefs.getBoolean("prefsBASSOn1", true);
		virtEnabled = onOffPrefs.getBoolean("prefsVIRTOn1", true);
		if (eqEnabled) {
			// loadBandRange also creates and enables the equalizer when it is missing.
			this.loadBandRange();
		} else {
			this.releaseEqualizer();
		}
		if (bassEnabled) {
			try {
				getBassBoost();
			} catch (Exception ex) {}
		} else {
			releaseBassBoost();
		}
		if (virtEnabled) {
			try {
				getVirtualizer();
			} catch (Exception ex) {}
		} else {
			releaseVirtualizer();
		}
		if (eqEnabled || bassEnabled || virtEnabled) {
			final Boolean hide = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkboxHide", false);
			// Hiding leaves the foreground, cancels the notification and skips startForeground.
			if (hide == true) {
				stopForeground(true);
				notificationManager.cancel(notificationId);
			} else {
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
				Boolean statusbar = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("checkboxStatusbar", true);
				Boolean mode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("checkboxMode", false);
				Intent resultIntent = null;
				Intent resultIntent2 = null;
				// checkboxMode picks which pair of activities the notification can open.
				if (!mode) {
					resultIntent = new Intent(this, EQ.class);
					resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					resultIntent2 = new Intent(this, slider.class);
					resultIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				} else {
					resultIntent = new Intent(this, EQ_full.class);
					resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					resultIntent2 = new Intent(this, slider_full.class);
					resultIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
				Intent stopIntent = new Intent(this, MusicVolumeEQ.class);
				stopIntent.putExtra("STOP", true);

				// Distinct request codes 5, 0 and 2 keep these PendingIntents from matching one
				// another.
				PendingIntent pStopIntent = PendingIntent.getService(
						getBaseContext(), 5, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT
				);

				mBuilder.setContentTitle(getString(R.string.app_name));
				mBuilder.setContentText(getString(R.string.Notification));
				mBuilder.mNotification.icon = R.drawable.statusbar;
				mBuilder.mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
				RemoteViews contentView = null;
			// Picks the custom layout by platform level: up to Honeycomb, above KitKat, or the
			// default one in between.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) contentView = new RemoteViews(getPackageName(), R.layout.notification_switch_ginger);
			else {
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) contentView = new RemoteViews(getPackageName(), R.layout.notification_switch_l);
				else
				contentView = new RemoteViews(getPackageName(), R.layout.notification_switch);
			}
			
			
				Bitmap image = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.noti_logo);
				contentView.setImageViewBitmap(R.id.notimage, image);
				contentView.setTextViewText(R.id.notinaslov, getString(R.string.app_name));
				contentView.setTextViewText(R.id.notitext, getString(R.string.Notification));
				contentView.setOnClickPendingIntent(R.id.noticlose, pStopIntent);
				// This stop intent is replaced by one of the two activity intents below, so
				// tapping the notification opens an activity and only the noticlose button stops
				// the service.
				mBuilder.setContentIntent(pStopIntent);

				// checkboxStatusbar, on by default, chooses resultIntent; otherwise resultIntent2
				// is used.
				if (statusbar) {
					PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentIntent(resultPendingIntent);
				} else {
					PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 2, resultIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentIntent(resultPendingIntent);
				}

				mBuilder.mNotification.contentView = contentView;
				Notification notification = mBuilder.build();
				// contentView is set on the builder's notification and again on the built object.
				notification.contentView = contentView;
				notificationManager.notify(notificationId, notification);
				startForeground(notificationId, notification);
			}
		}
		
		// With every effect off, the service stops itself.
		if (!eqEnabled && !bassEnabled && !virtEnabled) {
			stopSelf();
		}

		
		SharedPreferences prefs;
		final String def = getString(R.string.a54);
		prefs = getSharedPreferences("prefsEQPos", Context.MODE_PRIVATE);
		// A preset label that was never saved falls back to the R.string.a54 text and so counts as
		// the default below.
		final String choice = prefs.getString("prefsEQPresetLabel", def);

		final Boolean eqstartup = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkboxBoot", false);
		// Mirrors checkboxBoot into EQEnabled in prefsEQPos, which MyRebootReceiver reads to
		// decide whether to start this service.
		if (eqstartup == true ) {
			final SharedPreferences prefss = getSharedPreferences("prefsEQPos", Context.MODE_PRIVATE);
			final SharedPreferences.Editor ss = prefss.edit();
			ss.putBoolean("EQEnabled", true);
			ss.apply();
		} else {
			final SharedPreferences prefss = getSharedPreferences("prefsEQPos", Context.MODE_PRIVATE);
			final SharedPreferences.Editor ss = prefss.edit();
			ss.putBoolean("EQEnabled", false);
			ss.apply();
		}

		// Default preset: put every band in the middle of the slider
		if (choice.equals(def)) {
			// Overrides the saved positions loaded in onCreate before they are applied.
			band60Level = AppFlags.sliderHeight / 2;
			band14Level = AppFlags.sliderHeight / 2;
			band3Level = AppFlags.sliderHeight / 2;
			band230Level = AppFlags.sliderHeight / 2;
			band910Level = AppFlags.sliderHeight / 2;
		}

		// Runs after the effects are created and the band range loaded; each method skips its
		// effect when its own switch is off.
		this.updateBand14();
		this.updateBand60();
		this.updateBand230();
		this.updateBand3();
		this.updateBand910();
		applyBassStrength();
		applyVirtStrength();

		final Boolean lock = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("checkboxLock", false);
		if (lock == true) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Removing first keeps repeated start commands from stacking poller runs; the first
			// run comes after 1 ms.
			handler.removeCallbacks(volumePoller);
			handler.postDelayed(volumePoller, 1);
		} else {
			handler.removeCallbacks(volumePoller);
		}
		// START_STICKY lets the system recreate the service after it is killed and call
		// onStartCommand again, possibly with a null intent.
		return START_STICKY;
	}
}
