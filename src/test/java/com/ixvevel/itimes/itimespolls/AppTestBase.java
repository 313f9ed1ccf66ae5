package com.ixvevel.itimes.itimespolls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.plus.Plus;
import com.ixvevel.itimes.itimespolls.library.SessionManagement;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import pollsapi.PollsApiServer;

/**
 * Test helper: runs the app against the polls API replacement, pointed at it through the app's
 * own setting (the stored accessto list and base path), and starts each activity the app asks
 * for, as the launcher would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected PollsApiServer server;
	protected Application app;
	protected SessionManagement session;

	@Before
	public void pointAppAtServer() {
		// A fresh server for each test; stopServer stops it afterwards.
		server = PollsApiServer.start();
		app = RuntimeEnvironment.getApplication();
		session = new SessionManagement(app);
		// The accessto setting gets the stored device id, or "" when there is none.
		session.setKeyvalue(app.getString(R.string.KEY_ACCESSTO),
				session.getKeyvalue(app.getString(R.string.KEY_DEVICEID), ""));
		// All API calls now go to the test server.
		session.setKeyvalue(app.getString(R.string.KEY_BASEPATH), server.url());
		// Background work runs inside execute(); its result still waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop();
		// Sign-in state is static, so it is cleared here to keep one test's login from carrying
		// into the next.
		Plus.clearSignedInAccount();
		Session.clearTestUser();
		Session.setActiveSession(null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, then starts every activity asked for since; returns the last one. */
	protected Activity follow(Activity current) throws Exception {
		// Pending main-thread work runs first, so starts posted by the current activity are
		// recorded.
		idle();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			// Only explicit intents can be followed: an intent with no component throws here.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start, resume and visible, as a real
			// launch does.
			current = Robolectric.buildActivity(type, next).setup().get();
			idle();
		}
		return current;
	}

	protected Activity launch() throws Exception {
		// Starts MainActivity and ends on whatever screen it hands over to.
		return follow(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** Stores a login session the way LoginActivity does after a successful email login. */
	protected void loginAs(String loginId, String name, String email, String linkedFb) {
		// The stored session already has a login, so launch() starts signed in.
		session.createLoginSession(loginId, name, email, server.url() + "/img/user.png", "tag-" + loginId,
				"ITIMES", "", "", "", "", "", linkedFb, "");
	}

	/** The texts of the shown TextViews under view, in tree order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// Invisible or gone views are skipped along with their children.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
