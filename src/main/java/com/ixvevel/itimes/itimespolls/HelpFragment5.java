/*
 * Fifth help page on the shared fragment_help layout, with hlp5_txt rendered as HTML in the custom
 * font and the help5 image in place of the layout's own. The close button calls jumpFragment(0) on
 * the WelcomeActivity host. Every time the view is created it sends a Help_Pg5 screen view through
 * the app tracker. Both the host activity and the application are cast without checks, so only
 * WelcomeActivity inside itimespolls can host it.
 */
package com.ixvevel.itimes.itimespolls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class HelpFragment5 extends Fragment {

	private Context mcon;
	private Typeface mfont;
	private ImageView JumpLogin;
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_help, container, false);
		this.activity = getActivity();
		this.mcon = getActivity().getApplicationContext();
		// Each view creation loads the typeface from assets anew, by the name held in
		// font_special.
		mfont = Typeface.createFromAsset(getActivity().getAssets(),
				this.getString(R.string.font_special));
		TextView txtA = (TextView) rootView.findViewById(R.id.TextHelp);
		txtA.setTypeface(mfont);
		String tmp_help = this.mcon.getString(R.string.hlp5_txt);
		txtA.setText(Html.fromHtml(tmp_help));
		ImageView img = (ImageView) rootView.findViewById(R.id.helpImage);
		// Sets this page's drawable over the image defined in the layout.
		img.setImageResource(R.drawable.help5);
		JumpLogin = (ImageView) rootView.findViewById(R.id.btn_helpclose);
		JumpLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WelcomeActivity a = (WelcomeActivity) activity;
				// Like every help page, closing asks the host for page 0.
				a.jumpFragment(0);

			}
		});
		// Get tracker.
		Tracker t = ((itimespolls) getActivity().getApplication())
				.getTracker(itimespolls.TrackerName.APP_TRACKER);
		// Set screen name.
		t.setScreenName("Help_Pg5");
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		return rootView;
	}
}
