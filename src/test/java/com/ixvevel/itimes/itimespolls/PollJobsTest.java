package com.ixvevel.itimes.itimespolls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.ixvevel.itimes.itimespolls.adapter.ChildAdapter;
import com.ixvevel.itimes.itimespolls.adapter.dataContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Jobs 8-14, 19 and 20: poll lists, a poll's screen, picking, voting, navigation, ads and tracking. */
public class PollJobsTest extends AppTestBase {

	private void asRavi() {
		loginAs("102", "Ravi Kumar", "ravi@example.com", "");
	}

	/**
	 * Opens a poll's screen directly by SeoId and follows whatever it starts.
	 */
	private Activity open(String seo) throws Exception {
		return follow(Robolectric.buildActivity(PostActivity.class,
				new Intent(app, PostActivity.class).putExtra("SeoId", seo)).setup().get());
	}

	/** The laid-out row at position i of a list or grid. */
	private static View row(AdapterView<?> v, int i) {
		// Runs pending layout so the rows exist.
		idle();
		// getChildAt counts from the first visible row. A row scrolled out of view gives null.
		return v.getChildAt(i - v.getFirstVisiblePosition());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static GridView grid(Activity p) {
		return p.findViewById(R.id.listOptions);
	}

	private static void pick(Activity p, int... positions) {
		for (int i : positions) {
			// Each click toggles: clicking a picked option again unpicks it.
			shadowOf(grid(p)).performItemClick(i);
		}
	}

	/** The number shown on each grid option, "-" where none is shown. */
	private static String numbers(Activity p) {
		// One character per option in grid order, for example "2--1-": option 0 holds pick 2 and
		// option 3 holds pick 1.
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < grid(p).getCount(); i++) {
			View r = row(grid(p), i);
			boolean shown = r.findViewById(R.id.Num_panel).getVisibility() == View.VISIBLE;
			out.append(shown ? ((TextView) r.findViewById(R.id.Num)).getText() : "-");
		}
		return out.toString();
	}

	private static int resId(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Clicks a view that replaces the poll screen; returns the new screen. */
	private Activity move(Activity p, int id) throws Exception {
		p.findViewById(id).performClick();
		Activity next = follow(p);
		// The old screen finishes and a different instance replaces it, even when it reloads the
		// same poll.
		assertTrue(p.isFinishing());
		assertNotSame(p, next);
		return next;
	}

	/** Job 8: each tab lists its state's polls under category headers, lights only its icon, and stores its ids. */
	@Test
	public void tabsListPollsByStateUnderCategories() throws Exception {
		asRavi();
		MainActivity main = (MainActivity) launch();
		TabHost tabs = main.findViewById(R.id.tabhost);
		// For each tab, the category headers with their poll titles, in shown order. The captain
		// poll appears under both live and special.
		String[][] expected = {
				{"Movies", "Best film of 2014", "Best actor of 2014", "Cricket", "Top batsman of the season",
						"Fans' choice: captain for next season"},
				{"Cricket", "Best bowler of the season"},
				{"Movies", "Best director of 2013"},
				{"Cricket", "Fans' choice: captain for next season"}};
		// Icons in tab order: live, await, result, special.
		int[] lit = {R.drawable.ic_live, R.drawable.ic_await, R.drawable.ic_result, R.drawable.ic_special};
		int[] dim = {R.drawable.ic_live_off, R.drawable.ic_await_off, R.drawable.ic_result_off, R.drawable.ic_special_off};
		for (int t = 0; t < 4; t++) {
			tabs.setCurrentTab(t);
			idle();
			// Each tab is its own activity, reached through the LocalActivityManager.
			ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listView);
			List<String> shown = new ArrayList<String>();
			for (int r = 0; r < list.getAdapter().getCount(); r++) {
				ViewGroup polls = row(list, r).findViewById(R.id.Items_List);
				for (int c = 0; c < polls.getChildCount(); c++) {
					// Every poll in a list shows its picture.
					assertEquals(View.VISIBLE, polls.getChildAt(c).findViewById(R.id.image).getVisibility());
				}
				shown.addAll(texts(row(list, r)));
			}
			assertEquals(Arrays.asList(expected[t]), shown);
			for (int i = 0; i < 4; i++) {
				ImageView icon = tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.imageView1);
				// Only the current tab's icon is lit.
				assertEquals(i == t ? lit[i] : dim[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			}
		}
		// Ids are stored as list text in shown order. Result and special also store titles.
		assertEquals("[best-film-2014, best-actor-2014, top-batsman-2014, fans-choice-captain]",
				session.getKeyvalue("LiveIds", ""));
		assertEquals("[best-bowler-2014]", session.getKeyvalue("AwaitIds", ""));
		assertEquals("[best-director-2013]", session.getKeyvalue("ResultIds", ""));
		assertEquals("[Best director of 2013]", session.getKeyvalue("ResultTitles", ""));
		assertEquals("[fans-choice-captain]", session.getKeyvalue("SpecialIds", ""));
		assertEquals("[Fans' choice: captain for next season]", session.getKeyvalue("SpecialTitles", ""));
	}

	/** Job 8: with only some tabs, the first starts lit and each tab lights its own icon. */
	@Test
	public void partialTabListLightsEachTabsOwnIcon() throws Exception {
		asRavi();
		// Only the result and special tabs, in that order, so their icons sit at positions 0 and
		// 1.
		session.setKeyvalue(app.getString(R.string.KEY_TABS), "result,special");
		TabHost tabs = launch().findViewById(R.id.tabhost);
		int[][] expected = {{R.drawable.ic_result, R.drawable.ic_special_off},
				{R.drawable.ic_result_off, R.drawable.ic_special}};
		for (int t = 0; t < 2; t++) {
			tabs.setCurrentTab(t);
			idle();
			for (int i = 0; i < 2; i++) {
				ImageView icon = tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.imageView1);
				assertEquals(expected[t][i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			}
		}
	}

	/** Job 8: child rows stand on their own: a picture row in its own set, a recycled row rebuilt for its entry. */
	@Test
	public void childRowsShowTheirOwnEntry() throws Exception {
		// A bare Activity, so ChildAdapter is checked apart from the app's screens.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		dataContent group = new dataContent(0, "", "", "Movies", "", "", "c", "", "", "e", "", 0, 0, "");
		group.addChild(0, "", "", "Movies", "", "", "", "", "", "", "", 0, 0, "");
		group.addChild(1, "7", "best-film-2014", "Best film of 2014", "", server.url() + "/img/user.png", "", "", "",
				"", "", 1, 0, "");
		ChildAdapter adapter = new ChildAdapter(a);
		// The picture entry comes first, so position 0 is the picture and position 1 the header.
		adapter.addItem(group.getChild(1));
		adapter.addItem(group.getChild(0));
		ListView list = new ListView(a);
		View picture = adapter.getView(0, null, list);
		assertEquals(Arrays.asList("Best film of 2014"), texts(picture));
		// Not attached, so the row can be handed back as a convertView.
		assertNull(picture.getParent());
		// The picture row, reused for the header entry, must show only the header text.
		assertEquals(Arrays.asList("Movies"), texts(adapter.getView(1, picture, list)));
	}

	/** Job 9: tapping a poll's picture in a list opens that poll with its title and options. */
	@Test
	public void tappingPollPictureOpensPoll() throws Exception {
		asRavi();
		MainActivity main = (MainActivity) launch();
		ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listView);
		// Row 1 is the Cricket group. Its first poll is the batsman poll.
		ViewGroup cricket = row(list, 1).findViewById(R.id.Items_List);
		cricket.getChildAt(0).findViewById(R.id.image).performClick();
		Activity post = follow(main);
		assertTrue(post instanceof PostActivity);
		assertEquals("Top batsman of the season", text(post, R.id.item_title));
		assertEquals(Arrays.asList("Rohan Desai", "Imran Qureshi", "Vikram Rathore"), texts(grid(post)));
	}

	/** Job 9 error path: a poll the server does not know gives err_unknown, no footer, and no crash. */
	@Test
	public void unknownPollShowsError() throws Exception {
		asRavi();
		Activity p = open("no-such-poll");
		// The error comes as a toast; the screen stays open.
		assertEquals(app.getString(R.string.err_unknown), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, visibility(p, R.id.footer));
		assertFalse(p.isFinishing());
	}

	/** Job 10: picks fill slots in order, unpicking (option or slot) renumbers, the counter and Submit follow. */
	@Test
	public void picksFillSlotsInOrderAndRenumber() throws Exception {
		asRavi();
		Activity p = open("best-actor-2014");
		View submit = p.findViewById(R.id.Btn_Submit);
		// 0/3 means up to three picks for this poll.
		assertEquals("0/3", text(p, R.id.Cal_Count));
		// Slots fill in pick order: option 3 gets 1, then option 0 gets 2.
		pick(p, 3, 0);
		assertEquals("2--1-", numbers(p));
		assertEquals("2/3", text(p, R.id.Cal_Count));
		// Submit is enabled only when every slot is filled.
		assertFalse(submit.isEnabled());
		pick(p, 4);
		assertEquals("2--13", numbers(p));
		assertEquals("3/3", text(p, R.id.Cal_Count));
		assertTrue(submit.isEnabled());
		pick(p, 1);
		// A fourth pick is refused with err_optfull and changes nothing.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.err_optfull)));
		assertEquals("2--13", numbers(p));
		// Unpicking slot 2 moves later picks up: option 4 goes from 3 to 2.
		pick(p, 0);
		assertEquals("---12", numbers(p));
		assertEquals("2/3", text(p, R.id.Cal_Count));
		assertFalse(submit.isEnabled());
		ListView slots = p.findViewById(R.id.listSelected);
		// Tapping slot 0 unpicks option 3, and option 4 moves up to 1.
		shadowOf(slots).performItemClick(0);
		assertEquals("----1", numbers(p));
		assertEquals("1/3", text(p, R.id.Cal_Count));
		// A filled slot shows data_on, an empty slot data_off.
		assertEquals(View.VISIBLE, row(slots, 0).findViewById(R.id.data_on).getVisibility());
		assertEquals(View.VISIBLE, row(slots, 1).findViewById(R.id.data_off).getVisibility());
	}

	/** Job 11: zoom opens the details popup (picks blocked while open), hide and Back close it; video opens a viewer. */
	@Test
	public void zoomShowsDetailsAndVideoOpensViewer() throws Exception {
		asRavi();
		// The viewer address is this path followed by the option's video id.
		session.setKeyvalue(app.getString(R.string.KEY_VIDPATH), "http://video.example.com/watch?v=");
		Activity p = open("best-film-2014");
		// Option 0 has no video, so its video button is hidden.
		assertEquals(View.GONE, row(grid(p), 0).findViewById(R.id.video_button).getVisibility());
		row(grid(p), 0).findViewById(R.id.zoom_button).performClick();
		assertEquals(View.VISIBLE, visibility(p, R.id.popup_info));
		assertEquals("Harbour Lights", text(p, R.id.item_name));
		assertEquals("A fishing town drama about two brothers who run the last harbour ferry.",
				text(p, R.id.item_description));
		// The details popup row holds two pictures for this option.
		assertEquals(2, ((ViewGroup) p.findViewById(R.id.Horzlistview)).getChildCount());
		pick(p, 0);
		// Picks are ignored while the popup is open.
		assertEquals("----", numbers(p));
		p.findViewById(R.id.hide_popup_button).performClick();
		assertEquals(View.GONE, visibility(p, R.id.popup_info));
		row(grid(p), 3).findViewById(R.id.zoom_button).performClick();
		assertEquals("Paper Kites", text(p, R.id.item_name));
		// Back closes the popup, not the screen.
		p.onBackPressed();
		assertEquals(View.GONE, visibility(p, R.id.popup_info));
		assertFalse(p.isFinishing());
		View video = row(grid(p), 1);
		// An option with a video shows the video button and hides zoom.
		assertEquals(View.GONE, video.findViewById(R.id.zoom_button).getVisibility());
		video.findViewById(R.id.video_button).performClick();
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.parse("http://video.example.com/watch?v=mr2014trail"), viewer.getData());
	}

	/**
	 * Jobs 12 and 20: with no linked account Submit votes at once, ids in slot order (after an unpick);
	 * the success screen shows the poll's title and category.
	 */
	@Test
	public void submitVotesInSlotOrderAndShowsSuccess() throws Exception {
		asRavi();
		Activity p = open("top-batsman-2014");
		// Option 2 is picked and then unpicked, so the slots end as option 1, then option 0.
		pick(p, 2, 1, 2, 0);
		p.findViewById(R.id.Btn_Submit).performClick();
		Activity success = follow(p);
		// Exactly one vote is sent.
		assertEquals(1, server.votes().size());
		Map<String, String> vote = server.votes().get(0);
		assertEquals("102", vote.get("login-id"));
		assertEquals("top-batsman-2014", vote.get("content-id"));
		// Option ids are joined by commas in slot order, not grid order.
		assertEquals("32,31", vote.get("op_id"));
		// 0 because no account is linked.
		assertEquals("0", vote.get("notify-facebook"));
		assertTrue(success instanceof SuccessActivity);
		assertEquals("Top batsman of the season", text(success, R.id.success_title));
		assertEquals("Cricket", text(success, R.id.success_category));
	}

	/**
	 * Job 12: a linked facebook account first gets the share strip; the fb toggle flips the tick,
	 * Save sends the flag, No thanks sends 0.
	 */
	@Test
	public void linkedAccountChoosesSharingBeforeVote() throws Exception {
		// With a linked Facebook account, Submit shows the share strip instead of voting.
		loginAs("101", "Asha Rao", "asha@example.com", "YES");
		Activity p = open("best-film-2014");
		pick(p, 1, 0);
		p.findViewById(R.id.Btn_Submit).performClick();
		idle();
		assertEquals(View.VISIBLE, visibility(p, R.id.submit_frame));
		// The twitter choice stays hidden.
		assertEquals(View.GONE, visibility(p, R.id.img_tw));
		// Nothing is sent until the user chooses.
		assertTrue(server.votes().isEmpty());
		// The Facebook tick starts on.
		assertEquals(R.drawable.tickyes, resId(p, R.id.fb_tick));
		p.findViewById(R.id.img_fb).performClick();
		assertEquals(R.drawable.tickno, resId(p, R.id.fb_tick));
		p.findViewById(R.id.img_fb).performClick();
		assertEquals(R.drawable.tickyes, resId(p, R.id.fb_tick));
		p.findViewById(R.id.btn_save).performClick();
		assertTrue(follow(p) instanceof SuccessActivity);
		// Picks 1 then 0 give ids in that slot order.
		assertEquals("12,11", server.votes().get(0).get("op_id"));
		assertEquals("1", server.votes().get(0).get("notify-facebook"));

		p = open("best-film-2014");
		pick(p, 0, 1);
		p.findViewById(R.id.Btn_Submit).performClick();
		// No thanks sends the vote straight away.
		p.findViewById(R.id.btn_onlysubmit).performClick();
		assertTrue(follow(p) instanceof SuccessActivity);
		assertEquals("0", server.votes().get(1).get("notify-facebook"));
		// Both sharing flags are 0.
		assertEquals("0", server.votes().get(1).get("notify-twitter"));
	}

	/** Job 12 error path: a vote the server refuses, or that never reaches it, shows the error and stays. */
	@Test
	public void refusedVoteShowsErrorAndStays() throws Exception {
		// The test server refuses votes from this login.
		loginAs("999", "Nobody", "nobody@example.com", "");
		Activity p = open("top-batsman-2014");
		pick(p, 0, 1);
		p.findViewById(R.id.Btn_Submit).performClick();
		// The screen stays on the poll: no success screen starts.
		assertSame(p, follow(p));
		assertFalse(p.isFinishing());
		assertEquals("Oops! An error occurred. Please try again.", ShadowToast.getTextOfLatestToast());
		assertTrue(server.votes().isEmpty());

		// A vote that never reaches the server is not taken as saved either.
		server.stop();
		// The toast is cleared so the check below sees only the second attempt's toast.
		ShadowToast.reset();
		// The picks are still in place, so Submit can be tapped again.
		p.findViewById(R.id.Btn_Submit).performClick();
		assertSame(p, follow(p));
		assertFalse(p.isFinishing());
		assertEquals("Oops! An error occurred. Please try again.", ShadowToast.getTextOfLatestToast());
	}

	/** Job 13: closed and result polls are read-only with their info line; result options show their ranks. */
	@Test
	public void closedAndResultPollsAreReadOnly() throws Exception {
		asRavi();
		// A poll that is closed and awaiting results.
		Activity closed = open("best-bowler-2014");
		assertEquals(app.getString(R.string.msg_await), text(closed, R.id.info_msg));
		assertEquals(View.VISIBLE, visibility(closed, R.id.InfoLine));
		assertEquals(View.GONE, visibility(closed, R.id.SelOptList));
		// Picking has no effect on a read-only poll.
		pick(closed, 0);
		assertEquals("---", numbers(closed));
		// The pick counter is blank.
		assertEquals("", text(closed, R.id.Cal_Count));
		assertFalse(closed.findViewById(R.id.Btn_Submit).isEnabled());
		Activity result = open("best-director-2013");
		assertEquals(app.getString(R.string.msg_result), text(result, R.id.info_msg));
		// Result ranks per option, in grid order.
		assertEquals("2143", numbers(result));
	}

	/** Job 14: next and previous walk the stored list of the poll's state, wrapping at the ends; the title reloads. */
	@Test
	public void nextAndPreviousWrapWithinStateList() throws Exception {
		asRavi();
		// The lists are set by hand, so the walk does not depend on the tabs having run.
		session.setKeyvalue("LiveIds", "[best-film-2014, best-actor-2014, top-batsman-2014, fans-choice-captain]");
		session.setKeyvalue("ResultIds", "[best-director-2013]");
		// Next from the last live poll wraps to the first.
		Activity p = move(open("fans-choice-captain"), R.id.post_next);
		assertEquals("Best film of 2014", text(p, R.id.item_title));
		// Previous from the first poll wraps to the last.
		p = move(p, R.id.post_prev);
		assertEquals("Fans' choice: captain for next season", text(p, R.id.item_title));
		p = move(p, R.id.post_prev);
		assertEquals("Top batsman of the season", text(p, R.id.item_title));
		// Tapping the title reloads the same poll on a new screen.
		p = move(p, R.id.post_title);
		assertEquals("Top batsman of the season", text(p, R.id.item_title));
		// A one-poll list wraps onto itself.
		p = move(open("best-director-2013"), R.id.post_next);
		assertEquals("Best director of 2013", text(p, R.id.item_title));
	}

	/** Job 19: with no ad the ad space hides on both screens; screens report their names. */
	@Test
	public void noAdHidesAdSpaceAndScreensAreTracked() throws Exception {
		asRavi();
		Activity main = launch();
		assertEquals(View.GONE, visibility(main, R.id.adSpace));
		Tracker tracker = ((itimespolls) app).getTracker(itimespolls.TrackerName.APP_TRACKER);
		List<String> screens = new ArrayList<String>();
		// Every screen sent is recorded; TabLive must be among them.
		for (Map<String, String> hit : tracker.getHits()) {
			screens.add(hit.get("screenName"));
		}
		assertTrue(screens.contains("TabLive"));
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
		idle();
		// The tracker keeps the name of the last screen sent.
		assertEquals("TabAwait", tracker.getScreenName());
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(0);
		// The name is set by the tab switch itself, before any idle.
		assertEquals("TabLive", tracker.getScreenName());
		Activity p = open("best-film-2014");
		assertEquals(View.GONE, visibility(p, R.id.adSpace));
		assertEquals("Post", tracker.getScreenName());
	}

	/** Job 19: every 7th poll opening asks for an interstitial; the stored count runs 1..6, then 0. */
	@Test
	public void everySeventhPollOpeningAsksForInterstitial() throws Exception {
		asRavi();
		// The same poll is opened seven times. The stored count goes 1 to 6, then 0.
		for (int i = 1; i <= 7; i++) {
			Activity p = open("best-film-2014");
			assertEquals(i % 7, session.getIntKeyvalue(app.getString(R.string.KEY_ADCOUNT), -1));
			// The field is non-null only after the seventh opening.
			Object ad = ReflectionHelpers.getField(p, "mPublisherInterstitialAd");
			assertEquals(i == 7, ad != null);
		}
	}
}
