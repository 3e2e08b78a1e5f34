/*
 * Robolectric base for the app tests: service() creates MusicVolumeEQ once per test and registers
 * its binder, deliver drains queued start intents into onStartCommand, and launch drives the
 * launcher activity to resumed. Static helpers set the equalizer's level range, read band levels
 * and send touches, and the @After hook destroys the service and resets the band range.
 */
package com.dorredor;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part around the app: runs the service that the app starts and binds, launches
 * the app as the launcher does, and shows what the notification shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<MusicVolumeEQ> service;
    ActivityController<? extends Activity> launched;

    /** Creates the service, as Android does on the first start or bind; prefs set before are read. */
    MusicVolumeEQ service() {
        if (service == null) {
            service = Robolectric.buildService(MusicVolumeEQ.class).create();
            // With the binder registered, the app's bindService calls reach this instance and
            // connect at once.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicVolumeEQ.class), service.get().onBind(null));
        }
        return service.get();
    }

    /** Delivers every start command that the app sent to the service. */
    void deliver() {
        // Loops until the queue is empty, creating the service on first use; every delivery uses
        // start id 1.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service().onStartCommand(intent, 0, 1);
        }
        // Idling afterwards runs whatever the start commands posted to the main looper.
        idle();
    }

    void start() {
        app.startService(new Intent(app, MusicVolumeEQ.class));
        deliver();
    }

    EQ_full launch() throws Exception {
        service();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher entry is resolved from the manifest, so the test starts whichever activity
        // the launcher would.
        ActivityInfo info = app.getPackageManager().resolveActivity(main, 0).activityInfo;
        main.setClassName(info.packageName, info.name);
        launched = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), main)
                .create().start().postCreate(null).resume();
        // Android runs the service's start before the screen's binding connects
        deliver();
        // The cast expects the launcher activity to be EQ_full.
        return (EQ_full) launched.visible().get();
    }

    Notification notification() {
        // Returns the notification posted under id 111, or null if there is none.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111);
    }

    View notificationView() {
        // Inflates the notification's RemoteViews into a fresh FrameLayout so tests can search its
        // views.
        return notification().contentView.apply(app, new FrameLayout(app));
    }

    /** Gives the equalizer a real level range, as a device's has, and lets the service read it. */
    static void levelRange(int min, int max) {
        // PARAM_LEVEL_RANGE takes two shorts, min then max, packed as bytes; loadBandRange then
        // makes the service read the new range.
        MusicVolumeEQ.equalizer.setParameter(AudioEffect.intToByteArray(Equalizer.PARAM_LEVEL_RANGE),
                AudioEffect.concatArrays(AudioEffect.shortToByteArray((short) min), AudioEffect.shortToByteArray((short) max)));
        MusicVolumeEQ.loadBandRange();
    }

    static short band(int band) {
        return MusicVolumeEQ.equalizer.getBandLevel((short) band);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; idling afterwards lets work posted by the touch
        // run before the caller asserts.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service's statics outlive a test; the service is destroyed as Android would. */
    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
        // Both bounds are zeroed so a range set by levelRange does not carry into the next test.
        MusicVolumeEQ.minBandLevel = 0;
        MusicVolumeEQ.maxBandLevel = 0;
    }
}
