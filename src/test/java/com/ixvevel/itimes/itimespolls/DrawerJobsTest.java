package com.ixvevel.itimes.itimespolls;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

/**
 * Drawer behaviour for a signed-in email user, starting on MainActivity.
 */
public class DrawerJobsTest extends AppTestBase {
	private MainActivity main;

	@Before
	public void signIn() throws Exception {
		// The login is stored before launch, so MainActivity starts with a session.
		loginAs("102", "Ravi Kumar", "ravi@example.com", "");
		main = (MainActivity) launch();
	}

	/** Taps a view and lets the drawer animation run to its end. */
	private void tapAndSettle(View v) {
		// Null skips the tap and just lets a drawer that is already moving finish.
		if (v != null) {
			v.performClick();
		}
		DrawerLayout d = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// 100 steps of 16 ms give 1.6 s of simulated frames. No frames are drawn, so computeScroll
		// is called by hand to move the drawer.
		for (int i = 0; i < 100; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
			d.computeScroll();
		}
	}

	/** Taps drawer row pos; with open set, returns the activity it opens. */
	private Activity row(int pos, boolean open) throws Exception {
		// The row is clicked by position through the list's click listener. idle() then runs what
		// that click posted.
		shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(pos);
		idle();
		// With open false, started activities stay queued so that assertFreshTask can inspect
		// them.
		return open ? follow(main) : null;
	}

	/** Checks that the next asked-for start is cls in a fresh task and that main is finishing. */
	private void assertFreshTask(Class<?> cls) {
		// Peek leaves the intent queued for the follow() that comes after.
		Intent next = shadowOf(app).peekNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// The mask checks only these two flags; other flags may be set as well.
		assertEquals(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK,
				next.getFlags() & (FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK));
		// The old screen must finish, not just be covered.
		assertTrue(main.isFinishing());
	}

	/** Job 15: menu button toggles the six-row drawer; rows 1-3 show HTML pages, row 4 the FAQ list. */
	@Test
	public void drawerPages() throws Exception {
		View menu = main.getActionBar().getCustomView().findViewById(R.id.menu);
		tapAndSettle(menu);
		assertTrue(main.isMenuOpen());
		ListView list = (ListView) main.findViewById(R.id.left_drawer);
		String[] titles = main.getResources().getStringArray(R.array.nav_drawer_items);
		TypedArray icons = main.getResources().obtainTypedArray(R.array.nav_drawer_icons);
		// Six rows: home, three pages, the FAQ, and logout.
		assertEquals(6, list.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			View r = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], ((TextView) r.findViewById(R.id.nav_title)).getText().toString());
			ImageView icon = (ImageView) r.findViewById(R.id.nav_icon);
			// Compared by source resource, because setImageResource keeps only the built drawable.
			assertEquals(icons.getResourceId(i, -1), shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// A TypedArray must be recycled after use.
		icons.recycle();
		tapAndSettle(menu);
		assertFalse(main.isMenuOpen());

		String[][] pages = { { "Privacy Policy", "<h3>Privacy Policy</h3>" },
				{ "Terms of Use", "<h3>Terms of Use</h3>" }, { "About Us", "<h3>About Us</h3>" } };
		for (int i = 0; i < 3; i++) {
			// Drawer rows 1 to 3 match pages[0] to pages[2].
			Activity web = row(i + 1, true);
			assertTrue(web instanceof WebActivity);
			assertEquals(pages[i][0], ((TextView) web.findViewById(R.id.title)).getText().toString());
			WebView wv = (WebView) web.findViewById(R.id.webview01);
			// The policy page's colour code and "%" reach the page as written.
			String shown = shadowOf(wv).getLastLoadDataWithBaseURL().data;
			assertTrue(shown.startsWith(pages[i][1]));
			// This holds only for i == 0, the policy page. The other two pages must not contain
			// the text.
			assertEquals(i == 0, shown.contains("style=\"color:#333333\">100% of votes"));
			// Pages use the web view, so the list stays hidden and the spinner is gone once
			// loaded.
			assertEquals(View.GONE, web.findViewById(R.id.listView).getVisibility());
			assertEquals(View.GONE, web.findViewById(R.id.progressBar1).getVisibility());
		}

		Activity faq = row(4, true);
		assertEquals("FAQ", ((TextView) faq.findViewById(R.id.title)).getText().toString());
		// The FAQ uses the list, so the web view stays hidden.
		assertEquals(View.GONE, faq.findViewById(R.id.webview01).getVisibility());
		ListView qa = (ListView) faq.findViewById(R.id.listView);
		// Three question rows. Row 1 shows one question followed by its answer.
		assertEquals(3, qa.getAdapter().getCount());
		assertEquals(Arrays.asList("When are results shown?",
				"After a poll closes the votes are counted and the poll moves to the Results tab."),
				texts(qa.getAdapter().getView(1, null, qa)));
	}

	/** Job 15, error path: with the polls API down a page opens empty and its spinner still goes. */
	@Test
	public void pageWithServerDown() throws Exception {
		// The server is stopped before the tap, so the page load fails.
		server.stop();
		Activity web = row(1, true);
		assertEquals("", ((TextView) web.findViewById(R.id.title)).getText().toString());
		// Null means loadDataWithBaseURL was never called.
		assertNull(shadowOf((WebView) web.findViewById(R.id.webview01)).getLastLoadDataWithBaseURL());
		assertEquals(View.GONE, web.findViewById(R.id.progressBar1).getVisibility());
	}

	/** Job 15, error path: a page opened after the session is gone takes action bar taps and turns. */
	@Test
	public void pageWithSessionGone() throws Exception {
		// With the session cleared, the page is built directly with its type extra rather than
		// through the drawer.
		session.ClearSession();
		Activity web = Robolectric.buildActivity(WebActivity.class,
				new Intent(app, WebActivity.class).putExtra("type", "terms")).setup().get();
		// Home must not be consumed and must not throw without a session.
		assertFalse(web.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		// A configuration change must also pass without a session.
		web.onConfigurationChanged(web.getResources().getConfiguration());
		// Neither call may start another activity.
		assertSame(web, follow(web));
	}

	/** Job 16: drawer row 0 and the action bar logo each restart MainActivity in a fresh task. */
	@Test
	public void home() throws Exception {
		// The started activity stays queued, so its flags can be checked before following it.
		row(0, false);
		assertFreshTask(MainActivity.class);
		// The restarted MainActivity is live, not finishing.
		main = (MainActivity) follow(main);
		assertFalse(main.isFinishing());
		// The logo does the same thing as drawer row 0.
		main.getActionBar().getCustomView().findViewById(R.id.itimeslogo).performClick();
		assertFreshTask(MainActivity.class);
		assertTrue(follow(main) instanceof MainActivity);
	}

	/** Job 17: logout of a Facebook session clears it, closes Facebook, and starts WelcomeActivity afresh. */
	@Test
	public void logout() throws Exception {
		// This session replaces Ravi's with a Facebook login linked to the test user below.
		session.createLoginSession("101", "Asha Rao", "asha@example.com", "", "tag-101", "facebook",
				"", "", "", "", "", "fb-1001", "");
		// An opened and active Facebook session gives logout something to close.
		Session.setTestUser("fb-1001", "Asha Rao", "asha@example.com", "female", null);
		Session fb = new Session.Builder(app).build();
		fb.openForRead(new Session.OpenRequest(main));
		Session.setActiveSession(fb);
		assertTrue(fb.isOpened());
		// Row 5 is logout.
		row(5, false);
		assertFalse(session.isLoggedIn());
		assertFalse(fb.isOpened());
		assertFreshTask(WelcomeActivity.class);
		assertTrue(follow(main) instanceof WelcomeActivity);
	}

	/** Job 18: Back closes an open drawer; else it asks "Exit itimes Polls?" and No keeps the app. */
	@Test
	public void exitPrompt() throws Exception {
		tapAndSettle(main.getActionBar().getCustomView().findViewById(R.id.menu));
		assertTrue(main.isMenuOpen());
		// The first Back only closes the drawer, with no dialog yet.
		main.onBackPressed();
		tapAndSettle(null);
		assertFalse(main.isMenuOpen());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With the drawer closed, Back asks before exiting.
		main.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("Exit itimes Polls?", shadowOf(d).getTitle().toString());
		// Not cancelable: only its buttons can dismiss it.
		assertFalse(shadowOf(d).isCancelable());
		// The negative button is No.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dismissal is posted, so the looper must run before the check.
		idle();
		assertFalse(d.isShowing());
		assertFalse(main.isFinishing());
	}
}
