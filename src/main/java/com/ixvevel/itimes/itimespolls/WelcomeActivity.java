/*
 * Hosts a six-page swipe pager for users who are not logged in. The anonymous adapter builds the
 * LoginActivity fragment for position 0 and one help fragment for each of positions 1 to 5.
 * jumpFragment moves the pager to a given page.
 */
package com.ixvevel.itimes.itimespolls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Pager for logged-out users: page 0 is the login page, pages 1 to 5 the help pages.
 */
public class WelcomeActivity extends FragmentActivity {

	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 falls to default, as would any position outside 1 to 5, and gets the
				// login page.
				switch (position) {
				case 1:
					return new HelpFragment();
				case 2:
					return new HelpFragment2();
				case 3:
					return new HelpFragment3();
				case 4:
					return new HelpFragment4();
				case 5:
					return new HelpFragment5();
				default:
					return new LoginActivity();
				}
			}

			@Override
			public int getCount() {
				// Must match the switch: a count above 6 without a new case would add extra login
				// pages.
				return 6;
			}
		});
	}

	/**
	 * mPager is set in onCreate, so this works only after onCreate has run.
	 */
	public void jumpFragment(int page) {
		mPager.setCurrentItem(page);
	}
}
