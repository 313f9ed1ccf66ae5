/*
 * Runs the login screen, which has three sign-in routes: email and password against the itimes
 * server, Google+ through GoogleApiClient plus an OAuth token from GoogleAuthUtil, and Facebook
 * through a Facebook SDK Session. Every server call is a list of name-value pairs, with iURL and
 * iMETHOD in the same list, handed to a new RunInBackground job built with this fragment, and
 * every JSON reply returns through onPostExecute, which branches on JobRunAs. Google logins and
 * Facebook logins that lack profile fields first post LOGVERIFY, and verifyStatus then runs
 * SOCIALLOGIN or SIGNUP, showing an overlay form for missing email, birth date or gender. Facebook
 * logins with all fields go straight to SOCIALLOGIN. Profile data moves between these asynchronous
 * callbacks in the shared tmp_ fields, while JobOn and OverlayFormOff gate the buttons. A
 * completed login or signup stores the session through SessionManagement.createLoginSession and
 * starts MainActivity.
 */
package com.ixvevel.itimes.itimespolls;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.internal.SessionTracker;
import com.facebook.model.GraphUser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.ixvevel.itimes.itimespolls.library.RunInBackground;
import com.ixvevel.itimes.itimespolls.library.SessionManagement;
import com.ixvevel.itimes.itimespolls.library.UserFunctions;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The RunInBackground jobs here are constructed with this fragment (Actobj), and its
 * onPostExecute(JSONObject) is where their server replies are handled.
 */
public class LoginActivity extends Fragment implements View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		RunInBackground.DoSomething {

	/**
	 * Written by GetTokenTask.onPostExecute and copied into tmp_token, which is what the server
	 * requests send.
	 */
	@SuppressWarnings("unused")
	private String mToken;
	private static final String TAG = "LoginActivity";
	/**
	 * Request code for the Google Play services resolution started in onConnectionFailed;
	 * onActivityResult reconnects the client when it returns OK.
	 */
	private static final int RC_SIGN_IN = 9089;
	/**
	 * Request code for the consent screen raised by UserRecoverableAuthException; a returned OK
	 * re-runs GetTokenTask for tmp_email.
	 */
	private static final int REQUEST_CODE_RESOLUTION = 9000;

	// Default profile pic size
	private static final int PROFILE_PIC_SIZE = 400;
	/**
	 * Progress overlay, made visible before each request and hidden at the end of onPostExecute.
	 */
	private RelativeLayout pb;
	/**
	 * A new RunInBackground is created before every execute in this class, and none is run twice.
	 */
	RunInBackground BackJob;
	/**
	 * Login source sent as login-source and saved under KEY_LOGSRC: "ITIMES", "google-plus" or
	 * "facebook".
	 */
	private String JobMethod;
	/**
	 * Picks the onPostExecute branch once lower-cased: "verify" and "itimes" have their own cases,
	 * and any other value, such as "facebook" or "google-plus" set by ThirdPartLog, takes the
	 * default case.
	 */
	private String JobRunAs;
	// Check if job is running or not If it is running then dont call again.
	private boolean JobOn = false;
	/**
	 * Email field of the info overlay; it is prefilled by AskUserInfo and read on submit.
	 */
	EditText ObjEmail;
	/**
	 * Birth date field of the info overlay, in MM/dd/yyyy form; CalDate refers to the same view.
	 */
	EditText ObjDOB;
	/**
	 * Info overlay; at the end of onPostExecute its visibility decides OverlayFormOff.
	 */
	RelativeLayout popup_info;
	LinearLayout btn_DataSubmit;
	private Context mcon;
	private Activity mAct;
	/**
	 * True while the overlay is hidden. The Facebook, Google and email buttons act only while it
	 * is true, so they stay inert while the form is open.
	 */
	private boolean OverlayFormOff;
	/**
	 * The tmp_ fields carry the social profile from the provider callbacks into the SOCIALLOGIN
	 * and SIGNUP parameters, and carry server reply values into createLoginSession.
	 */
	String tmp_name;
	String tmp_loginid;
	String tmp_email;
	String tmp_gender;
	String tmp_dob;
	String tmp_pic;
	String tmp_seoid;
	String tmp_token;
	String tmp_secret;
	String tmp_DeviceOS;
	String tmp_socialurl;
	/**
	 * Set true only for a successful "verify" reply, which keeps onPostExecute from opening
	 * MainActivity before the follow-up login or signup.
	 */
	boolean login_verify;

	/**
	 * Become "YES" when the server lists twitter or facebook in social-connects-used. Nothing here
	 * sets them back, so otherwise they keep an earlier value or stay null.
	 */
	String tmp_sharetw;
	String tmp_sharefb;

	String tmp_dispname;
	/**
	 * "3600" for Google, set in GPlusON; for Facebook it is the session expiration in epoch
	 * milliseconds.
	 */
	String tmp_expire;
	/**
	 * Separate job used only by verifyLogin for the LOGVERIFY request.
	 */
	RunInBackground BackJobVerify;

	String tmp_message;
	String tmp_logcaption;

	/**
	 * viewoff and viewon hold View.GONE and View.VISIBLE, assigned in onCreateView.
	 */
	private int viewoff;
	private int viewon;

	/**
	 * Same value as Activity.RESULT_OK, compared with the responseCode in onActivityResult.
	 */
	private static final int RESULT_OK = -1;
	/**
	 * A flag indicating that a PendingIntent is in progress and prevents us
	 * from starting further intents.
	 */
	private boolean mIntentInProgress;

	/**
	 * Set true when verifyStatus is told "user not exists"; every other path here sets it false.
	 */
	private boolean isRegistration = false;

	/**
	 * Special font applied to the captions and the basic-detail title in onCreateView.
	 */
	private Typeface mfont;
	private Typeface norfont;

	private TextView txtName, txtEmail, txtGender, txtDob;

	TextView accessToken;
	Button btnGplus;
	Button btnFb;

	private SignInButton btnSignIn;

	EditText inputEmail, inputPassword;
	TextView termsText, txt_BasicDetail;
	ImageView btnLogin, btn_fb;

	/**
	 * Holds stored key values, the server domain and the logged-in session; created from the
	 * application context in onCreateView.
	 */
	SessionManagement session;
	UserFunctions userFunction = new UserFunctions();
	/**
	 * JSON keys read from server replies in onPostExecute.
	 */
	private static String KEY_STATUS = "status";
	private static String KEY_ERROR = "error";
	@SuppressWarnings("unused")
	private static String KEY_MESSAGE = "message";
	private static String KEY_CODE = "code";
	private static String KEY_LOGINID = "login-id";
	private static String KEY_NAME = "login-name";
	private static String KEY_SEOID = "login-tag";
	private static String KEY_PIC = "ProfilePicUrl";
	private static String KEY_EMAIL = "email";
	@SuppressWarnings("unused")
	private static String KEY_POSTS = "posts";
	@SuppressWarnings("unused")
	private static String KEY_FOLOWERS = "followers";
	@SuppressWarnings("unused")
	private static String KEY_POINTS = "score";
	@SuppressWarnings("unused")
	private static String KEY_CREATED_AT = "created_at";

	/**
	 * Working copies of the overlay form values during submit; onGenderClicked also writes
	 * chkGender.
	 */
	String chkEmail, chkDOB, chkGender;
	/**
	 * rbu1 and rbu2 refer to the same male and female views as MaleButton and FemaleButton.
	 */
	RadioButton rbu1, rbu2, MaleButton, FemaleButton;

	private ImageButton CalBtn;
	private EditText CalDate;
	/**
	 * cal, calyear, calmonth and calday are the picker's starting date, filled by ShowDate;
	 * calmonth is zero-based as Calendar.MONTH is.
	 */
	private Calendar cal;
	private int calyear;
	private int calmonth;
	private int calday;
	DatePickerDialog DateBox;
	DatePickerDialog.OnDateSetListener datePickerListener;

	/**
	 * Lets the anonymous listeners pass this fragment to RunInBackground and reach getActivity in
	 * ShowDate.
	 */
	final LoginActivity Actobj = this;

	/**
	 * Facebook session tracking: signInWithFacebook sets mCurrentSession, and
	 * CheckFacebookConnected reads it.
	 */
	SessionTracker mSessionTracker;
	Session mCurrentSession;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle SavedInstance) {

		// Application context used for messages, resources and startActivity. Starting an activity
		// from it needs FLAG_ACTIVITY_NEW_TASK, which onPostExecute adds.
		mcon = getActivity().getApplicationContext();
		login_verify = false;
		tmp_secret = "";
		mAct = getActivity();
		tmp_email = "";
		OverlayFormOff = true;
		tmp_gender = "";
		tmp_dob = "";
		// Reports a "Login" screen view to the app's analytics tracker.
		Tracker t = ((itimespolls) getActivity().getApplication())
				.getTracker(itimespolls.TrackerName.APP_TRACKER);
		t.setScreenName("Login");
		t.send(new HitBuilders.AppViewBuilder().build());
		session = new SessionManagement(mcon);
		// Stored OS string, sent as the "dp" parameter on every request.
		tmp_DeviceOS = session.getKeyvalue(
				mcon.getString(R.string.KEY_OSVER), "");

		View rootView = inflater.inflate(R.layout.activity_login, container,
				false);
		// DEfault setting
		inputEmail = (EditText) rootView.findViewById(R.id.txt_email);
		ObjEmail = (EditText) rootView.findViewById(R.id.chk_email);

		ObjDOB = (EditText) rootView.findViewById(R.id.chk_dob);

		viewon = View.VISIBLE;
		viewoff = View.GONE;

		btnLogin = (ImageView) rootView.findViewById(R.id.btnLogin);
		btn_fb = (ImageView) rootView.findViewById(R.id.btn_fb);

		btnSignIn = (SignInButton) rootView.findViewById(R.id.btn_sign_in);
		inputPassword = (EditText) rootView.findViewById(R.id.txt_password);
		TextView txtA = (TextView) rootView.findViewById(R.id.swipecaptionA);
		TextView txtB = (TextView) rootView.findViewById(R.id.swipecaptionB);
		TextView txtC = (TextView) rootView.findViewById(R.id.sep_Text);
		termsText = (TextView) rootView.findViewById(R.id.terms_Text);
		txt_BasicDetail = (TextView) rootView.findViewById(R.id.txt_a);

		// The terms text is HTML with its underlines removed. LinkMovementMethod makes its links
		// clickable, and AskUserInfo sets it to null while the form is open.
		String tmp_txt = mcon.getString(R.string.termstext);
		Spannable spannedText = Spannable.Factory.getInstance().newSpannable(
				Html.fromHtml(tmp_txt));

		Spannable processedText = UserFunctions
				.removeUnderlines(spannedText);

		termsText.setText(processedText);
		termsText.setMovementMethod(LinkMovementMethod.getInstance());

		MaleButton = (RadioButton) rootView.findViewById(R.id.gen_male);
		FemaleButton = (RadioButton) rootView.findViewById(R.id.gen_female);
		btn_DataSubmit = (LinearLayout) rootView
				.findViewById(R.id.btn_DataSubmit);
		popup_info = (RelativeLayout) rootView.findViewById(R.id.popup_info);
		// Same views as MaleButton and FemaleButton, used by setGender to check one of them.
		rbu1 = (RadioButton) rootView.findViewById(R.id.gen_male);
		rbu2 = (RadioButton) rootView.findViewById(R.id.gen_female);
		// Submit info for user popup
		btn_DataSubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				chkEmail = ObjEmail.getText().toString();
				chkDOB = ObjDOB.getText().toString();
				// chkGender starts from tmp_gender, which AskUserInfo has already set to "m" or
				// "f" and a radio click then sets through onGenderClicked.
				chkGender = tmp_gender;

				// The typed MM/dd/yyyy date gets a midnight time and becomes epoch seconds in the
				// device time zone, for example 86400 more for each later day. Text that doesn't
				// parse leaves chkDOB empty, which fails the check below.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"MM/dd/yyyy kk:mm:ss.SSS");
				Date ckdate;
				try {
					ckdate = sdf.parse(chkDOB + " 00:00:00.000");
					chkDOB = String.valueOf(ckdate.getTime() / 1000);
				} catch (ParseException e) {
					e.printStackTrace();
					chkDOB = "";
				}

				if (!isValidEmail(chkEmail) || chkEmail.length() <= 0
						|| chkDOB.length() <= 0 || chkGender.length() <= 0) {
					userFunction.ShowMSG(mcon,
							"Please enter valid details.");
				} else {

					// Accepted values replace the social profile fields, and SIGNUP is sent with
					// JobMethod still set by the Facebook or Google route that opened the form.
					tmp_email = chkEmail;
					tmp_dob = chkDOB;
					tmp_gender = chkGender;

					// Hiding the overlay and setting OverlayFormOff re-enables the login buttons
					// and the terms links.
					popup_info.setVisibility(View.GONE);
					OverlayFormOff = true;
					termsText.setMovementMethod(LinkMovementMethod.getInstance());
					ThirdPartReg();
				}
			}
		});

		MaleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onGenderClicked(v);
			}
		});

		FemaleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onGenderClicked(v);
			}
		});

		CalDate = (EditText) rootView.findViewById(R.id.chk_dob);
		CalBtn = (ImageButton) rootView.findViewById(R.id.btn_cal);
		CalBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With "current" the last three arguments are ignored, and the picker opens on
				// today's date.
				ShowDate("current", 0, 0, 1);
			}
		});
		datePickerListener = new DatePickerDialog.OnDateSetListener() {
			String mth;
			String s;

			// when dialog box is closed, below method will be called.
			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {

				// DatePicker months are zero-based, so selectedMonth 2 and selectedDay 5 give
				// "03/05/" then the year, the MM/dd/yyyy form the submit handler parses.
				if (selectedMonth + 1 < 10) {
					mth = "0" + String.valueOf(selectedMonth + 1);
				} else {
					mth = String.valueOf(selectedMonth + 1);
				}
				if (selectedDay < 10) {
					s = "0" + String.valueOf(selectedDay);
				} else {
					s = String.valueOf(selectedDay);
				}
				CalDate.setText(mth + "/" + s + "/" + selectedYear);
			}
		};
		// Stored caption, falling back to the string resource when no value has been saved.
		tmp_logcaption = session.getKeyvalue(
				mcon.getString(R.string.KEY_LOGCAPTION),
				mcon.getString(R.string.logcaption));

		txtC.setText(Html.fromHtml(tmp_logcaption));
		pb = (RelativeLayout) rootView.findViewById(R.id.progressBar1);
		mfont = Typeface.createFromAsset(getActivity().getAssets(),
				getString(R.string.font_special));
		norfont = Typeface.createFromAsset(getActivity().getAssets(),
				getString(R.string.font_english));
		txtA.setTypeface(mfont);
		txtB.setTypeface(mfont);
		txtC.setTypeface(mfont);
		txt_BasicDetail.setTypeface(mfont);

		btnSignIn.setOnClickListener(this);

		// The client is built here but only connected when the Google button is clicked.
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();

		pb.setVisibility(View.GONE);

		// Login button function for facebook
		btn_fb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Guarded only by OverlayFormOff, not by JobOn.
				if (OverlayFormOff) {
					userFunction.ShowMSG(mcon, "Connecting to Facebook");
					BackJob = new RunInBackground(Actobj);
					ConnectAsFB("facebook");
				}
			}
		});
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Check if still working or not. If working then
				// wait for that to close.
				if (!JobOn && OverlayFormOff) {
					BackJob = new RunInBackground(Actobj);
					userFunction.ShowMSG(mcon, "Connecting to itimes");
					// JobOn blocks repeat clicks until onPostExecute clears it.
					JobOn = true;
					// JobRunAs "ITIMES" sends the reply to the "itimes" case of onPostExecute,
					// which saves the session with source "ITIMES".
					JobMethod = "ITIMES";
					JobRunAs = JobMethod;
					session.setKeyvalue(getString(R.string.KEY_LOGSRC),
							JobMethod);
					String email = inputEmail.getText().toString();
					String password = inputPassword.getText().toString();

					UserFunctions userFunction = new UserFunctions();
					pb.setVisibility(View.VISIBLE);

					String Device = getString(R.string.KEY_DEVICEID);
					String tmp_domain;
					tmp_domain = session.getDomain();
					String tmp_DeviceId = session.getKeyvalue(Device, "");
					String loginURL = userFunction.hitUrl("LOGIN", tmp_domain);
					userFunction.hitUrlAs("LOGIN");

					// Unix time in seconds, sent as "timestamp"; every request in this class
					// builds it the same way.
					Long tsLong = System.currentTimeMillis() / 1000;
					String ts = tsLong.toString();

					ArrayList<NameValuePair> Objparams = new ArrayList<NameValuePair>();
					// The target URL and HTTP method travel in the same parameter list as the form
					// fields.
					Objparams.add(new BasicNameValuePair("iURL", loginURL));
					Objparams.add(new BasicNameValuePair("iMETHOD", "post"));
					Objparams.add(new BasicNameValuePair("android-device-id",
							tmp_DeviceId));
					Objparams.add(new BasicNameValuePair("apikey", userFunction
							.getApiKey()));
					Objparams.add(new BasicNameValuePair("email", email));
					Objparams.add(new BasicNameValuePair("password", password));
					Objparams.add(new BasicNameValuePair("dit",
							getString(R.string.KEY_DIT)));
					Objparams.add(new BasicNameValuePair("dp", tmp_DeviceOS));
					Objparams.add(new BasicNameValuePair("appname",
							getString(R.string.KEY_APPNAME)));
					Objparams.add(new BasicNameValuePair("timestamp", ts));

					pb.setVisibility(View.VISIBLE);
					BackJob.execute(Objparams);
				}
			}
		});

		return rootView;
	}

	/**
	 * Clears the chosen Google account and reconnects; updateUI has no body, so only the progress
	 * bar changes on screen.
	 */
	public void signOutFromGplus() {
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
			updateUI(false);
			pb.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Releases the Google connection whenever the fragment stops; a later Google button click
		// connects it again.
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
			pb.setVisibility(View.GONE);
		}
	}

	/**
	 * Revokes the app's Google access and reconnects once the revoke result arrives.
	 */
	public void revokeGplusAccess() {
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
					.setResultCallback(new ResultCallback<Status>() {
						@Override
						public void onResult(Status arg0) {
							mGoogleApiClient.connect();
							updateUI(false);
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		if (OverlayFormOff) {
			switch (v.getId()) {
			// If the client is already connected, clearing the default account and reconnecting
			// makes onConnected run again, so the profile is re-read. The "LOGIN" value of
			// JobRunAs is replaced by "VERIFY" in GPlusON.
			case R.id.btn_sign_in:
				pb.setVisibility(View.VISIBLE);
				JobMethod = "google-plus";
				JobRunAs = "LOGIN";
				if (!mGoogleApiClient.isConnected()) {
					userFunction.ShowMSG(mcon, "Connecting to Google");
					mGoogleApiClient.connect();
				} else {
					Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
					mGoogleApiClient.disconnect();
					mGoogleApiClient.connect();
				}
				break;
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		pb.setVisibility(View.GONE);
		OverlayFormOff = true;

		// Could not connect to Google Play Services. The user needs
		// to select an account,
		// grant permissions or resolve an error in order to sign in.
		// to see if there's any way to resolve the error.

		if (result.hasResolution()) {
			// Starts Google's resolution screen; its result comes back with RC_SIGN_IN. If the
			// intent cannot be sent, the client simply reconnects.
			try {
				result.startResolutionForResult(getActivity(), RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				mGoogleApiClient.disconnect();
				mGoogleApiClient.connect();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		if (intent != null) {
			intent.putExtra("EXTRA", false);
		}
		super.onActivityResult(requestCode, responseCode, intent);

		switch (requestCode) {
		case RC_SIGN_IN:
			// After a successful sign-in resolution the client reconnects. Any other result code
			// goes to the active Facebook session, if a Facebook login made one.
			if (responseCode == RESULT_OK) {
				mSignInClicked = false;
				mGoogleApiClient.disconnect();
				mGoogleApiClient.connect();
			} else if (Session.getActiveSession() != null)
				Session.getActiveSession().onActivityResult(getActivity(),
						requestCode, responseCode, intent);
			break;
		case REQUEST_CODE_RESOLUTION:
			// The consent screen GetTokenTask started; once granted the token is asked for again.
			if (responseCode == RESULT_OK) {
				new GetTokenTask().execute(tmp_email);
			}
			break;
		// Any other request code goes to the active Facebook session, then CheckFacebookConnected
		// runs again now that the session may be open.
		default:
			Session.getActiveSession().onActivityResult(getActivity(),
					requestCode, responseCode, intent);
			CheckFacebookConnected();
			break;

		}
	}

	@Override
	public void onConnected(Bundle arg0) {
		mSignInClicked = false;
		getProfileInformation();
		updateUI(true);
	}

	private GoogleApiClient mGoogleApiClient;
	private ConnectionResult mConnectionResult;
	private boolean mSignInClicked;

	@Override
	public void onConnectionSuspended(int arg0) {
		// Reconnects at once after a suspension.
		mGoogleApiClient.connect();
		updateUI(false);
	}

	/**
	 * Fetches an OAuth token with scope "oauth2:profile" for the account name passed in, off the
	 * main thread.
	 */
	private class GetTokenTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... userAccount) {
			String token = null;
			String contactName = userAccount[0];
			String scopes = "oauth2:profile";
			Bundle extra = new Bundle();
			try {
				token = GoogleAuthUtil
						.getToken(getActivity(), contactName, scopes, extra);
			} catch (UserRecoverableAuthException e) {
				// Opens the consent screen; onActivityResult retries with tmp_email. IOException
				// and GoogleAuthException are swallowed, so the token stays null and onPostExecute
				// shows a message.
				startActivityForResult(e.getIntent(), REQUEST_CODE_RESOLUTION);
			} catch (IOException e) {
			} catch (GoogleAuthException e) {
			}
			return token;
		}

		@Override
		protected void onPostExecute(String token) {
			// Only a token that was obtained continues into GPlusON and verification. A null token
			// ends the Google flow with an empty token and a message.
			if (token != null) {
				mToken = token;
				tmp_token = mToken;
				GPlusON();
			} else {
				mToken = "";
				tmp_token = "";
				pb.setVisibility(View.GONE);
				userFunction.ShowMSG(mcon, "Oops! looks like an issue there."
						+ "Please try after sometime.");
			}
		}
	}

	/**
	 * Has no body, so its calls leave the screen unchanged.
	 */
	private void updateUI(boolean isSignedIn) {
	}

	/**
	 * Fetching user's information name, email, profile pic
	 * */
	private void getProfileInformation() {
		// Fields are reset first, so if no current person is returned they stay blank with gender
		// "m", and no token task starts.
		tmp_seoid = "";
		tmp_loginid = "";
		tmp_dispname = "";
		tmp_pic = "";
		tmp_socialurl = "";
		tmp_email = "";
		tmp_dob = "";
		tmp_gender = "m";
		try {
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				tmp_seoid = "";
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);
				tmp_loginid = currentPerson.getId();
				tmp_dispname = currentPerson.getDisplayName();
				tmp_name = currentPerson.getDisplayName();
				tmp_pic = currentPerson.getImage().getUrl();
				tmp_socialurl = currentPerson.getUrl();
				tmp_email = Plus.AccountApi.getAccountName(mGoogleApiClient);
				// tmp_dob may end up null here; verifyStatus and AskUserInfo both test for null.
				tmp_dob = currentPerson.getBirthday();

				// 0 maps to "m" and any other value to "f".
				int gender = currentPerson.getGender();
				if (gender == 0) {
					tmp_gender = "m";
				} else {
					tmp_gender = "f";
				}
				String account = tmp_email;
				new GetTokenTask().execute(account);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs once a token is obtained; it sends a fixed expiry of 3600 and verifies using the Google
	 * person id.
	 */
	private void GPlusON() {
		JobMethod = "google-plus";
		tmp_expire = "3600";
		JobRunAs = "VERIFY";
		verifyLogin(JobMethod, tmp_loginid);

	}

	private void ConnectAsFB(String method) {
		if (OverlayFormOff) {
			// When the stored session is already from Facebook, only JobMethod and JobRunAs are
			// set, and no request starts.
			if (session.isLoggedIn()) {
				String tmp_source = session.getKeyvalue(
						getString(R.string.KEY_LOGSRC), "");
				if (tmp_source.equalsIgnoreCase("facebook")) {
					JobMethod = "facebook";
					JobRunAs = "LOGIN";
				} else {
					JobMethod = "facebook";
					JobRunAs = "LOGIN";
					signInWithFacebook();
				}
			} else {
				signInWithFacebook();
			}
		}
	}

	/**
	 * Sends SOCIALLOGIN with the collected tmp_ fields. Setting JobRunAs to JobMethod ("facebook"
	 * or "google-plus") sends the reply to the default case, which saves the session and opens
	 * MainActivity.
	 */
	private void ThirdPartLog() {
		JobRunAs = JobMethod;
		isRegistration = false;
		BackJob = new RunInBackground(Actobj);
		pb.setVisibility(View.VISIBLE);

		String Device = getString(R.string.KEY_DEVICEID);
		String tmp_domain;
		tmp_domain = session.getDomain();

		String tmp_DeviceId = session.getKeyvalue(Device, "");
		String loginURL = userFunction.hitUrl("SOCIALLOGIN", tmp_domain);
		userFunction.hitUrlAs("SOCIALLOGIN");
		Long tsLong = System.currentTimeMillis() / 1000;

		String ts = tsLong.toString();
		ArrayList<NameValuePair> Objparams = new ArrayList<NameValuePair>();

		// Facebook's "male" and "female" become "m" and "f"; values that are already "m", "f" or
		// empty pass unchanged.
		if (tmp_gender.equalsIgnoreCase("male")) {
			tmp_gender = "m";
		}
		if (tmp_gender.equalsIgnoreCase("female")) {
			tmp_gender = "f";
		}

		Objparams.add(new BasicNameValuePair("iURL", loginURL));
		Objparams.add(new BasicNameValuePair("iMETHOD", "post"));
		Objparams.add(new BasicNameValuePair("android-device-id", tmp_DeviceId));
		Objparams.add(new BasicNameValuePair("apikey", userFunction.getApiKey()));
		Objparams.add(new BasicNameValuePair("login-source", JobMethod));
		Objparams.add(new BasicNameValuePair("login-source-user-id", tmp_loginid));
		Objparams.add(new BasicNameValuePair("email", tmp_email));
		Objparams.add(new BasicNameValuePair("access-token", tmp_token));
		Objparams.add(new BasicNameValuePair("token-expire-time", tmp_expire));
		Objparams.add(new BasicNameValuePair("token-secret", tmp_secret));
		Objparams.add(new BasicNameValuePair("name", tmp_dispname));
		Objparams.add(new BasicNameValuePair("gender", tmp_gender));
		Objparams.add(new BasicNameValuePair("dob", tmp_dob));
		Objparams.add(new BasicNameValuePair("dit", getString(R.string.KEY_DIT)));
		Objparams.add(new BasicNameValuePair("dp", tmp_DeviceOS));
		Objparams.add(new BasicNameValuePair("appname",
				getString(R.string.KEY_APPNAME)));
		Objparams.add(new BasicNameValuePair("timestamp", ts));

		pb.setVisibility(View.VISIBLE);
		BackJob.execute(Objparams);
	}

	/**
	 * Sends SIGNUP with the same fields as ThirdPartLog but leaves JobRunAs alone. From
	 * verifyStatus it is still "VERIFY", so a success reply goes through verifyStatus again, which
	 * runs ThirdPartLog, and that reply opens MainActivity.
	 */
	private void ThirdPartReg() {
		isRegistration = false;
		BackJob = new RunInBackground(Actobj);
		pb.setVisibility(View.VISIBLE);
		String Device = getString(R.string.KEY_DEVICEID);
		String tmp_domain;
		tmp_domain = session.getDomain();
		String tmp_DeviceId = session.getKeyvalue(Device, "");
		String loginURL = userFunction.hitUrl("SIGNUP", tmp_domain);
		userFunction.hitUrlAs("SIGNUP");
		Long tsLong = System.currentTimeMillis() / 1000;
		
		if (tmp_gender.equalsIgnoreCase("male")) {
			tmp_gender = "m";
		}
		if (tmp_gender.equalsIgnoreCase("female")) {
			tmp_gender = "f";
		}

		String ts = tsLong.toString();

		ArrayList<NameValuePair> Objparams = new ArrayList<NameValuePair>();
		Objparams.add(new BasicNameValuePair("iURL", loginURL));
		Objparams.add(new BasicNameValuePair("iMETHOD", "post"));
		Objparams.add(new BasicNameValuePair("android-device-id", tmp_DeviceId));
		Objparams.add(new BasicNameValuePair("apikey", userFunction.getApiKey()));
		Objparams.add(new BasicNameValuePair("login-source", JobMethod));
		Objparams.add(new BasicNameValuePair("login-source-user-id", tmp_loginid));
		Objparams.add(new BasicNameValuePair("email", tmp_email));
		Objparams.add(new BasicNameValuePair("access-token", tmp_token));
		Objparams.add(new BasicNameValuePair("token-expire-time", tmp_expire));
		Objparams.add(new BasicNameValuePair("token-secret", tmp_secret));
		Objparams.add(new BasicNameValuePair("name", tmp_dispname));
		Objparams.add(new BasicNameValuePair("gender", tmp_gender));
		Objparams.add(new BasicNameValuePair("dob", tmp_dob));
		Objparams.add(new BasicNameValuePair("dit", getString(R.string.KEY_DIT)));
		Objparams.add(new BasicNameValuePair("dp", tmp_DeviceOS));
		Objparams.add(new BasicNameValuePair("appname",
				getString(R.string.KEY_APPNAME)));
		Objparams.add(new BasicNameValuePair("timestamp", ts));
		pb.setVisibility(View.VISIBLE);
		BackJob.execute(Objparams);

	}

	/**
	 * Does nothing unless the Facebook session is open. Otherwise it asks for the "me" user
	 * asynchronously and, in the callback, fills the tmp_ fields and picks SOCIALLOGIN or
	 * LOGVERIFY.
	 */
	private void CheckFacebookConnected() {
		if (mCurrentSession.isOpened()) {
			Request.executeMeRequestAsync(mCurrentSession,
					new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							if (user != null) {
								JSONObject UsData = user.getInnerJSONObject();

								// Access token and expiration in epoch milliseconds, sent as
								// access-token and token-expire-time.
								tmp_token = mCurrentSession.getAccessToken();
								tmp_expire = String.valueOf(mCurrentSession
										.getExpirationDate().getTime());

								tmp_loginid = "";
								tmp_email = "";
								tmp_gender = "";
								tmp_dob = "";
								tmp_secret = "";

								tmp_name = user.getName();
								// SOCIALLOGIN and SIGNUP send the name as tmp_dispname.
								tmp_dispname = tmp_name;
								// Becomes false if any of email, gender or birthday is missing
								// from the user JSON, for example when the permission was not
								// granted.
								boolean Dataok = true;
								// Code to check FB detail
								// Get FB
								// Email,BridthDay,Gender.

								tmp_loginid = user.getId();
								try {

									tmp_email = UsData.getString("email");
								} catch (JSONException e) {
									tmp_email = "";
									Dataok = false;
								}
								try {
									tmp_gender = UsData.getString("gender");
								} catch (JSONException e) {
									tmp_gender = "";
									Dataok = false;
								}
								try {

									tmp_dob = UsData.getString("birthday");
								} catch (JSONException e) {
									tmp_dob = "";
									Dataok = false;
								}
								tmp_secret = "";

								// With all three fields present, LOGVERIFY is skipped and
								// SOCIALLOGIN is sent directly.
								if (Dataok) {
									SetUserData(tmp_email, tmp_loginid,
											tmp_dob, tmp_gender);
									JobMethod = "facebook";
									JobRunAs = "VERIFY";
									ThirdPartLog();
								} else {
									// With fields missing but an id known, it verifies first. An
									// existing account can then log in, and a new one goes to
									// SIGNUP or the form through verifyStatus.
									if (tmp_loginid.length() > 0) {
										SetUserData(tmp_email, tmp_loginid,
												tmp_dob, tmp_gender);
										JobMethod = "facebook";
										JobRunAs = "VERIFY";
										verifyLogin(JobMethod, tmp_loginid);
									} else {
										userFunction
												.ShowMSG(mcon,
														"Facebook access denied.Check permissions.");
									}
								}

							} else {
								userFunction.ShowMSG(mcon,
										"Unable to login, please try again.");
							}
						}
					});
		}

	}

	/**
	 * Reuses the tracked session or builds a new one when there is none or it is closed. Then, if
	 * the session is not open, it opens it for read with birthday, email and location permissions,
	 * trying single sign-on before the fallback dialog.
	 */
	private void signInWithFacebook() {
		mSessionTracker = new SessionTracker(mcon,
				new Session.StatusCallback() {
					// The status callback is empty, so the completed login is picked up through
					// onActivityResult and CheckFacebookConnected instead.
					@Override
					public void call(Session session, SessionState state,
							Exception exception) {
					}
				}, null, false);

		String applicationId = getString(R.string.facebook_app_id);
		mCurrentSession = mSessionTracker.getSession();
		if (mCurrentSession == null || mCurrentSession.getState().isClosed()) {
			mSessionTracker.setSession(null);
			Session session = new Session.Builder(mcon)
					.setApplicationId(applicationId).build();
			Session.setActiveSession(session);
			mCurrentSession = session;

		}
		if (!mCurrentSession.isOpened()) {
			Session.OpenRequest openRequest = new Session.OpenRequest(this);
			if (openRequest != null) {
				openRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
				openRequest
						.setPermissions(Arrays.asList("user_birthday", "email",
								"user_location"));
				openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
				mCurrentSession.openForRead(openRequest);
			}
		}
		// If openForRead needs a login screen, the session is not open yet, so this call does
		// nothing and onActivityResult's default case repeats it.
		CheckFacebookConnected();
	}

	/**
	 * Stores the user's data, with Facebook's "male" and "female" normalised to "m" and "f", the
	 * values AskUserInfo recognises.
	 */
	private void SetUserData(String Usr_Email, String Usr_LoginId,
			String Usr_DOB, String Usr_Gender) {
		// Other values, such as "" when Facebook gave no gender, are stored unchanged.
		tmp_gender = Usr_Gender;
		// 0-m 1f male female
		if (tmp_gender.equalsIgnoreCase("male")) {
			tmp_gender = "m";
		}
		if (tmp_gender.equalsIgnoreCase("female")) {
			tmp_gender = "f";
		}

		tmp_email = Usr_Email;
		tmp_loginid = Usr_LoginId;
		tmp_dob = Usr_DOB;
	}

	/**
	 * Opens a Facebook session only when a cached token is loaded or login UI is allowed, and
	 * returns null otherwise.
	 */
	@SuppressWarnings("unused")
	private static Session openActiveSession(Activity activity,
			boolean allowLoginUI, List permissions, Session.StatusCallback callback) {
		Session.OpenRequest openRequest = new Session.OpenRequest(activity)
				.setPermissions(permissions).setCallback(callback);
		Session session = new Session.Builder(activity).build();
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())
				|| allowLoginUI) {
			Session.setActiveSession(session);
			session.openForRead(openRequest);
			return session;
		}
		return null;
	}

	/**
	 * Posts LOGVERIFY with only the source and source user id. The reply reaches the "verify" case
	 * of onPostExecute, or its failure branch, and then verifyStatus. KEY_LOGSRC is saved from
	 * JobMethod, which every caller has set equal to SocialType.
	 */
	public void verifyLogin(String SocialType, String SocialId) {
		JobOn = true;

		BackJobVerify = new RunInBackground(Actobj);
		JobRunAs = "VERIFY";

		session.setKeyvalue(getString(R.string.KEY_LOGSRC), JobMethod);

		UserFunctions userFunction = new UserFunctions();
		pb.setVisibility(View.VISIBLE);

		String Device = getString(R.string.KEY_DEVICEID);
		String tmp_domain;
		tmp_domain = session.getDomain();

		String tmp_DeviceId = session.getKeyvalue(Device, "");
		String loginURL = userFunction.hitUrl("LOGVERIFY", tmp_domain);
		userFunction.hitUrlAs("LOGVERIFY");
		Long tsLong = System.currentTimeMillis() / 1000;
		String ts = tsLong.toString();

		ArrayList<NameValuePair> Objparams = new ArrayList<NameValuePair>();
		Objparams.add(new BasicNameValuePair("iURL", loginURL));
		Objparams.add(new BasicNameValuePair("iMETHOD", "post"));
		Objparams.add(new BasicNameValuePair("android-device-id", tmp_DeviceId));
		Objparams.add(new BasicNameValuePair("apikey", userFunction.getApiKey()));
		Objparams.add(new BasicNameValuePair("login-source-user-id", SocialId));
		Objparams.add(new BasicNameValuePair("login-source", SocialType));

		Objparams.add(new BasicNameValuePair("dit", getString(R.string.KEY_DIT)));
		Objparams.add(new BasicNameValuePair("dp", tmp_DeviceOS));
		Objparams.add(new BasicNameValuePair("appname",
				getString(R.string.KEY_APPNAME)));
		Objparams.add(new BasicNameValuePair("timestamp", ts));

		pb.setVisibility(View.VISIBLE);
		BackJobVerify.execute(Objparams);
	}

	private void verifyStatus(String xStatus, String xMessage) {
		// A successful verify means the account exists, so SOCIALLOGIN follows with the collected
		// fields.
		if (xStatus.equalsIgnoreCase("success")) {
			isRegistration = false;
			userFunction.ShowMSG(mcon, "Hi " + tmp_name);
			ThirdPartLog();
		} else {
			if (xMessage.equalsIgnoreCase("user not exists")) {
				isRegistration = true;
				// For example, a Google profile with a birthday goes straight to SIGNUP, while a
				// Facebook user with no email opens the form.
				if (tmp_email.length() > 0 && tmp_gender.length() > 0
						&& tmp_dob != null && tmp_dob.length() > 0) {
					ThirdPartReg();
				} else {
					AskUserInfo();
				}
			} else {
				// Any other failure message shows a notice and calls LogoutMe, which clears the
				// stored login and, for Google, the chosen account.
				if (xMessage.equalsIgnoreCase("account disabled")) {
					userFunction
							.ShowMSG(mcon,
									"Your account has been disabled."
											+ "Please write to support@mail.example for any concern.");
				} else {
					userFunction.ShowMSG(mcon,
							"Oops! looks like an issue there."
									+ "Please try after sometime.");
				}
				LogoutMe();
			}
		}
	}

	// ASK USER DETAIL TO REGISTER
	private void AskUserInfo() {
		// Prefills the form from the social profile. A missing date or one shorter than 10
		// characters is replaced with today's date in MM/dd/yyyy, and any gender other than "f"
		// becomes "m".
		ObjEmail.setText(tmp_email);
		if (tmp_dob == null || tmp_dob.length() < 10) {
			DateFormat dfmt = new SimpleDateFormat("MM/dd/yyyy");
			tmp_dob = dfmt.format(new Date());
		}
		ObjDOB.setText(tmp_dob);

		if (tmp_gender.equalsIgnoreCase("f")) {
			setGender("f");
			tmp_gender = "f";
		} else {
			setGender("m");
			tmp_gender = "m";
		}

		ObjDOB.setText(tmp_dob);
		// While the overlay shows, OverlayFormOff is false, which blocks every login button, and
		// the terms links stop responding.
		popup_info.setVisibility(viewon);
		OverlayFormOff = false;
		termsText.setMovementMethod(null);
	}

	@Override
	public void onPostExecute(JSONObject json) {
		login_verify = false;
		try {
			// A missing status or message becomes "", which sends the reply to the final else
			// branch below.
			String tmp_Status = (json.isNull(KEY_STATUS)) ? "" : json
					.getString(KEY_STATUS);
			String tmp_message = (json.isNull(KEY_MESSAGE)) ? "" : json
					.getString(KEY_MESSAGE);

			if (tmp_Status != "") {
				String res = tmp_Status;
				if (res.trim().toLowerCase().equalsIgnoreCase("success")) {

					// Matching is on the lower-cased JobRunAs, so "VERIFY" and "ITIMES" match the
					// cases below.
					switch (JobRunAs.toLowerCase()) {
					case "verify":
						login_verify = true;
						tmp_message = (json.isNull(KEY_MESSAGE)) ? "" : json
								.getString(KEY_MESSAGE);
						verifyStatus(res, tmp_message);
						break;
					case "itimes":
						login_verify = false;

						// getString throws JSONException when a key is absent; the catch below
						// then shows the login-failed message, and no session is created.
						tmp_loginid = json.getString(KEY_LOGINID);

						tmp_name = json.getString(KEY_NAME);
						tmp_email = json.getString(KEY_EMAIL);
						tmp_seoid = json.getString(KEY_SEOID);

						tmp_pic = json.getString(KEY_PIC);

						// Only matching entries set a flag to "YES"; entries without social-type
						// count as "".
						JSONArray sharearray = json
								.getJSONArray("social-connects-used");
						for (int i = 0; i < sharearray.length(); i++) {
							JSONObject share_results = sharearray
									.getJSONObject(i);
							String LinkedType = (share_results
									.isNull("social-type")) ? "" : share_results
									.getString("social-type");
							if (LinkedType.equalsIgnoreCase("facebook")) {
								tmp_sharefb = "YES";
							}
							if (LinkedType.equalsIgnoreCase("twitter")) {
								tmp_sharetw = "YES";
							}
						}

						session.createLoginSession(tmp_loginid, tmp_name,
								tmp_email, tmp_pic, tmp_seoid, "ITIMES", "",
								"", "", "", "", tmp_sharefb, tmp_sharetw);

						break;
					default:
						login_verify = false;

						tmp_loginid = json.getString(KEY_LOGINID);

						tmp_name = json.getString(KEY_NAME);
						tmp_email = json.getString(KEY_EMAIL);
						tmp_seoid = json.getString(KEY_SEOID);
						// Social logins read the picture from "thumbnail", while the email login
						// reads ProfilePicUrl.
						tmp_pic = json.getString("thumbnail");

						JSONArray sharearray2 = json
								.getJSONArray("social-connects-used");
						for (int i = 0; i < sharearray2.length(); i++) {
							JSONObject share_results = sharearray2
									.getJSONObject(i);
							String LinkedType = (share_results
									.isNull("social-type")) ? "" : share_results
									.getString("social-type");
							if (LinkedType.equalsIgnoreCase("facebook")) {
								tmp_sharefb = "YES";
							}
							if (LinkedType.equalsIgnoreCase("twitter")) {
								tmp_sharetw = "YES";
							}
						}

						// The session records JobMethod, "facebook" or "google-plus", as its
						// source.
						session.createLoginSession(tmp_loginid, tmp_name,
								tmp_email, tmp_pic, tmp_seoid, JobMethod, "",
								"", "", "", "", tmp_sharefb, tmp_sharetw);

						break;
					}

					// A verify reply leads into ThirdPartLog or ThirdPartReg rather than to the
					// main screen. Only a completed login or signup opens MainActivity and
					// finishes the host activity. login_verify is read because ThirdPartLog has
					// already changed JobRunAs.
					if (!login_verify) {
						Intent mainactivity = new Intent(mcon,
								MainActivity.class);
						mainactivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mainactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						pb.setVisibility(View.GONE);

						mcon.startActivity(mainactivity);
						mAct.finish();
					}

				} else {
					// A failed verify still goes to verifyStatus, which tells "user not exists"
					// apart from other failures. For other jobs, the server message is shown when
					// a connection exists and "Network missing." otherwise.
					if (JobRunAs.toLowerCase().equalsIgnoreCase("verify")) {
						login_verify = false;
						tmp_message = (json.isNull(KEY_MESSAGE)) ? "" : json
								.getString(KEY_MESSAGE);
						verifyStatus(res, tmp_message);
					} else {
						login_verify = false;
						if (userFunction.isConnectionAvailable(mcon)) {
							userFunction.ShowMSG(mcon, tmp_message);
						} else {
							userFunction.ShowMSG(mcon, "Network missing.");
						}
					}
					pb.setVisibility(View.GONE);
				}
			} else {
				login_verify = false;
				// No status at all: only the message, possibly empty, is shown.
				userFunction.ShowMSG(mcon, tmp_message);
			}
		} catch (JSONException e) {
			userFunction.ShowMSG(mcon,
					"Error: login failed, please check loginid/password and try again.");
			e.printStackTrace();
		}

		// This reset runs after every reply, including a JSON error, so the email button and the
		// overlay guard are released again; the guard stays while the info form is showing.
		JobOn = false;
		OverlayFormOff = popup_info.getVisibility() != viewon;
		pb.setVisibility(View.GONE);

	}

	@Override
	public void doInBackground() {
	}

	/**
	 * Clears the chosen Google account only when the stored source is google-plus and the client
	 * is connected, then logs out the stored session. The progress bar is left visible.
	 */
	public void LogoutMe() {
		pb.setVisibility(View.VISIBLE);
		String tmp_source = session.getKeyvalue(
				mcon.getString(R.string.KEY_LOGSRC), "");
		if (tmp_source.equalsIgnoreCase("google-plus")
				&& mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		}

		session.logoutUser();
	}

	/**
	 * Clears the chosen Google account and reconnects without touching the stored session.
	 */
	public void LogoutGoogle() {
		pb.setVisibility(View.VISIBLE);
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		}
		pb.setVisibility(View.GONE);
	}

	/**
	 * Also revokes Google access. logoutUser runs at once and does not wait for the revoke result.
	 */
	public void LogoutMeDirect() {
		pb.setVisibility(View.VISIBLE);

		String tmp_source = session.getKeyvalue(
				mcon.getString(R.string.KEY_LOGSRC), "");
		if (tmp_source.equalsIgnoreCase("google-plus")
				&& mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
					.setResultCallback(new ResultCallback<Status>() {
						@Override
						public void onResult(Status arg0) {
							mGoogleApiClient.disconnect();
							mGoogleApiClient.connect();
						}
					});
		}
		session.logoutUser();
		pb.setVisibility(View.GONE);
	}

	// Registration Part
	// radio button listener
	public void onGenderClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
		// Records the checked radio as "m" or "f" in chkGender and tmp_gender; clicking a radio
		// that ends up unchecked leaves chkGender unchanged.
		case R.id.gen_male:
			if (checked)
				chkGender = "m";
			break;
		case R.id.gen_female:
			if (checked)
				chkGender = "f";
			break;
		default:
			chkGender = "m";
			break;
		}
		// The form's submit reads the gender from tmp_gender.
		tmp_gender = chkGender;
	}

	/**
	 * Checks the female radio for "f" and the male radio for anything else, matching the values
	 * AskUserInfo stores.
	 */
	private void setGender(String gend) {
		if (gend.equalsIgnoreCase("f")) {
			rbu2.setChecked(true);
		} else {
			rbu1.setChecked(true);
		}
	}

	/**
	 * Opens the date picker on today's date for "current", or on the given day, zero-based month
	 * and year otherwise. The chosen date is written by datePickerListener.
	 */
	private void ShowDate(String Set, int Day, int Month, int Year) {
		cal = Calendar.getInstance();
		if (Set.equalsIgnoreCase("current")) {
			calday = cal.get(Calendar.DATE);
			calmonth = cal.get(Calendar.MONTH);
			calyear = cal.get(Calendar.YEAR);
		} else {
			calday = Day;
			calmonth = Month;
			calyear = Year;
		}
		Calendar rightNow = Calendar.getInstance();
		// The picker's latest allowed date is this moment minus 14 years. The date AskUserInfo
		// types in by default is not held to that limit.
		rightNow.add(Calendar.YEAR, -14);
		DateBox = new DatePickerDialog(Actobj.getActivity(), datePickerListener,
				calyear, calmonth, calday);

		// latest selectable date is 14 years back
		DateBox.getDatePicker().setMaxDate(rightNow.getTimeInMillis());
		DateBox.show();
	}

	/**
	 * Empty or null input is rejected first; anything else must match Android's
	 * Patterns.EMAIL_ADDRESS.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

}
