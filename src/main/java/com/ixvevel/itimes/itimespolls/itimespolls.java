package com.ixvevel.itimes.itimespolls;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ixvevel.itimes.itimespolls.library.SessionManagement;

import java.util.HashMap;

/**
 * Application class: stores the basic settings once at start and hands out the analytics
 * trackers, one per TrackerName.
 */
public class itimespolls extends Application {

	private static final String PROPERTY_ID = "itimespolls";

	public enum TrackerName {
		APP_TRACKER
	}

	/**
	 * Holds one tracker per name. It is filled on first request and then reused.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Without reset, so a stored login session survives; the values come from settings.xml.
		new SessionManagement(this).LogBasics(getString(R.string.set_tabs),
				getString(R.string.set_accessto), getString(R.string.set_basepath),
				getString(R.string.set_refkey), "n", getString(R.string.set_splcaption),
				getString(R.string.set_focus), getString(R.string.set_realtime),
				getResources().getInteger(R.integer.set_interadcnt),
				getString(R.string.set_lang), getString(R.string.set_picx),
				getString(R.string.set_picy), getString(R.string.set_picsize));
	}

	/**
	 * Synchronized so that two threads asking at once cannot create two trackers for one name.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			// Every name gets a tracker for the same PROPERTY_ID.
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
