/*
 * Shows the confirmation screen after a vote. It calls InitDrawer and reports a "Success" screen
 * view through the application's shared tracker. It then fills the title and category views from
 * the extras of the intent that started it.
 */
package com.ixvevel.itimes.itimespolls;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Shown after a vote is saved: the poll's title and category, with the navigation drawer.
 */
public class SuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
		InitDrawer();
		// itimespolls.getTracker creates the tracker on first use and returns that same instance
		// for each later opening.
		Tracker t = ((itimespolls) getApplication()).getTracker(itimespolls.TrackerName.APP_TRACKER);
		t.setScreenName("Success");
		t.send(new HitBuilders.AppViewBuilder().build());
		// A missing extra gives null, which TextView shows as empty text.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.success_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.success_category)).setText(intent.getStringExtra("category"));
	}
}
