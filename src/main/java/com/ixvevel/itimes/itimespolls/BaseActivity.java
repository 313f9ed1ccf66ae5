/*
 * Base for activities that show a left navigation drawer and a custom action bar. onCreate only
 * stores the application context and an image loader. A subclass must call InitDrawer once its
 * content view holds drawer_layout and left_drawer. Drawer rows, the logo and logout all go
 * through displayView, which maps a position to a web page, to MainActivity, or to a logout that
 * ends on WelcomeActivity. The session and the Google API client created in InitDrawer are shared
 * by displayView and LogoutMe, so both need InitDrawer to have run first.
 */
package com.ixvevel.itimes.itimespolls;

import android.app.ActionBar;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.ixvevel.itimes.itimespolls.adapter.NavDrawerListAdapter;
import com.ixvevel.itimes.itimespolls.library.ImageLoader;
import com.ixvevel.itimes.itimespolls.library.SessionManagement;
import com.ixvevel.itimes.itimespolls.library.UserFunctions;
import com.ixvevel.itimes.itimespolls.model.NavDrawerItem;

import java.util.ArrayList;

public abstract class BaseActivity extends ActivityGroup {
	/**
	 * Assigned in InitDrawer on both the logged-in and logged-out paths, so closeMenu and
	 * isMenuOpen only need InitDrawer to have run.
	 */
	public DrawerLayout mdrawerLayout;
	/**
	 * Only assigned on the logged-in path of InitDrawer.
	 */
	public ListView drawerList;
	private ActionBarDrawerToggle mdrawerToggle;
	private ImageView iLogo;
	/**
	 * InitDrawer sets both to the activity title, so the drawer callbacks set the same title on
	 * open and on close.
	 */
	private CharSequence mTitle, mDrawerTitle;
	// slide menu items
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;
	private LinearLayout menubtnbase;
	private GoogleApiClient mGoogleApiClient;
	SessionManagement mysession;
	/**
	 * Snapshot of isLoggedIn taken in InitDrawer, and not refreshed later.
	 */
	Boolean lin;
	UserFunctions userFunctions;
	UserFunctions userFunction = new UserFunctions();
	Context appcontext;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appcontext = this.getApplicationContext();
		// The loader gets the application context, which outlives this activity.
		imageLoader = new ImageLoader(appcontext);
	}

	/**
	 * Builds the drawer and custom action bar only for a logged-in session; otherwise it logs out
	 * and leaves mdrawerToggle null, which onOptionsItemSelected and onConfigurationChanged skip.
	 */
	protected void InitDrawer() {
		mdrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		mTitle = mDrawerTitle = getTitle();

		appcontext = this.getApplicationContext();

		// Built here but not connected in this class except in LogoutMe's result callback, so the
		// Plus calls guarded by isConnected run only if something else connected it.
		mGoogleApiClient = new GoogleApiClient.Builder(this.appcontext)
				.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();

		mysession = new SessionManagement(appcontext);
		lin = mysession.isLoggedIn();

		if (lin) {

			ActionBar actionBar = getActionBar();

			// Stored profile image URL, with a fixed default image used when the session has no
			// value.
			String UserPic = mysession
					.getKeyvalue("image",
							"http://img.example/assets/images/leaderboard/lb_listing_round.png");

			// Shows only the custom view; hiding the parent of the home icon keeps the default
			// icon area from taking space beside it.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			View homeIcon = findViewById(android.R.id.home);
			((View) homeIcon.getParent()).setVisibility(View.GONE);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater()
					.inflate(R.layout.custom_actionbar, null);
			actionBar.setCustomView(actionBarLayout, layout);

			ImageView upic = (ImageView) actionBarLayout
					.findViewById(R.id.profilepic);
			menubtnbase = (LinearLayout) actionBarLayout
					.findViewById(R.id.menuBtnBase);
			iLogo = (ImageView) actionBarLayout.findViewById(R.id.itimeslogo);
			iLogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// -1 matches no case in displayView, so the logo takes the default branch and
					// opens MainActivity.
					displayView(-1);
				}
			});
			imageLoader.DisplayImage(UserPic, upic);

			// action bar custom callbacks
			actionBarLayout.findViewById(R.id.menu).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Manual toggle: the button turns titlebg while the drawer is open and
							// white when closed, the same colours the toggle callbacks below apply
							// when the drawer is swiped.
							if (mdrawerLayout.isDrawerOpen(findViewById(R.id.left_drawer))) {
								mdrawerLayout.closeDrawers();
								menubtnbase
										.setBackgroundColor(appcontext
												.getResources()
												.getColor(R.color.white));
							} else {
								mdrawerLayout.openDrawer(findViewById(R.id.left_drawer));
								menubtnbase.setBackgroundColor(appcontext
										.getResources().getColor(
												R.color.titlebg));
							}
						
						}
					});

			navMenuIcons = getResources().obtainTypedArray(
					R.array.nav_drawer_icons);

			// Also keeps the title and the menu button colour in sync when the drawer is dragged
			// open or shut, and rebuilds the options menu each time.
			mdrawerToggle = new ActionBarDrawerToggle(this, mdrawerLayout,
			R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
				public void onDrawerClosed(View view) {
					getActionBar().setTitle(mTitle);

					menubtnbase.setBackgroundColor(getResources().getColor(
							R.color.white));
					BaseActivity.this.invalidateOptionsMenu();
				}

				public void onDrawerOpened(View drawerView) {
					getActionBar().setTitle(mDrawerTitle);
					menubtnbase.setBackgroundColor(getResources().getColor(
							R.color.titlebg));
					BaseActivity.this.invalidateOptionsMenu();
				}
			};
			mdrawerLayout.setDrawerListener(mdrawerToggle);
			mdrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
					GravityCompat.START);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			drawerList = (ListView) findViewById(R.id.left_drawer);
			navMenuTitles = getResources().getStringArray(
					R.array.nav_drawer_items);
			navDrawerItems = new ArrayList<NavDrawerItem>();
			// Exactly six rows are built from indexes 0 to 5, so both resource arrays need at
			// least six entries or the title lookup throws. Row positions match displayView: 0
			// main, 1 to 4 web pages, 5 logout.
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons
					.getResourceId(0, -1)));
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons
					.getResourceId(1, -1)));
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons
					.getResourceId(2, -1)));
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons
					.getResourceId(3, -1)));
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons
					.getResourceId(4, -1)));
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons
					.getResourceId(5, -1)));

			// The icon IDs are already copied into the items, and the TypedArray must not be read
			// after recycle.
			navMenuIcons.recycle();

			adapter = new NavDrawerListAdapter(getApplicationContext(),
					navDrawerItems);
			drawerList.setAdapter(adapter);

			drawerList.setOnItemClickListener(new SlideMenuClickListener());
		} else {
			mysession.logoutUser();
		}
	}

	/**
	 * Restarts this activity with its own intent plus a SeoId extra. The zero transitions before
	 * and after finish suppress both the closing and opening animations.
	 */
	public void ReloadAct(String PostId) {
	     Intent Nintent=getIntent();
	     overridePendingTransition(0, 0);
	     Nintent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	     Nintent.putExtra("SeoId", PostId);
	     finish();
	     overridePendingTransition(0, 0);
	     this.startActivity(Nintent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// toggle nav drawer on selecting action bar app icon/title
		if (mdrawerToggle != null && mdrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Handle action bar actions click
		return super.onOptionsItemSelected(item);
	}

	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view for selected nav drawer item
			displayView(position);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Same null guard as onOptionsItemSelected, for a toggle that may not exist.
		if (mdrawerToggle != null) {
			mdrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Opens the screen for the selected nav drawer list item
	 * */
	private void displayView(int position) {

		// The drawer is closed before any navigation, including for the logo, which passes -1.
		mdrawerLayout.closeDrawer(drawerList);
		switch (position) {
		// Cases 1 to 4 each open WebActivity with a different type extra and leave this activity
		// on the stack.
		case 1:
			Intent WebVw = new Intent(getApplicationContext(),
					WebActivity.class);
			WebVw.putExtra("type", "policy");
			startActivity(WebVw);
			break;
		case 2:
			WebVw = new Intent(getApplicationContext(), WebActivity.class);
			WebVw.putExtra("type", "terms");
			startActivity(WebVw);
			break;
		case 3:
			WebVw = new Intent(getApplicationContext(), WebActivity.class);
			WebVw.putExtra("type", "aboutus");
			startActivity(WebVw);
			break;
		case 4:
			WebVw = new Intent(getApplicationContext(), WebActivity.class);
			WebVw.putExtra("type", "faq");
			startActivity(WebVw);
			break;
		case 5:
		{
				// Reads which source the user logged in with; only a google-plus login touches the
				// Google client.
				String logMode = mysession.getKeyvalue(appcontext
						.getString(R.string.KEY_LOGSRC), "");
				if (logMode.equalsIgnoreCase("google-plus")) {
					
				int x = 1;
			if (x == 2) {
				userFunction.ShowMSG(appcontext, "Logout Google.");

				if (mGoogleApiClient.isConnected()) {
					Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
					Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
							.setResultCallback(new ResultCallback<Status>() {
								@Override
								public void onResult(Status status) {
									mGoogleApiClient.disconnect();

								}
							});
				}
			} else {
				// On this path the default account is cleared and the client disconnected at once,
				// without revoking access.
				if (mGoogleApiClient.isConnected()) {
					Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
					mGoogleApiClient.disconnect();
				}

			}
			}
			mysession.logoutUser();
			
			LogoutMe();
			
			// NEW_TASK is needed because the start goes through the application context, and
			// CLEAR_TASK with finish leaves WelcomeActivity as the only screen.
			Intent i = new Intent(appcontext, WelcomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			appcontext.startActivity(i);
			finish();
		}
			break;
		default:
			// Position 0, the logo's -1 and any other value restart MainActivity in a cleared
			// task.
			Intent MainVw = new Intent(getApplicationContext(),
					MainActivity.class);
			MainVw.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MainVw.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(MainVw);
			finish();
			break;
		}

	}

	public void closeMenu() {
	
		mdrawerLayout.closeDrawers();
	}

	public boolean isMenuOpen() {
		
		// Looks the drawer view up by ID on each call instead of using drawerList, so it works on
		// the logged-out path too.
		return mdrawerLayout.isDrawerOpen(findViewById(R.id.left_drawer));
	}

	/**
	 * For a google-plus login, clears the default account and revokes access, then reconnects the
	 * client once the revoke result arrives. The session is logged out in every case.
	 */
	public void LogoutMe() {
		String logMode = mysession.getKeyvalue(appcontext
				.getString(R.string.KEY_LOGSRC), "");
		if (logMode.equalsIgnoreCase("google-plus")) {
			userFunction.ShowMSG(appcontext, "Logout Google");
			if (mGoogleApiClient.isConnected()) {
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
				Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
						.setResultCallback(new ResultCallback<Status>() {
							@Override
							public void onResult(Status status) {
							mGoogleApiClient.connect();

							}
						});
			}
		}

		mysession.logoutUser();

	}

}
