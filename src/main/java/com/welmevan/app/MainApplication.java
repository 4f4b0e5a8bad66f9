/*
 * Sets up app-wide services when the process starts and keeps them for the rest of the app.
 * onCreate stores the instance behind get and getInstance and initialises the image loader once.
 * Trackers are created lazily and cached per name. Network checks and alerts are delegated to
 * system services and AlertDialogManager. A partial wake lock is taken and released in pairs, with
 * a timeout as backstop.
 */
package com.welmevan.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welmevan.app.misc.AlertDialogManager;

import java.util.HashMap;

/**
 * The application object (manifest android:name): analytics trackers, the network check, the
 * shared alert dialog and the wake lock held while a push message is shown.
 */
public class MainApplication extends Application {

    private static final String TAG = "MainApplication";
    /**
     * 10000 ms, so the lock ends after ten seconds even if releaseWakeLock is never called.
     */
    private static final long WAKE_LOCK_TIMEOUT_MS = 10000;

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * Set in onCreate; get and getInstance both return it and are null before that.
     */
    private static MainApplication instance;

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The guard keeps the image loader from being initialised twice.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public static MainApplication get() {
        return instance;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * synchronized, so two threads cannot each create a tracker for the same name.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(Config.GaTrackerId);
            mTrackers.put(trackerId, tracker);
        }
        return mTrackers.get(trackerId);
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // With no active network, or one that is not connected, the result is false.
        return info != null && info.isConnected();
    }

    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        new AlertDialogManager().showAlertDialog(context, title, message, status);
    }

    public void acquireWakeLock(Context context) {
        // While a lock is held, a second call neither replaces it nor restarts its timeout.
        if (wakeLock != null && wakeLock.isHeld()) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
        Log.i(TAG, "Wake lock acquired");
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            Log.i(TAG, "Wake lock released");
        }
        // Cleared even when the lock was no longer held, for example after it timed out, so the
        // next acquire creates a fresh one.
        wakeLock = null;
    }
}
