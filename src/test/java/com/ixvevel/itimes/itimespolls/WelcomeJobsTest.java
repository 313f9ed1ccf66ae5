package com.ixvevel.itimes.itimespolls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.plus.Plus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** Jobs 1-7: the logged-out WelcomeActivity, its help pages and the login page's sign-in ways. */
public class WelcomeJobsTest extends AppTestBase {

	/** Job 1: logged out the launcher shows the login page; logged in it shows the tab screen. */
	@Test
	public void startShowsLoginPageOrTabs() throws Exception {
		Activity w = launch();
		assertTrue(w instanceof WelcomeActivity);
		assertEquals(0, ((ViewPager) w.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(page(w, 0) instanceof LoginActivity);
		for (int id : new int[] { R.id.txt_email, R.id.txt_password, R.id.btnLogin, R.id.btn_sign_in, R.id.btn_fb }) {
			assertTrue(w.findViewById(id).isShown());
		}
		// The details form stays hidden until a social sign-in asks for it.
		assertFalse(w.findViewById(R.id.popup_info).isShown());

		// The second launch must see the stored login, so loginAs comes before it.
		loginAs("102", "Ravi Kumar", "ravi@example.com", "");
		assertTabs(launch());
	}

	/** Job 2: pages 1-5 are the help pages with their text and image; each close returns to page 0. */
	@Test
	public void helpPagesShowTextAndImageAndCloseToLogin() throws Exception {
		Activity w = launch();
		ViewPager pager = w.findViewById(R.id.pager);
		Class<?>[] kinds = { HelpFragment.class, HelpFragment2.class, HelpFragment3.class, HelpFragment4.class,
				HelpFragment5.class };
		int[] texts = { R.string.hlp1_txt, R.string.hlp2_txt, R.string.hlp3_txt, R.string.hlp4_txt, R.string.hlp5_txt };
		int[] images = { R.drawable.help1, R.drawable.help2, R.drawable.help3, R.drawable.help4, R.drawable.help5 };
		// Page 0 is the login page, so the help pages run from 1 to 5 and the arrays are read at i
		// - 1.
		for (int i = 1; i <= 5; i++) {
			pager.setCurrentItem(i);
			// Without idling first, the new page may not exist yet and page would return null.
			idle();
			Fragment f = page(w, i);
			assertSame(kinds[i - 1], f.getClass());
			CharSequence text = ((TextView) f.getView().findViewById(R.id.TextHelp)).getText();
			// Only the plain text is compared here; the next line checks that the HTML markup came
			// through as spans.
			assertEquals(Html.fromHtml(app.getString(texts[i - 1])).toString(), text.toString());
			assertTrue(text instanceof Spanned);
			ImageView image = f.getView().findViewById(R.id.helpImage);
			// getCreatedFromResId gives the drawable's resource id, so each page must show its own
			// image.
			assertEquals(images[i - 1], shadowOf(image.getDrawable()).getCreatedFromResId());
			f.getView().findViewById(R.id.btn_helpclose).performClick();
			idle();
			// Every close must bring back page 0, so the next turn starts again from the login
			// page.
			assertEquals(0, pager.getCurrentItem());
		}
	}

	/** Job 3: a wrong password shows the server's message and stays; the right one logs in. */
	@Test
	public void emailLoginShowsServerMessageThenLogsIn() throws Exception {
		Activity w = launch();
		type(w, R.id.txt_email, "asha@example.com");
		type(w, R.id.txt_password, "wrong");
		w.findViewById(R.id.btnLogin).performClick();
		// The same activity object coming back means the failed login opened no other screen.
		assertSame(w, follow(w));
		assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
		assertFalse(session.isLoggedIn());
		assertFalse(w.isFinishing());
		assertEquals(View.GONE, w.findViewById(R.id.progressBar1).getVisibility());

		// The same button works again once the failed request has finished.
		type(w, R.id.txt_password, "secret1");
		w.findViewById(R.id.btnLogin).performClick();
		assertTabs(follow(w));
		assertTrue(w.isFinishing());
		assertEquals("Asha Rao", session.getKeyvalue("name", ""));
		assertEquals("asha@example.com", session.getKeyvalue("email", ""));
		assertEquals("ITIMES", session.getKeyvalue("logsrc", ""));
		// The null default tells a stored empty secret apart from a missing one; email login must
		// store it empty.
		assertEquals("", session.getKeyvalue(app.getString(R.string.KEY_TSECRET), null));
		assertEquals("YES", session.LinkedFB());
	}

	/** Job 4: with no Google account the page stays as it was; a known account then logs in. */
	@Test
	public void googleSignInFailsWithoutAccountThenLogsInKnownAccount() throws Exception {
		Activity w = launch();
		w.findViewById(R.id.btn_sign_in).performClick();
		assertSame(w, follow(w));
		assertFalse(session.isLoggedIn());
		assertFalse(w.isFinishing());
		assertEquals(View.GONE, w.findViewById(R.id.progressBar1).getVisibility());

		// Only from here on does a Google account exist, so the first click above had none.
		Plus.setSignedInAccount("gp-3001", "Meera Nair", "meera@example.com", server.url() + "/img/user.png",
				"1992-01-01", 1);
		w.findViewById(R.id.btn_sign_in).performClick();
		idle();
		// The verify reply leads on to the login request; only its reply opens the tabs, once.
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTabs(follow(Robolectric.buildActivity(MainActivity.class, main).setup().get()));
		// The stored login id is the server's, 103, not the Google id gp-3001.
		assertEquals("103", session.getKeyvalue(app.getString(R.string.KEY_ULOGINID), ""));
		assertEquals("Meera Nair", session.getKeyvalue("name", ""));
		assertEquals("google-plus", session.getKeyvalue("logsrc", ""));
	}

	/** Job 4: an unknown Google account with all details signs up, its name going and coming back whole. */
	@Test
	public void googleSignInSignsUpUnknownAccount() throws Exception {
		// The name mixes non-ASCII letters, so any wrong encoding on the way to the server and
		// back changes it.
		Plus.setSignedInAccount("gp-9001", "N\u012Bla S\u00E9n", "nila@example.com", server.url() + "/img/user.png",
				"1990-05-01", 1);
		Activity w = launch();
		w.findViewById(R.id.btn_sign_in).performClick();
		assertTabs(follow(w));
		assertEquals("N\u012Bla S\u00E9n", session.getKeyvalue("name", ""));
		assertEquals("nila@example.com", session.getKeyvalue("email", ""));
		assertEquals("google-plus", session.getKeyvalue("logsrc", ""));
	}

	/** Job 5: a Facebook user with email, gender and birthday logs in directly (SOCIALLOGIN). */
	@Test
	public void facebookSignInWithAllDetailsLogsIn() throws Exception {
		Session.setTestUser("fb-7001", "Tara Das", "tara@example.com", "female", "02/03/1990");
		Activity w = launch();
		w.findViewById(R.id.btn_fb).performClick();
		assertTabs(follow(w));
		assertEquals("tara@example.com", session.getKeyvalue("email", ""));
		assertEquals("facebook", session.getKeyvalue("logsrc", ""));
	}

	/** Job 4 error paths: a cancelled sign-in, and a consent screen that gives no token, end with a message. */
	@Test
	public void googleResultsWithoutTokenEndOnThePage() throws Exception {
		Activity w = launch();
		Fragment login = page(w, 0);
		// The cancelled result and the OK result without data must each end without a login; only
		// the latest toast is checked.
		login.onActivityResult(9089, Activity.RESULT_CANCELED, null);
		login.onActivityResult(9000, Activity.RESULT_OK, null);
		assertSame(w, follow(w));
		assertEquals("Oops! looks like an issue there.Please try after sometime.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, w.findViewById(R.id.progressBar1).getVisibility());
		assertFalse(session.isLoggedIn());
	}

	/** Jobs 5, 6: a verify answered "account disabled" shows the disabled message and logs nobody in. */
	@Test
	public void facebookVerifyOfDisabledAccountShowsMessage() throws Exception {
		Session.setTestUser("fb-4004", "Dev Malhotra", null, "male", "01/01/1993");
		Activity w = launch();
		w.findViewById(R.id.btn_fb).performClick();
		assertSame(w, follow(w));
		// Any text may follow the disabled message; only its start is checked.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your account has been disabled."));
		assertFalse(session.isLoggedIn());
		assertFalse(w.findViewById(R.id.popup_info).isShown());
	}

	/**
	 * Jobs 5, 6: a Facebook user without email is verified, unknown, so the details form opens filled
	 * with what is known; bad email is refused; date picker and gender radio fill it; submit signs up.
	 */
	@Test
	public void detailsFormFillsPicksAndSignsUp() throws Exception {
		// No email makes the app ask for details; the female gender and the birthday must show up
		// already filled in.
		Session.setTestUser("fb-7002", "Kabir Shah", null, "female", "02/03/1990");
		Activity w = launch();
		w.findViewById(R.id.btn_fb).performClick();
		assertSame(w, follow(w));
		assertTrue(w.findViewById(R.id.popup_info).isShown());
		assertEquals("", text(w, R.id.chk_email));
		assertEquals("02/03/1990", text(w, R.id.chk_dob));
		RadioButton male = w.findViewById(R.id.gen_male), female = w.findViewById(R.id.gen_female);
		assertTrue(female.isChecked());
		assertNull(((TextView) w.findViewById(R.id.terms_Text)).getMovementMethod());

		// An address without an @ must be refused, with the form left open.
		type(w, R.id.chk_email, "kabir.example.com");
		w.findViewById(R.id.btn_DataSubmit).performClick();
		assertSame(w, follow(w));
		assertEquals("Please enter valid details.", ShadowToast.getTextOfLatestToast());
		assertTrue(w.findViewById(R.id.popup_info).isShown());
		assertFalse(session.isLoggedIn());

		w.findViewById(R.id.btn_cal).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar max = Calendar.getInstance(), latest = Calendar.getInstance();
		max.setTimeInMillis(picker.getDatePicker().getMaxDate());
		// The newest date the picker allows must be 14 years before today; only year, month and
		// day are compared because getMaxDate also carries a time of day.
		latest.add(Calendar.YEAR, -14);
		for (int field : new int[] { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH }) {
			assertEquals(latest.get(field), max.get(field));
		}
		// Months here count from 0, so 0 is January and the field shows 01/05/1991 in MM/dd/yyyy
		// form.
		picker.updateDate(1991, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("01/05/1991", text(w, R.id.chk_dob));
		male.performClick();
		assertTrue(male.isChecked());
		assertFalse(female.isChecked());

		type(w, R.id.chk_email, "kabir.shah@example.com");
		w.findViewById(R.id.btn_DataSubmit).performClick();
		assertTabs(follow(w));
		// tmp_gender is read by reflection; the male click must have set it to m.
		assertEquals("m", ReflectionHelpers.getField(page(w, 0), "tmp_gender"));
		assertEquals("Kabir Shah", session.getKeyvalue("name", ""));
		assertEquals("kabir.shah@example.com", session.getKeyvalue("email", ""));
		assertEquals("facebook", session.getKeyvalue("logsrc", ""));
	}

	/** Job 7: the terms text holds the terms links, drawn without underline, and is clickable. */
	@Test
	public void termsLinksHaveNoUnderlineAndAreClickable() throws Exception {
		TextView terms = launch().findViewById(R.id.terms_Text);
		Spanned shown = (Spanned) terms.getText();
		assertEquals(Html.fromHtml(app.getString(R.string.termstext)).toString(), shown.toString());
		URLSpan[] links = shown.getSpans(0, shown.length(), URLSpan.class);
		// Exactly two links; only the first one's URL is fixed here.
		assertEquals(2, links.length);
		assertEquals("http://www.pollsapp.example/terms", links[0].getURL());
		for (URLSpan link : links) {
			// A fresh paint per link keeps one link's draw state from hiding another's underline.
			TextPaint paint = new TextPaint();
			link.updateDrawState(paint);
			assertFalse(paint.isUnderlineText());
		}
		assertTrue(terms.getMovementMethod() instanceof LinkMovementMethod);
	}

	/**
	 * FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>; a page not
	 * created yet gives null.
	 */
	private static Fragment page(Activity w, int position) {
		return ((FragmentActivity) w).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	private static void assertTabs(Activity a) {
		assertTrue(a instanceof MainActivity);
		// Four tabs, with tab_live the one open at first.
		assertEquals(4, ((TabHost) a.findViewById(R.id.tabhost)).getTabWidget().getTabCount());
		assertTrue(((MainActivity) a).getLocalActivityManager().getCurrentActivity() instanceof tab_live);
	}

	/**
	 * setText fills the field directly, with no key events or focus change.
	 */
	private static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
