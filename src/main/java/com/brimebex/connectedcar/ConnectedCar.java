/*
 * Application singleton that, in onCreate, starts crash reporting and Firebase, publishes itself
 * through a static instance, creates the analytics objects and the service factory, and acquires a
 * partial wake lock. It also holds app-wide mutable state shared by screens: flags, pending user
 * config items, an enabled switch and an index. Localized strings come from a context rebuilt with
 * the UserSession language. Clearing data runs a database wipe on an AsyncTask.
 */
package com.brimebex.connectedcar;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brimebex.connectedcar.database.AppDatabase;
import com.brimebex.connectedcar.database.event.UserConfig;
import com.brimebex.connectedcar.service.ServiceFactory;
import com.brimebex.connectedcar.session.UserSession;
import com.brimebex.connectedcar.fragments.DeviceBaseFragment;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ConnectedCar extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static ConnectedCar instance;

	private static FirebaseAnalytics firebaseAnalytics;

	private static GoogleAnalytics analytics;

	private static Tracker globalTracker;

	/**
	 * Non-null while a wipe is pending or running; onPostExecute resets it after a normal finish.
	 */
	private ClearDataTask clearDataTask;

	private final HashMap<String, Boolean> flags = new HashMap<>(3);

	static {
		new ArrayList<>();
	}

    private ServiceFactory serviceFactory;

    private PowerManager powerManager;

	ArrayList<UserConfig> pendingItems = new ArrayList<>();

	private PowerManager.WakeLock wakeLock;

    boolean enabled = false;

	/**
	 * -1 until setIndex is called.
	 */
	private int index = -1;

	private class ClearDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			AppDatabase.getInstance(ConnectedCar.this).deleteAllData();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			ConnectedCar.this.clearDataTask = null;
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate, so classes in secondary dex files can
		// load during startup.
		androidx.multidex.MultiDex.install(base);
	}

	public void setFlag(String key, boolean value) {
		flags.put(key, value);
	}

	public void clearData() {
		clearDatabase();
	}

	public int getIndex() {
	    return index;
    }

	public AppDatabase getDatabase() {
		return AppDatabase.getInstance(this);
	}

	private void clearDatabase() {
		d.g.a.Logger.log("delete all data in tables");
		// A second call while a wipe is in progress cancels it instead of starting another. A
		// cancelled task gets onCancelled rather than onPostExecute, so the field stays set.
		// Because isCancelled is then true, the next call starts a fresh task.
		if (clearDataTask != null && !clearDataTask.isCancelled()) {
			clearDataTask.cancel(true);
		} else {
			clearDataTask = new ClearDataTask();
			clearDataTask.execute();
		}
	}

	public static FirebaseAnalytics getFirebaseAnalytics() {
		return firebaseAnalytics;
	}

	/**
	 * Created lazily on first use. analytics is only assigned in onCreate, so this must not run
	 * before that.
	 */
	public synchronized Tracker getGlobalTracker() {
		if (globalTracker == null) {
			globalTracker = analytics.newTracker(R.xml.global_tracker);
		}
		return globalTracker;
	}

	public static String getApiUrl() {
		return "https://apis.vehicle-portal.example";
	}

	public static String getAuthUrl() {
		return "https://auth.vehicle-portal.example";
	}

	public HashMap<String, Boolean> getFlags() {
		return flags;
	}

	public ArrayList<UserConfig> getPendingItems() {
		return pendingItems;
	}

	public static ConnectedCar getInstance() {
		return instance;
	}

	public Context createLocalizedContext() {
		// Copying the configuration leaves the base resources untouched. Only the derived context
		// carries the session language.
		Configuration config = new Configuration(getBaseContext().getResources().getConfiguration());

		UserSession session = UserSession.getInstance();
		String lang = session.getLanguage();

		Locale locale = new Locale(lang);
		config.setLocale(locale);

		return createConfigurationContext(config);
	}

	public ServiceFactory getServiceFactory() {
		return serviceFactory;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		String locale = this.getResources().getConfiguration().locale.toString();

		// Matches locale strings such as "ar" or "ar_EG"; any other locale maps to "en".
		if (locale.contains("ar"))
			UserSession.getInstance().setLanguage("ar");
		else
			UserSession.getInstance().setLanguage("en");
		// Marks the language as changed so that code reading the session can react to it.
		UserSession.getInstance().setLanguageChanged(true);

	}

	@Override
	public void onCreate() {
		super.onCreate();

		Fabric.with(this, new Crashlytics());

		com.google.firebase.FirebaseApp.initializeApp(this);

		// The static instance is published only after crash reporting and Firebase are
		// initialized.
		ConnectedCar.instance = this;
		firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		analytics = GoogleAnalytics.getInstance(this);
		initServices(false);
		acquireWakeLock();
	}

	@Override
	public void onTerminate() {
		// wakeLock is assigned in acquireWakeLock, which onCreate calls, so it is non-null here.
		if (wakeLock.isHeld())
			wakeLock.release();
		super.onTerminate();
	}

	/**
	 * Each call builds a new configuration context, so the current session language is picked up
	 * every time.
	 */
	public String getLocalizedString(int resId) {
		Context localeContext = createLocalizedContext();
		return localeContext.getResources().getString(resId);
	}

	public void initServices(boolean forceRenew) {
		// Each call replaces the factory with a new one; forceRenew is passed to its initialize.
		serviceFactory = new ServiceFactory();
		serviceFactory.initialize(getApplicationContext(), forceRenew);
	}

    public boolean isEnabled() {
        return enabled;
    }

    public void handleEvent(DeviceBaseFragment fragment) {

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @SuppressLint("InvalidWakeLockTag")
    public void acquireWakeLock() {
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may be off. Acquired without
        // a timeout, it stays held until release in onTerminate.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "DashboardTag");
        wakeLock.acquire();
    }
}
