/*
 * Shows one poll to a logged-in user, lets them pick a set number of options in ranked order, and
 * sends the vote. onCreate checks the session and the "SeoId" extra, binds the views, sets up
 * banner and interstitial ads and starts a RunInBackground fetch. The reply arrives in
 * onPostExecute, which either fills the option grid and the slot list or opens SuccessActivity;
 * the Complete field tells the two replies apart. Grid taps go through setOptItem and
 * ResetOptItem, which keep the grid's 1-based "showno" ranks and the slot adapter's order in step,
 * and TotalSelected rebuilds the comma-separated ids that submitData sends. OverlayFormOff and
 * popupon block selection while the share strip or the info popup is open, and Next and Prev
 * replace this screen with a new instance for the neighbouring poll id.
 */
package com.ixvevel.itimes.itimespolls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvevel.itimes.itimespolls.adapter.LazyAdapter;
import com.ixvevel.itimes.itimespolls.adapter.dataContent;
import com.ixvevel.itimes.itimespolls.library.ImageLoader;
import com.ixvevel.itimes.itimespolls.library.RunInBackground;
import com.ixvevel.itimes.itimespolls.library.SessionManagement;
import com.ixvevel.itimes.itimespolls.library.UserFunctions;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostActivity extends BaseActivity implements RunInBackground.DoSomething {

    /**
     * Holds a count that nothing in this class reads or changes after it is set here.
     */
    private int Cur_optscnt = 0;
    private UserFunctions userFunction = new UserFunctions();
    /**
     * Field-level dataContent used by CollectData while it builds grid entries.
     */
    private dataContent cntContent, infoContent;
    /**
     * Holds one map per option parsed from the fetch reply. CollectData turns each map into a grid
     * entry.
     */
    private ArrayList<HashMap<String, String>> jsonlist = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> OptedArray = new ArrayList<HashMap<String, String>>();
    /**
     * Adp_gridData holds every option shown in the grid. Adp_OptedData holds exactly d_maxOptsCnt
     * slots: chosen options come first in rank order and placeholders fill the rest.
     */
    private LazyAdapter Adp_gridData, Adp_OptedData, mCustomPagerAdapter;
    private GridView Grd_DataGrid;
    private LinearLayout InfoLayout, BtnNext, BtnPrev, mViewPager, mainLOut, selLOut, dataLOut, deviderLOut;
    private HorizontalScrollView PreviewImgPanel;
    LinearLayout post_head, post_title, post_sep;
    /**
     * showform is true only when a non-empty "SeoId" extra arrived, and lin holds the login state.
     * OverlayFormOff is false while the share strip is shown, popupon is true while the image
     * popup is open, and Cur_PostStatus is true only for a poll whose status is "live".
     */
    private boolean showform, lin, OverlayFormOff, popupon, PostLoaded, showintAd, Cur_PostStatus;
    private ListView Lst_Sellist;
    private RunInBackground BackJob;
    /**
     * ResultText is rebuilt by every TotalSelected call as the comma-separated ids of the filled
     * slots, and submitData sends it as the chosen options.
     */
    private String ResultText, ShowinfoMsg, d_polltype, d_catgId, d_catgName, d_catgSeo, d_resVid, d_resPict, d_status, d_polllang;
    /**
     * Complete is "" while a poll fetch is pending and "FINAL" once a vote submit starts.
     * onPostExecute uses it to choose how to read the reply.
     */
    private String Complete = "", OptsSelectedData = "", PicsList, d_title, d_weburl, d_id, d_seo, d_sharefb, d_sharetw;
    private String VideoPath, Usr_ShareFB, Usr_ShareTW;
    /**
     * d_maxOptsCnt is the number of options a vote needs and d_totoptsCnt is the option count the
     * server reports. tmp_adcnt and d_adcnt drive the interstitial frequency worked out in
     * onCreate.
     */
    private int zoomImageItems, d_totoptsCnt, d_maxOptsCnt, tmp_adcnt, d_adcnt;
    private Button BtnSave, BtnNoThanks;
    private LayoutInflater inflater = null;
    private TextView Info_Msg, tx_shareA, tx_shareB, SubmitBtnText;
    private Typeface norHinfont, norfont;
    private ImageButton hideButton;
    private SessionManagement mysession;
    private RelativeLayout pb, ShareStrip, InfoLine;
    private PostActivity Actobj;
    private ImageView ImgFb, ImgTw, ImgFbTick, ImgTwTick, zoomPrev, zoomNext;
    private LinearLayout popup;
    public ImageLoader imageLoader;
    private String[] mResources;
    private Context mcon;
    private Animation animShow, animHide, AnimInfo;
    private PublisherInterstitialAd mPublisherInterstitialAd;
    private String val_seoTitle;
    private PublisherAdView adView;
    /**
     * Screen size in raw pixels and in density-independent units. pxWidth sizes the square preview
     * images in showInfoPopup.
     */
    float dpHeight, dpWidth, pxHeight, pxWidth;
    String tmp_DeviceOS;

    /**
     * Checks the login and the poll id, builds the screen and its listeners, starts the ads and
     * fires the poll fetch. Without a login or an id it sends the user to WelcomeActivity instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showform = false;
        ResultText = "";
        Cur_PostStatus = false;
        showintAd = false;
        popupon = false;
        PostLoaded = false;
        OverlayFormOff = true;
        Intent intent = getIntent();
        imageLoader = new ImageLoader(getApplicationContext());
        val_seoTitle = "";
        // A poll id that is blank after trimming leaves showform false, which later routes to the
        // re-login branch.
        if (intent != null) {
            val_seoTitle = intent.getStringExtra("SeoId").trim();
            if (val_seoTitle.length() > 0) {
                showform = true;
            }
        }
        ShowinfoMsg = "";
        animShow = AnimationUtils.loadAnimation(this, R.anim.show_popup);
        animHide = AnimationUtils.loadAnimation(this, R.anim.hide_popup);
        AnimInfo = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.infoslidein);
        // Get tracker.
        Tracker t = ((itimespolls) getApplication()).getTracker(itimespolls.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("Post");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        // The application context is used for the session, resources and toasts, so these outlive
        // this screen.
        mcon = this.getApplicationContext();
        DisplayMetrics dm = mcon.getResources().getDisplayMetrics();
        pxHeight = dm.heightPixels;
        pxWidth = dm.widthPixels;
        // Dividing by density gives dp; for example 1920 px at density 3.0 gives 640 dp.
        dpHeight = dm.heightPixels / dm.density;
        dpWidth = dm.widthPixels / dm.density;
        mysession = new SessionManagement(mcon);
        tmp_DeviceOS = mysession.getKeyvalue(mcon.getString(R.string.KEY_OSVER), "");
        Usr_ShareFB = mysession.getKeyvalue(mcon.getString(R.string.KEY_LINKEDFB), "");
        Usr_ShareTW = mysession.getKeyvalue(mcon.getString(R.string.KEY_LINKEDTW), "");
        VideoPath = mysession.getKeyvalue(mcon.getString(R.string.KEY_VIDPATH), "");
        // Interstitial pacing: the stored counter is raised on each visit and the ad is shown once
        // it reaches the skip value (default 7). With a stored 6 and a skip of 7, the counter
        // becomes 7, the ad is flagged and 0 is saved back.
        d_adcnt = mysession.getIntKeyvalue(mcon.getString(R.string.KEY_INTERADCNTSKIP), 7);
        tmp_adcnt = mysession.getIntKeyvalue(mcon.getString(R.string.KEY_ADCOUNT), 0);
        tmp_adcnt++;
        if (tmp_adcnt >= d_adcnt) {
            showintAd = true;
            tmp_adcnt = 0;
        }
        mysession.setIntKeyvalue(mcon.getString(R.string.KEY_ADCOUNT), tmp_adcnt);
        lin = mysession.isLoggedIn();

        // Every view field below is bound only in this branch, which is why onDestroy repeats the
        // same test before touching them.
        if (lin && showform) {
            setContentView(R.layout.activity_post);

            InfoLayout = (LinearLayout) findViewById(R.id.popup_info);

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // initPopup needs InfoLayout from the line above, because it inflates the popup
            // content into that layout.
            InitDrawer();
            initPopup();

            InfoLine = (RelativeLayout) findViewById(R.id.InfoLine);
            mainLOut = (LinearLayout) findViewById(R.id.main_layout);
            deviderLOut = (LinearLayout) findViewById(R.id.VerDevider);
            Info_Msg = (TextView) findViewById(R.id.info_msg);
            selLOut = (LinearLayout) findViewById(R.id.SelOptList);
            dataLOut = (LinearLayout) findViewById(R.id.DataOptList);

            norfont = Typeface.createFromAsset(mcon.getAssets(), mcon.getString(R.string.font_english));
            norHinfont = Typeface.createFromAsset(mcon.getAssets(), mcon.getString(R.string.font_hindi));
            PicsList = "";

            Button btnSubmit = (Button) findViewById(R.id.Btn_Submit);
            // Submit stays disabled until setOptItem sees every slot filled on a live poll.
            btnSubmit.setEnabled(false);
            pb = (RelativeLayout) findViewById(R.id.progressBar1);
            pb.setVisibility(View.GONE);

            Actobj = this;
            Grd_DataGrid = (GridView) findViewById(R.id.listOptions);
            Lst_Sellist = (ListView) findViewById(R.id.listSelected);
            ShareStrip = (RelativeLayout) findViewById(R.id.submit_frame);
            ImgFb = (ImageView) findViewById(R.id.img_fb);
            ImgTw = (ImageView) findViewById(R.id.img_tw);
            ImgFbTick = (ImageView) findViewById(R.id.fb_tick);
            ImgTwTick = (ImageView) findViewById(R.id.tw_tick);
            BtnNext = (LinearLayout) findViewById(R.id.post_next);
            BtnPrev = (LinearLayout) findViewById(R.id.post_prev);
            post_title = (LinearLayout) findViewById(R.id.post_title);
            post_sep = (LinearLayout) findViewById(R.id.post_sep);
            BtnNoThanks = (Button) findViewById(R.id.btn_onlysubmit);
            post_head = (LinearLayout) findViewById(R.id.post_head);
            BtnSave = (Button) findViewById(R.id.btn_save);
            // This task carries the poll fetch. Its reply comes back through onPostExecute because
            // this activity implements RunInBackground.DoSomething.
            BackJob = new RunInBackground(Actobj);
            tx_shareA = (TextView) findViewById(R.id.txt_shareA);
            tx_shareB = (TextView) findViewById(R.id.txt_shareB);
            // OR-ing the flag into the current paint flags adds an underline and keeps the flags
            // already set.
            tx_shareB.setPaintFlags(tx_shareB.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tx_shareA.setTypeface(norfont);

            Adp_gridData = new LazyAdapter(this);
            Adp_OptedData = new LazyAdapter(this);

            // The share strip stays hidden until GetSharing shows it, and the progress overlay
            // stays up until onPostExecute finishes.
            ShareStrip.setVisibility(View.GONE);
            pb.setVisibility(View.VISIBLE);

            post_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReloadPost();
                }
            });
            // Moves to the next poll in the list that the last loaded poll stored under
            // "curPolllist" (default "LiveIds"). When there is no next id it wraps to the first
            // one, then this instance finishes so polls do not pile up on the back stack.
            BtnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String CurSet = mysession.getKeyvalue("curPolllist", "LiveIds");
                    String tmpSeoId = userFunction.GetNextId(mcon, val_seoTitle, CurSet, "next");
                    if (tmpSeoId.length() <= 0) {
                        tmpSeoId = userFunction.GetFirstId(mcon, CurSet);
                    }
                    Intent NewIntent = new Intent(getApplicationContext(), PostActivity.class);
                    NewIntent.putExtra("SeoId", tmpSeoId);
                    startActivity(NewIntent);
                    finish();
                    overridePendingTransition(R.anim.right_in, R.anim.right_out);
                }
            });
            // Same as Next in the other direction, wrapping to the last id when there is no
            // earlier one.
            BtnPrev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String CurSet = mysession.getKeyvalue("curPolllist", "LiveIds");
                    String tmpSeoId = userFunction.GetNextId(mcon, val_seoTitle, CurSet, "prev");
                    if (tmpSeoId.length() <= 0) {
                        tmpSeoId = userFunction.GetLastId(mcon, CurSet);
                    }
                    Intent NewIntent = new Intent(getApplicationContext(), PostActivity.class);
                    NewIntent.putExtra("SeoId", tmpSeoId);
                    startActivity(NewIntent);
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.left_out);
                }
            });
            String tmp_domain = mysession.getDomain();
            String tmp_DeviceId = mysession.getKeyvalue("deviceid", "");
            // The fetch request carries the endpoint and HTTP method as ordinary parameters next
            // to the device id, API key, poll id and app identifiers.
            String loginURL = userFunction.hitUrl("FPDETAIL", tmp_domain);
            String url_method = userFunction.hitUrlAs("FPDETAIL");
            ArrayList<NameValuePair> Objparams = new ArrayList<NameValuePair>();
            Objparams.add(new BasicNameValuePair("iURL", loginURL));
            Objparams.add(new BasicNameValuePair("iMETHOD", url_method));
            Objparams.add(new BasicNameValuePair("android-device-id", tmp_DeviceId));
            Objparams.add(new BasicNameValuePair("apikey", userFunction.getApiKey()));
            Objparams.add(new BasicNameValuePair("seoTitle", val_seoTitle));
            Objparams.add(new BasicNameValuePair("dit", getString(R.string.KEY_DIT)));
            Objparams.add(new BasicNameValuePair("dp", tmp_DeviceOS));
            Objparams.add(new BasicNameValuePair("appname", getString(R.string.KEY_APPNAME)));
            // An empty Complete marks the coming reply as the poll fetch and not a vote submit.
            Complete = "";

            // Tapping an icon flips its flag between "" (do not share) and "YES". SetAlpha then
            // shows the icon in full colour or in grey to match.
            ImgFb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d_sharefb = d_sharefb.length() > 0 ? "" : "YES";
                    SetAlpha(ImgFb, d_sharefb, ImgFbTick);
                }
            });
            ImgTw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d_sharetw = d_sharetw.length() > 0 ? "" : "YES";
                    SetAlpha(ImgTw, d_sharetw, ImgTwTick);
                }
            });
            BtnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubmitPoll();
                }
            });
            // Submits with both share flags cleared, so the vote goes out with notify-facebook and
            // notify-twitter both set to "0".
            BtnNoThanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d_sharefb = "";
                    d_sharetw = "";
                    SubmitPoll();
                }
            });

            adView = new PublisherAdView(mcon);
            adView.setAdUnitId(mcon.getString(R.string.ADUNIT_BOTDETAIL));
            AdSize DevAdSize, AdSizeH;
            String ScrnSize = userFunction.DeviceScreen(mcon);
            // The banner size follows the screen class: 468x60 for LARGE, 728x90 for EXTRA and
            // 320x50 for the others.
            switch (ScrnSize) {
                case "LARGE":
                    DevAdSize = new AdSize(468, 60);
                    AdSizeH = new AdSize(320, 480);
                    break;
                case "NORMAL":
                    DevAdSize = new AdSize(320, 50);
                    AdSizeH = new AdSize(320, 480);
                    break;
                case "SMALL":
                    DevAdSize = new AdSize(320, 50);
                    AdSizeH = new AdSize(320, 480);
                    break;
                case "EXTRA":
                    DevAdSize = new AdSize(728, 90);
                    AdSizeH = new AdSize(768, 1024);
                    break;
                default:
                    DevAdSize = new AdSize(320, 50);
                    AdSizeH = new AdSize(320, 480);
                    break;
            }
            adView.setAdSizes(DevAdSize);

            Location location = new Location("");
            String mLati = mysession.getKeyvalue("latitude", "");
            String mLong = mysession.getKeyvalue("longitude", "");
            String AdvId = getString(R.string.AD_PPID);
            LinearLayout Adlayout = (LinearLayout) findViewById(R.id.adSpace);
            Adlayout.addView(adView);
            // The request carries the stored coordinates only when both exist. Double.valueOf
            // parses them, and the accuracy is set to 100 metres.
            if (mLati.length() > 0 && mLong.length() > 0) {
                location.setLatitude(Double.valueOf(mLati));
                location.setLongitude(Double.valueOf(mLong));
                location.setAccuracy(100);
                PublisherAdRequest adrequest = new PublisherAdRequest.Builder().setLocation(location).setPublisherProvidedId(AdvId).build();
                adView.loadAd(adrequest);
            } else {
                PublisherAdRequest adrequest = new PublisherAdRequest.Builder().setPublisherProvidedId(AdvId).build();
                adView.loadAd(adrequest);
            }

            // When the banner loads, the bottom padding of the main layout grows by the banner
            // height plus 2 so the banner does not cover content. When it fails, the padding is
            // cleared and the banner space is hidden.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    mainLOut.setPadding(0, 0, 0, 0);
                    Adlayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    Adlayout.setVisibility(View.VISIBLE);
                    mainLOut.setPadding(0, 0, 0, Adlayout.getHeight() + 2);
                }
            });

            // The interstitial is requested only on the visits picked by the counter above. It is
            // shown from onAdLoaded once the ad has arrived.
            if (showintAd) {
                mPublisherInterstitialAd = new PublisherInterstitialAd(mcon);
                mPublisherInterstitialAd.setAdUnitId(mcon.getString(R.string.ADUNIT_INTLIST));
                PublisherAdRequest.Builder publisherAdRequestBuilder = new PublisherAdRequest.Builder();
                mPublisherInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        displayInterstitial();
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
                mPublisherInterstitialAd.loadAd(publisherAdRequestBuilder.build());
            }

            // displayInterstitial shows nothing unless the ad has already loaded, so this call
            // only acts if loading finished by this point.
            if (showintAd) {
                displayInterstitial();
            }

            // The fetch starts last, after every view and adapter onPostExecute uses has been
            // bound.
            BackJob.execute(Objparams);
        } else {
            // Shown when the user is logged out or no poll id came in. CLEAR_TOP reuses an
            // existing WelcomeActivity and removes the screens above it.
            userFunction.ShowMSG(mcon, "Login disconnected.please re-login.");
            Intent Welcome = new Intent(getApplicationContext(), WelcomeActivity.class);
            Welcome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(Welcome);
            finish();
        }
    }

    /**
     * Restarts the current poll through the base class's ReloadAct, using the same id.
     */
    private void ReloadPost() {
        ReloadAct(val_seoTitle);
    }

    /**
     * Does nothing while no interstitial was requested or it has not finished loading.
     */
    public void displayInterstitial() {
        if (mPublisherInterstitialAd != null) {
            if (mPublisherInterstitialAd.isLoaded()) {
                mPublisherInterstitialAd.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // These fields are bound only when onCreate took the logged-in branch. Clearing the
        // adapters and destroying the banner lets them stop referring to this activity.
        if (lin && showform) {
            Lst_Sellist.setAdapter(null);
            Grd_DataGrid.setAdapter(null);
            pb.setVisibility(View.GONE);
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Counts the filled slots among the first d_maxOptsCnt entries of the slot adapter and
     * rebuilds ResultText from their ids in slot order. For example, slots 0 and 1 holding ids
     * "12" and "7" with slot 2 empty give ResultText "12,7" and a return value of 2.
     */
    private int TotalSelected() {
        int totalSelected = 0;
        ResultText = "";
        for (int k = 0; k < d_maxOptsCnt; k++) {
            boolean state = Adp_OptedData.GetState(k);
            if (state) {
                if (ResultText.length() == 0) {
                    ResultText = Adp_OptedData.getId(k);
                } else {
                    ResultText = ResultText + "," + Adp_OptedData.getId(k);
                }
                totalSelected++;
            }
        }
        return totalSelected;
    }

    /**
     * Returns the index of the last slot whose id matches Id (ignoring case), or -1 when no slot
     * matches.
     */
    public int CheckSelected(String Id) {
        int CurSelected = -1;
        for (int k = 0; k < d_maxOptsCnt; k++) {
            String tmpId = Adp_OptedData.getId(k);
            if (tmpId.equalsIgnoreCase(Id)) {
                CurSelected = k;
            }
        }
        return CurSelected;
    }

    /**
     * Returns true when the grid item at position has a "seoid" equal to Chckid (ignoring case).
     * The result is always false when d_maxOptsCnt is 0, because the loop body never runs.
     */
    public boolean NotAlready(int position, String Chckid) {
        boolean ans = false;
        for (int k = 0; k < d_maxOptsCnt; k++) {
            String CurSeoId = Adp_gridData.getValue(position, "seoid");
            if (Chckid.equalsIgnoreCase(CurSeoId)) {
                ans = true;
            }
        }
        return ans;
    }

    /**
     * Maps a 1-based rank back to the grid index of the selected option holding it, or -1.
     * Unselected items are skipped, so a stale "showno" left on a deselected item never matches.
     */
    public int CheckOptPosition(int SelPos) {
        int fndval = -1;
        for (int xk = 0; xk < Adp_gridData.getCount(); xk++) {
            boolean tmpstate = Adp_gridData.GetState(xk);
            if (tmpstate) {
                // The "0" prefix lets an empty "showno" parse as 0 instead of throwing, while "3"
                // becomes "03" and still parses as 3.
                int itsval = Integer.parseInt("0" + Adp_gridData.getValue(xk, "showno"));
                if (itsval == SelPos) {
                    fndval = xk;
                }
            }
        }
        return fndval;
    }

    /**
     * Selects or deselects a grid option, then refreshes the counter and the submit button.
     * Nothing happens while the share strip or the image popup is open. Callers must run this only
     * after CollectData has bound SubmitBtnText.
     */
    public void setOptItem(int position, boolean state) {
        if (OverlayFormOff && !popupon) {
            // The count taken before the change is also the index of the first empty slot, because
            // filled slots always come first.
            int Total_Sels = TotalSelected();
            if (state) {
                // A new pick is taken only while a slot is free and the server reported options.
                // For example, with 2 of 3 slots filled the option is copied into slot 2 and gets
                // rank "3".
                if (Total_Sels < d_maxOptsCnt && d_totoptsCnt > 0) {
                    Adp_gridData.SetState(position, state);
                    Adp_OptedData.SetValue(Total_Sels, "title", Adp_gridData.getValue(position, "title"));
                    Adp_OptedData.SetValue(Total_Sels, "subtitle", Adp_gridData.getValue(position, "subtitle"));
                    Adp_OptedData.SetValue(Total_Sels, "seoid", Adp_gridData.getValue(position, "seoid"));
                    Adp_OptedData.SetValue(Total_Sels, "id", Adp_gridData.getValue(position, "id"));
                    Adp_OptedData.SetValue(Total_Sels, "image", Adp_gridData.getValue(position, "image"));
                    Adp_OptedData.SetValue(Total_Sels, "url", Adp_gridData.getValue(position, "url"));
                    Adp_OptedData.SetValue(Total_Sels, "type", Adp_gridData.getValue(position, "type"));
                    Adp_OptedData.SetValue(Total_Sels, "lang", Adp_gridData.getValue(position, "lang"));
                    Adp_OptedData.SetValue(Total_Sels, "status", Adp_gridData.getValue(position, "status"));
                    Adp_OptedData.SetState(Total_Sels, true);
                    Adp_gridData.SetValue(position, "showno", String.valueOf(Total_Sels + 1));
                    Adp_gridData.notifyDataSetChanged();
                    Adp_OptedData.notifyDataSetChanged();
                    if (Total_Sels < d_maxOptsCnt) {
                        Lst_Sellist.smoothScrollToPosition(Total_Sels + 1);
                    } else {
                        Lst_Sellist.smoothScrollToPosition(Total_Sels);
                    }

                } else {
                    // Every slot is already filled, so the user is told the maximum number of
                    // options.
                    userFunction.ShowMSG(mcon, getString(R.string.err_optfull) + String.valueOf(d_maxOptsCnt) + " options");
                }
            } else {
                // Deselecting renumbers the remaining ranks and compacts the slots.
                ResetOptItem(position);
            }
            // Counted again after the change so the "x/max" label and the submit state reflect it.
            int xcnt = TotalSelected();
            Button btnSubmit = (Button) findViewById(R.id.Btn_Submit);
            SubmitBtnText.setText(String.valueOf(xcnt) + "/" + String.valueOf(d_maxOptsCnt));
            btnSubmit.setText(Html.fromHtml("<b>Submit</b>"));
            // The submit listener is attached again after every change. Users with no linked
            // Facebook or Twitter account submit straight away; others first see the share strip.
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetAlpha(ImgFb, d_sharefb, ImgFbTick);
                    if (Usr_ShareFB.length() <= 0 && Usr_ShareTW.length() <= 0) {
                        SubmitPoll();
                    } else {
                        GetSharing();
                    }
                }
            });

            // Submit is enabled only when every slot is filled on a live poll. In that case the
            // counter label is hidden and the button text turns white.
            if (xcnt >= d_maxOptsCnt && Cur_PostStatus) {
                btnSubmit.setEnabled(true);
                SubmitBtnText.setVisibility(View.GONE);
                btnSubmit.setTextColor(mcon.getResources().getColor(R.color.white));
            } else {
                SubmitBtnText.setVisibility(View.VISIBLE);
                btnSubmit.setEnabled(false);
                btnSubmit.setTextColor(mcon.getResources().getColor(R.color.gray));
            }
        }
    }

    /**
     * Marks the coming reply as a vote result before sending. The request is skipped while the
     * image popup is open.
     */
    private void SubmitPoll() {
        Complete = "FINAL";
        if (!popupon) {
            submitData();
        }
    }

    /**
     * Opens the share strip after checking again that exactly d_maxOptsCnt options are chosen on a
     * live poll. Each share flag starts from the user's linked-account value, and the icon for an
     * unlinked account is hidden. OverlayFormOff goes false here, which freezes grid selection
     * while the strip is up.
     */
    private void GetSharing() {
        OverlayFormOff = true;
        int xcnt = TotalSelected();
        if (xcnt == d_maxOptsCnt && Cur_PostStatus && ResultText.length() > 0) {
            if (Usr_ShareFB.length() > 0) {
                d_sharefb = Usr_ShareFB;
            } else {
                d_sharefb = "";
                ImgFb.setVisibility(View.GONE);
                ImgFbTick.setVisibility(View.GONE);
            }
            SetAlpha(ImgFb, d_sharefb, ImgFbTick);
            if (Usr_ShareTW.length() > 0) {
                d_sharetw = Usr_ShareTW;
            } else {
                d_sharetw = "";
                ImgTw.setVisibility(View.GONE);
                ImgTwTick.setVisibility(View.GONE);
            }
            SetAlpha(ImgTw, d_sharetw, ImgTwTick);
            ShareStrip.setVisibility(View.VISIBLE);
            OverlayFormOff = false;
        } else {
            userFunction.ShowMSG(mcon, "Oops! voting closed or required no. of options are not selected. ");
        }
    }

    /**
     * Removes an option from the ranking: grid items ranked after it move up one rank, its slot is
     * deleted, and a placeholder is appended so the slot adapter keeps d_maxOptsCnt entries. The
     * slots are then renumbered 0..n-1. Removing rank 2 out of ranks 1-4 turns 3 into 2 and 4 into
     * 3.
     */
    public void ResetOptItem(int position) {
        if (OverlayFormOff && !popupon) {
            String curItmId = Adp_gridData.getValue(position, "id");
            int curItmShowNo = Integer.parseInt("0" + Adp_gridData.getValue(position, "showno"));
            // The slot is found before any change, by the option's id.
            int CheckIdPos = CheckSelected(curItmId);
            for (int xk = 0; xk < Adp_gridData.getCount(); xk++) {
                int itsval = Integer.parseInt("0" + Adp_gridData.getValue(xk, "showno"));
                if (itsval > curItmShowNo) {
                    int newnum = itsval - 1;
                    Adp_gridData.SetValue(xk, "showno", String.valueOf(newnum));
                }
            }
            Adp_OptedData.DelItem(CheckIdPos);
            // The placeholder uses type 3 and the default message text, the same form CollectData
            // uses for empty slots.
            dataContent cntContent = new dataContent(position, "", "", getString(R.string.txt_defmsg), "", "", "", "", "", "", "", 3, position, "");
            Adp_OptedData.addItem(cntContent);

            for (int k = 0; k < d_maxOptsCnt; k++) {
                Adp_OptedData.setPosition(k, k);
            }
            Adp_gridData.SetState(position, false);
            Adp_gridData.notifyDataSetChanged();
            Adp_OptedData.notifyDataSetChanged();
        }
    }

    /**
     * Fills the grid adapter from jsonlist and adds d_maxOptsCnt empty slots to the slot adapter,
     * then binds the counter label used by setOptItem. It appends to the adapters, so it runs once
     * per loaded poll. The returned start index is always 0.
     */
    private int CollectData() {
        int DataPos = 0;
        int startx = 0;
        int AddNode = 0;
        int k;
        for (k = startx; k < jsonlist.size(); k++) {
            HashMap<String, String> curitem = jsonlist.get(k);
            cntContent = new dataContent(DataPos, curitem.get("valno"), curitem.get("vid"), curitem.get("title"), curitem.get("subtitle"), curitem.get("image"), curitem.get("type"), curitem.get("url"), d_status, curitem.get("lang"), curitem.get("other"), 2, k, curitem.get("vid"));
            // For a poll whose status is "result", "valno" holds the rank the server gave the
            // option. It is copied into "showno" so the grid shows that rank.
            if (d_status.equalsIgnoreCase("result")) {
                cntContent.setValue("showno", curitem.get("valno"));
            }
            String PicLists = curitem.get("PicList");
            // "PicList" is the comma-joined list built in onPostExecute; each piece becomes one
            // preview picture of the option.
            if (PicLists.length() > 0) {
                String[] PicFileUrls = PicLists.split("[,]");
                for (int jk = 0; jk < PicFileUrls.length; jk++) {
                    cntContent.addPic(PicFileUrls[jk]);
                }
            }
            Adp_gridData.addItem(cntContent);
            DataPos += 1;
            AddNode += 1;
        }
        for (k = 0; k < d_maxOptsCnt; k++) {
            cntContent = new dataContent(k, "", "", getString(R.string.txt_defmsg), "", "", "", "", "", "", "", 3, k, "");
            Adp_OptedData.addItem(cntContent);
        }
        SubmitBtnText = (TextView) findViewById(R.id.Cal_Count);
        return startx;
    }

    /**
     * Handles both replies from RunInBackground: Complete tells a vote submit ("FINAL") apart from
     * a poll fetch. The progress overlay is hidden at the end of either path.
     */
    @Override
    public void onPostExecute(JSONObject json) {
        if (Complete.equalsIgnoreCase("FINAL")) {
            try {
                // The vote counts as saved when the status is anything except "error", or the
                // "failed" that RunInBackground gives for a request that failed. On success
                // the task stack is cleared and this screen finishes, so Back cannot return to a
                // poll that was already voted on.
                if (!json.getString("status").equalsIgnoreCase("error")
                        && !json.getString("status").equalsIgnoreCase("failed")) {
                    Intent SuccessAct = new Intent(getApplicationContext(), SuccessActivity.class);

                    SuccessAct.putExtra("id", d_id);
                    SuccessAct.putExtra("seoid", d_seo);
                    SuccessAct.putExtra("title", d_title);
                    SuccessAct.putExtra("category", d_catgName);
                    SuccessAct.putExtra("polltype", d_polltype);
                    SuccessAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SuccessAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    PostLoaded = true;
                    startActivity(SuccessAct);
                    finish();
                } else {
                    PostLoaded = false;
                    userFunction.LogMe("ERR", "Invalid Json Status while Submit");
                    userFunction.ShowMSG(mcon, "Oops! An error occurred. Please try again.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                PostLoaded = false;
                userFunction.ShowMSG(mcon, "Oops! An error occurred. Please try again.");
            }
            // Cleared so a later reply is handled as a fetch unless a new submit marks it.
            Complete = "";
        } else {
            // Cleared before parsing, so a submit started later sets "FINAL" again.
            Complete = "";
            try {
                if (!json.getString("status").equalsIgnoreCase("error")) {

                    // A missing status counts as "closed", and a missing count as 0. Only "live"
                    // enables voting through Cur_PostStatus.
                    d_status = json.isNull("status") ? "closed" : json.getString("status");
                    d_title = json.isNull("title") ? "" : json.getString("title");
                    d_id = json.isNull("post-id") ? "" : json.getString("post-id");
                    d_seo = json.isNull("seo-title") ? "" : json.getString("seo-title");
                    d_weburl = json.isNull("weburl") ? "" : json.getString("weburl");
                    d_polltype = json.isNull("poll-type") ? "" : json.getString("poll-type");
                    d_polllang = json.isNull("polllang") ? "" : json.getString("polllang");
                    d_catgId = json.isNull("category-id") ? "" : json.getString("category-id");
                    d_catgName = json.isNull("category-name") ? "" : json.getString("category-name");
                    d_catgSeo = json.isNull("category-seotitle") ? "" : json.getString("category-seotitle");
                    d_resVid = json.isNull("result-video") ? "" : json.getString("result-video");
                    d_resPict = json.isNull("result-picture-url") ? "" : json.getString("result-picture-url");
                    d_totoptsCnt = json.isNull("option-count") ? 0 : json.getInt("option-count");
                    d_maxOptsCnt = json.isNull("no-poll-options") ? 0 : json.getInt("no-poll-options");
                    if (d_status.equalsIgnoreCase("live")) {
                        Cur_PostStatus = true;
                    }
                    d_sharefb = "";
                    d_sharetw = "";
                    // Each poll option becomes one map in jsonlist. The option's number is its
                    // result rank on a finished poll and its option value otherwise.
                    JSONArray jsonarray = json.getJSONArray("featured-poll-option");
                    HashMap<String, String> map = new HashMap<String, String>();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject json_results = jsonarray.getJSONObject(i);
                        int opt_valNo;
                        if (d_status.equalsIgnoreCase("result")) {
                            opt_valNo = json_results.isNull("result-rank") ? 0 : json_results.getInt("result-rank");
                        } else {
                            opt_valNo = json_results.isNull("option-value") ? 0 : json_results.getInt("option-value");
                        }
                        String opt_text = json_results.isNull("option-text") ? "" : json_results.getString("option-text");
                        String opt_desc = json_results.isNull("description") ? "" : json_results.getString("description");
                        String opt_bio = json_results.isNull("bio") ? "" : json_results.getString("bio");
                        String opt_mobpic = json_results.isNull("mobile-picture-url") ? "" : json_results.getString("mobile-picture-url");
                        String opt_vidUrl = json_results.isNull("video-url") ? "" : json_results.getString("video-url");
                        String opt_vidId = json_results.isNull("videoId") ? "" : json_results.getString("videoId");
                        String opt_PicsList;
                        JSONArray jsonPicarray;
                        // A null "allpics" is treated as an empty array; otherwise its entries are
                        // joined with commas, for example ["a","b"] becomes "a,b".
                        if (json_results.isNull("allpics")) {
                            jsonPicarray = new JSONArray("[]");
                        } else {
                            jsonPicarray = json_results.getJSONArray("allpics");
                        }
                        opt_PicsList = "";
                        for (int i2 = 0; i2 < jsonPicarray.length(); i2++) {
                            if (i2 > 0) {
                                opt_PicsList = opt_PicsList + "," + jsonPicarray.getString(i2);
                            } else {
                                opt_PicsList = jsonPicarray.getString(i2);
                            }
                        }
                        map.clear();
                        map.put("valno", String.valueOf(opt_valNo));
                        map.put("title", opt_text);
                        map.put("subtitle", opt_desc);
                        map.put("other", opt_bio);
                        map.put("lang", d_polllang);
                        map.put("image", opt_mobpic);
                        map.put("vid", opt_vidId);
                        map.put("url", opt_vidUrl);
                        map.put("PicList", opt_PicsList);

                        // The one map is cleared and refilled on every pass, so a clone is stored.
                        // Storing the map itself would leave every entry showing the last option.
                        jsonlist.add((HashMap<String, String>) map.clone());
                    }
                    PostLoaded = true;
                } else {
                    PostLoaded = false;
                    // An unknown poll ends on the failure path below, in the catch.
                    throw new JSONException(json.getString("message"));
                }

                // A single-line marquee runs only while the view is selected, hence
                // setSelected(true). A repeat limit of -1 makes it scroll without end.
                TextView CatgText = (TextView) findViewById(R.id.item_title);
                CatgText.setText(d_title);
                CatgText.setSingleLine(true);
                CatgText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                CatgText.setFocusableInTouchMode(true);
                CatgText.setFreezesText(true);
                CatgText.setMarqueeRepeatLimit(-1);
                CatgText.setFocusable(true);
                CatgText.setSelected(true);
                CollectData();
                // Stores which id list this poll belongs to, so Next and Prev walk through polls
                // of the same status.
                if (d_status.equalsIgnoreCase("live")) {
                    mysession.setKeyvalue("curPolllist", "LiveIds");
                }
                if (d_status.equalsIgnoreCase("closed")) {
                    mysession.setKeyvalue("curPolllist", "AwaitIds");
                }
                if (d_status.equalsIgnoreCase("result")) {
                    mysession.setKeyvalue("curPolllist", "ResultIds");
                }

                // Only a live poll gets click handling. Closed and result polls show a muted title
                // bar and arrows, and a single option fills one full-width column.
                if (Cur_PostStatus) {
                    Grd_DataGrid.setAdapter(Adp_gridData);
                    Grd_DataGrid.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                    Grd_DataGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (!Adp_gridData.GetState(position)) {
                                setOptItem(position, true);
                            } else {
                                setOptItem(position, false);
                            }
                        }
                    });
                    Lst_Sellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // List rows are 0-based and ranks are 1-based, so row 0 holds rank 1.
                            // Tapping a filled row deselects that option in the grid.
                            int OptPosition = CheckOptPosition(position + 1);
                            if (OptPosition > -1) {
                                setOptItem(OptPosition, false);
                            }
                        }
                    });
                } else {
                    post_title.setBackgroundColor(mcon.getResources().getColor(R.color.titlebgoff));
                    post_sep.setBackgroundColor(mcon.getResources().getColor(R.color.titlebgoff));
                    BtnNext.setBackgroundColor(mcon.getResources().getColor(R.color.arrowbgoff));
                    BtnPrev.setBackgroundColor(mcon.getResources().getColor(R.color.arrowbgoff));
                    Grd_DataGrid.setAdapter(Adp_gridData);
                    if (Adp_gridData.getCount() == 1) {
                        Grd_DataGrid.setNumColumns(1);
                    }
                }
                post_head.setVisibility(View.VISIBLE);
                Lst_Sellist.setAdapter(Adp_OptedData);
                pb.setVisibility(View.GONE);
                PostLoaded = true;
            } catch (JSONException e) {
                Lst_Sellist.setAdapter(null);
                PostLoaded = false;
                e.printStackTrace();
            }
            // A loaded poll shows the "0/max" counter and the footer. A poll that cannot be voted
            // on hides the slot column and divider, lets the grid column take the row through its
            // weight, and shows an info line for "closed" or "result". A failed load hides the
            // footer and reports either the lost network or an unknown error.
            if (PostLoaded) {
                Button btnSubmit = (Button) findViewById(R.id.Btn_Submit);
                SubmitBtnText.setText("0/" + String.valueOf(d_maxOptsCnt));
                if (!Cur_PostStatus) {
                    btnSubmit.setEnabled(false);
                    SubmitBtnText = (TextView) findViewById(R.id.Cal_Count);
                    SubmitBtnText.setText("");
                    deviderLOut.setVisibility(View.GONE);
                    selLOut.setVisibility(View.GONE);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 20);
                    lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    dataLOut.setLayoutParams(lp);
                    if (d_status.equalsIgnoreCase("closed")) {
                        Info_Msg.setText(mcon.getString(R.string.msg_await));
                        InfoLine.startAnimation(AnimInfo);
                        InfoLine.setVisibility(View.VISIBLE);
                    }
                    if (d_status.equalsIgnoreCase("result")) {
                        Info_Msg.setText(mcon.getString(R.string.msg_result));
                        InfoLine.startAnimation(AnimInfo);
                        InfoLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    deviderLOut.setVisibility(View.VISIBLE);
                    selLOut.setVisibility(View.VISIBLE);
                    InfoLine.setVisibility(View.GONE);
                }
                LinearLayout StatsFrame = (LinearLayout) findViewById(R.id.footer);
                StatsFrame.setVisibility(View.VISIBLE);
            } else {
                if (!userFunction.isConnectionAvailable(mcon)) {
                    userFunction.ShowMSG(mcon, mcon.getString(R.string.err_netfail));
                } else {
                    userFunction.ShowMSG(mcon, mcon.getString(R.string.err_unknown));
                }
                LinearLayout StatsFrame = (LinearLayout) findViewById(R.id.footer);
                StatsFrame.setVisibility(View.GONE);
            }
        }
        pb.setVisibility(View.GONE);

    }

    /**
     * Required by RunInBackground.DoSomething. This activity does nothing here and works only with
     * the result handed to onPostExecute.
     */
    @Override
    public void doInBackground() {
    }

    /**
     * Fills the info popup with a name, an HTML description and one full-width square image per
     * URL, then shows it with the slide-in animation. Hindi text gets the Hindi font. popupon,
     * which blocks selection, submit and Back, is set only when ulist is non-empty.
     */
    public void showInfoPopup(String uName, ArrayList<String> ulist, String uDescrip, String vUrl, String vLang) {

        // Images from a previous opening are removed first, so the strip holds only this option's
        // pictures.
        mViewPager.removeAllViews();

        TextView iName = (TextView) findViewById(R.id.item_name);
        TextView iDescription = (TextView) findViewById(R.id.item_description);
        iName.setText(uName);
        iDescription.setText(Html.fromHtml(uDescrip));
        if (vLang.equalsIgnoreCase("hindi")) {
            iName.setTypeface(norHinfont);
            iDescription.setTypeface(norHinfont);
        } else {
            iName.setTypeface(norfont);
            iDescription.setTypeface(norfont);
        }
        if (uDescrip.length() == 0) {
            iDescription.setVisibility(View.GONE);
        } else {
            iDescription.setVisibility(View.VISIBLE);
        }
        zoomImageItems = 0;
        if (ulist.size() > 0) {
            for (String m : ulist) {
                View ChildView = inflater.inflate(R.layout.preview_image, null);
                ImageView imageView = (ImageView) ChildView.findViewById(R.id.imageView);
                imageView.setLayoutParams(new FrameLayout.LayoutParams((int) pxWidth, (int) pxWidth));
                imageLoader.DisplayImage(m, imageView);
                mViewPager.addView(ChildView);
                zoomImageItems += 1;
            }
            popupon = true;
            mViewPager.setVisibility(View.VISIBLE);
        }

        // Scrolls the image strip back to its start so each opening begins at the first picture.
        PreviewImgPanel.scrollTo(0, 0);
        hideButton = (ImageButton) findViewById(R.id.hide_popup_button);
        InfoLayout.setVisibility(View.VISIBLE);
        popup.setVisibility(View.VISIBLE);
        InfoLayout.startAnimation(animShow);
        hideButton.setEnabled(true);
    }

    private void DrawMarks(int Total, int Current, int aty, int gap, int radius) {
        int xc, nxt, xwt, xht, startx;
        xwt = 50;
        xht = 50;
        Bitmap tempBitmap = Bitmap.createBitmap(xwt, xht, Bitmap.Config.RGB_565);
        Canvas tempCanvas = new Canvas(tempBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#FF0000"));
        tempCanvas.drawARGB(0, 0, 0, 0);
        Rect rect = new Rect(0, 0, xwt, xht);

        startx = 25 - (Total / 2 * (gap));
        for (xc = 0; xc < Total; xc++) {
            nxt = xc * gap + startx + (xwt / 5);
            if (xc == zoomImageItems) {
                paint.setColor(Color.parseColor("#0000ff"));
            } else {
                paint.setColor(Color.parseColor("#FF0000"));
            }
            tempCanvas.drawCircle(nxt, aty, radius, paint);
        }
        tempCanvas.drawBitmap(tempBitmap, rect, rect, paint);
    }

    /**
     * Inflates the popup content into InfoLayout and binds its views. It must run before
     * showInfoPopup, which uses mViewPager and PreviewImgPanel. The hide button closes the popup
     * and clears popupon.
     */
    private void initPopup() {
        LayoutInflater inflater = getLayoutInflater();
        InfoLayout.addView(inflater.inflate(R.layout.preview_info, null));
        popup = (LinearLayout) findViewById(R.id.popup_window);
        popup.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        hideButton = (ImageButton) findViewById(R.id.hide_popup_button);
        mViewPager = (LinearLayout) findViewById(R.id.Horzlistview);
        PreviewImgPanel = (HorizontalScrollView) findViewById(R.id.xml_full_img_hor_below_view);
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoLayout.startAnimation(animHide);
                hideButton.setEnabled(false);
                InfoLayout.setVisibility(View.GONE);
                popup.setVisibility(View.GONE);
                popupon = false;
            }
        });
    }

    /**
     * Sends the vote: the poll's seo id, the ranked option ids from ResultText, the user's login
     * id, the two share choices as "1" or "0", and a timestamp in whole seconds. The reply reaches
     * onPostExecute with Complete already set to "FINAL" by SubmitPoll.
     */
    private void submitData() {
        RunInBackground BackJob2 = new RunInBackground(Actobj);
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();
        String tmp_domain = mysession.getDomain();
        String tmp_DeviceId = mysession.getKeyvalue("deviceid", "");
        String tmp_UserId = mysession.getKeyvalue(mcon.getString(R.string.KEY_ULOGINID), "");
        String loginURL = userFunction.hitUrl("SAVEVOTE", tmp_domain);
        String url_method = userFunction.hitUrlAs("SAVEVOTE");
        ArrayList<NameValuePair> Objparams = new ArrayList<NameValuePair>();
        Objparams.add(new BasicNameValuePair("iURL", loginURL));
        Objparams.add(new BasicNameValuePair("iMETHOD", url_method));
        Objparams.add(new BasicNameValuePair("android-device-id", tmp_DeviceId));
        Objparams.add(new BasicNameValuePair("apikey", userFunction.getApiKey()));
        Objparams.add(new BasicNameValuePair("content-id", d_seo));
        Objparams.add(new BasicNameValuePair("op_id", ResultText));
        Objparams.add(new BasicNameValuePair("login-id", tmp_UserId));
        Objparams.add(new BasicNameValuePair("notify-facebook", d_sharefb.length() > 0 ? "1" : "0"));
        Objparams.add(new BasicNameValuePair("notify-twitter", d_sharetw.length() > 0 ? "1" : "0"));
        Objparams.add(new BasicNameValuePair("feedType", "save"));
        Objparams.add(new BasicNameValuePair("subType", "activity"));
        Objparams.add(new BasicNameValuePair("dit", getString(R.string.KEY_DIT)));
        Objparams.add(new BasicNameValuePair("dp", tmp_DeviceOS));
        Objparams.add(new BasicNameValuePair("appname", getString(R.string.KEY_APPNAME)));
        Objparams.add(new BasicNameValuePair("timestamp", ts));
        BackJob2.execute(Objparams);
    }

    /**
     * A non-empty Type shows the icon in full colour with the "yes" tick. An empty one removes all
     * saturation for a grey icon and shows the "no" tick. TickHolder may be null, in which case
     * only the icon changes.
     */
    public void SetAlpha(ImageView Im, String Type, ImageView TickHolder) {
        ColorMatrix matrix = new ColorMatrix();
        if (Type.length() > 0) {
            matrix.reset();
            if (TickHolder != null) {
                TickHolder.setImageResource(R.drawable.tickyes);
            }
        } else {
            matrix.setSaturation(0);
            if (TickHolder != null) {
                TickHolder.setImageResource(R.drawable.tickno);
            }
        }
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        Im.setColorFilter(cf);
    }

    /**
     * While the image popup is open, Back closes it as the hide button does, instead of leaving
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (!popupon) {
            super.onBackPressed();
        } else {
            InfoLayout.startAnimation(animHide);
            hideButton.setEnabled(false);
            InfoLayout.setVisibility(View.GONE);
            popup.setVisibility(View.GONE);
            popupon = false;
        }
    }

    /**
     * Builds a video address by adding the id to the stored path, falling back to a fixed video
     * page prefix, and hands it to whichever app handles ACTION_VIEW.
     */
    public void startVideo(String videoID) {
        String runvidpath = mysession.getKeyvalue(mcon.getString(R.string.KEY_VIDPATH), "http://www.youtube.com/watch?v=");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(runvidpath + videoID)));
    }
}
