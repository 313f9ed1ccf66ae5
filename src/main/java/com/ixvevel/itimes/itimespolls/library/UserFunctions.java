package com.ixvevel.itimes.itimespolls.library;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Helpers shared by the screens: API addresses, messages, device checks and the stored poll id
 * lists that next and previous walk through.
 */
public class UserFunctions {

	private static final String APIKEY = "itimespolls-android";
	// Path of each API call under the domain that SessionManagement.getDomain() gives.
	private static final HashMap<String, String> API_PATHS = new HashMap<String, String>();
	static {
		API_PATHS.put("LOGIN", "/user/login");
		API_PATHS.put("LOGVERIFY", "/user/verify");
		API_PATHS.put("SOCIALLOGIN", "/user/social-login");
		API_PATHS.put("SIGNUP", "/user/signup");
		API_PATHS.put("FPLIST", "/polls/list");
		API_PATHS.put("FPDETAIL", "/polls/detail");
		API_PATHS.put("SAVEVOTE", "/polls/vote");
		API_PATHS.put("POLICY", "/pages/policy");
		API_PATHS.put("TERMS", "/pages/terms");
		API_PATHS.put("ABOUTUS", "/pages/aboutus");
		API_PATHS.put("FAQ", "/pages/faq");
	}

	public void ShowMSG(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * A key missing from API_PATHS gives the domain followed by "null".
	 */
	public String hitUrl(String key, String domain) {
		return domain + API_PATHS.get(key);
	}

	/**
	 * Every call sends form parameters, so every call is a POST.
	 */
	public String hitUrlAs(String key) {
		return "post";
	}

	public String getApiKey() {
		return APIKEY;
	}

	/**
	 * Swaps each link span for one drawn without an underline; the links stay clickable.
	 */
	public static Spannable removeUnderlines(Spannable p_Text) {
		// The spans are gathered first, so swapping them inside the loop does not change what is
		// walked.
		URLSpan[] spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = p_Text.getSpanStart(span);
			int end = p_Text.getSpanEnd(span);
			p_Text.removeSpan(span);
			// Flags 0 covers the same range, but the removed span's own flags are not carried
			// over.
			p_Text.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
		}
		return p_Text;
	}

	private static class URLSpanNoUnderline extends URLSpan {
		URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Keeps the link colour from URLSpan and turns off only the underline.
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}

	public boolean isConnectionAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active. isConnected means usable now, not just connecting.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public String DeviceScreen(Context context) {
		// Only the size bits of screenLayout count. Undefined or any other size gives "NORMAL".
		switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			return "EXTRA";
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			return "LARGE";
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			return "SMALL";
		default:
			return "NORMAL";
		}
	}

	/**
	 * Upper-cases the first letter of each word and lower-cases the rest: "about us" gives
	 * "About Us".
	 */
	public String TitleCase(String text) {
		StringBuilder sb = new StringBuilder();
		// Inner runs of spaces are kept, while leading and trailing spaces are dropped: " ab  cd "
		// gives "Ab  Cd".
		for (String word : text.split(" ")) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			if (word.length() > 0) {
				sb.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
			}
		}
		return sb.toString();
	}

	public void LogMe(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * The id after ("next") or before ("prev") currentId in the list stored under listKey; "" past
	 * either end or when currentId is not in the list.
	 */
	public String GetNextId(Context context, String currentId, String listKey, String direction) {
		List<String> ids = GetIds(context, listKey);
		int pos = ids.indexOf(currentId);
		// Any direction other than "next", in any letter case, moves back.
		int next = direction.equalsIgnoreCase("next") ? pos + 1 : pos - 1;
		// The pos check is needed: when currentId is missing, pos is -1 and "next" would give
		// index 0.
		if (pos < 0 || next < 0 || next >= ids.size()) {
			return "";
		}
		return ids.get(next);
	}

	public String GetFirstId(Context context, String listKey) {
		List<String> ids = GetIds(context, listKey);
		return ids.isEmpty() ? "" : ids.get(0);
	}

	public String GetLastId(Context context, String listKey) {
		List<String> ids = GetIds(context, listKey);
		return ids.isEmpty() ? "" : ids.get(ids.size() - 1);
	}

	/**
	 * The tabs store their lists as ArrayList.toString() text, for example "[a, b, c]".
	 */
	private List<String> GetIds(Context context, String listKey) {
		// A missing key reads as "[]", an empty list.
		String stored = new SessionManagement(context).getKeyvalue(listKey, "[]");
		// Drops the brackets: "[a, b, c]" gives "a, b, c". A stored value shorter than two
		// characters throws.
		String inner = stored.substring(1, stored.length() - 1);
		if (inner.length() == 0) {
			return new ArrayList<String>();
		}
		// The list is fixed-size, so callers here only read it. An id containing ", " would be
		// split in two.
		return Arrays.asList(inner.split(", "));
	}
}
