/*
 * Builds the signed-in main screen: with a logged-in session it sets up the drawer, a TabHost
 * whose tabs come from the stored "tabs" string, and a bottom ad banner; otherwise it opens
 * WelcomeActivity and finishes. setupTab adds each tab, using createTabView for its indicator and
 * an Intent to the tab's activity for its content. The static mActivePad holds the selected
 * position, and ChangeTabIcons repaints every indicator icon against it. The tab listener updates
 * that index, repaints the icons and sends an analytics screen view named after the tab's spec
 * tag. Back closes the drawer if it is open, or asks before ending the process.
 */
package com.ixvevel.itimes.itimespolls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvevel.itimes.itimespolls.library.SessionManagement;
import com.ixvevel.itimes.itimespolls.library.UserFunctions;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainActivity extends BaseActivity {

    Context mcon;
    /**
     * Position of the selected tab. It is static so the static createTabView can read it. onCreate
     * resets it to 0 and the tab listener rewrites it.
     */
    public static int mActivePad;
    /**
     * Progress overlay, shown while a tab change is handled and hidden once setup or the change is
     * done.
     */
    private RelativeLayout pb;
    UserFunctions userFunction;
    LinearLayout mainLOut;
    Activity mact;
    private TabHost mTabHost;
    private PublisherAdView adView;
    /**
     * Indicator captions; of these, only splCaption can be replaced from the session.
     */
    private String splCaption,liveCaption,awaitCaption,resultCaption;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mysession=new SessionManagement(getApplicationContext());
        // lin decides below whether the tabbed screen or the welcome screen is shown.
        lin=mysession.isLoggedIn();
        mcon=getApplicationContext();
        userFunction=new UserFunctions();

        mActivePad = 0;
        splCaption = "Special";
        liveCaption = "Live Polls";
        awaitCaption = "Results Awaited";
        resultCaption = "Results";
        // The tab list is matched with contains, so a value such as "live,result" yields just
        // those two tabs; an empty value skips the TabHost setup entirely.
        String Tabslist=mysession.getKeyvalue("tabs","");
        // The stored caption replaces the default only when the session holds one.
        splCaption = mysession.getKeyvalue("splcaption", "Special");


        int tempno=0;
        // Signature digest of the app package, only computed when tempno is 1
        if(tempno==1){
            try {
                PackageInfo info = getPackageManager().getPackageInfo("com.ixvevel.itimes.itimespolls", PackageManager.GET_SIGNATURES);
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            } catch (NoSuchAlgorithmException ignored) {
            }
        }

        if (lin){
            setContentView(R.layout.activity_main);

            InitDrawer();

            pb = (RelativeLayout) findViewById(R.id.progressBar1);
            mainLOut=(LinearLayout) findViewById(R.id.main_layout);


            if (Tabslist.length()>0){

                mTabHost = (TabHost) findViewById(R.id.tabhost);
                // Setup with the local activity manager is needed before adding tabs whose content
                // is an Intent, since those activities run inside this host.
                mTabHost.setup(getLocalActivityManager());


                // Tabs are added in this order, so with all four present the indices are live 0,
                // await 1, result 2, special 3.
                if (Tabslist.contains("live")) {setupTab(new TextView(this), liveCaption, "live");}
                if (Tabslist.contains("await")) {setupTab(new TextView(this), awaitCaption, "await");}
                if (Tabslist.contains("result")) {setupTab(new TextView(this), resultCaption, "result");}
                if (Tabslist.contains("special")) {setupTab(new TextView(this), splCaption, "special"); }
                // The spec tag "Live" is index 0 whenever the live tab is included, because it is
                // always added first, which matches mActivePad being set to 0.
                mTabHost.setCurrentTabByTag("Live");
                mActivePad = 0;
                // createTabView lights icons by fixed index, so the first tab is lit here by its id.
                ChangeTabIcons();

                mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                    @Override
                    public void onTabChanged(String arg0) {

                        pb.setVisibility(View.VISIBLE);
                        // getCurrentTab gives the position that ChangeTabIcons compares against
                        // each indicator's index.
                        mActivePad = mTabHost.getCurrentTab();

                        Tracker t = ((itimespolls) MainActivity.this.getApplication()).getTracker(itimespolls.TrackerName.APP_TRACKER);
                        // arg0 is the spec tag ("Live", "Awaited", "Results", "Special") that
                        // setupTab gives each tab, not its caption.
                        String ChkNam = "Tabx";
                        // A tag matching none of the four names keeps the "Tabx" screen name.
                        if (arg0.equalsIgnoreCase("Live")) {ChkNam = "TabLive"; }
                        if (arg0.equalsIgnoreCase("Awaited")) { ChkNam ="TabAwait"; }
                        if (arg0.equalsIgnoreCase("Results")) { ChkNam ="TabResult"; }
                        if (arg0.equalsIgnoreCase("Special")) { ChkNam ="TabSpecial";}

                        ChangeTabIcons();
                        // The screen name is set on the tracker before the hit is built and sent,
                        // so the hit reports this tab.
                        t.setScreenName(ChkNam);
                        pb.setVisibility(View.GONE);
                        t.send(new HitBuilders.AppViewBuilder().build());

                    }
                });
            }

            // The banner is built in code and added to the adSpace container below.
            adView= new PublisherAdView(mcon);
            adView.setAdUnitId(mcon.getString(R.string.ADUNIT_BOTLIST));

            AdSize customAdSize;
            String ScrnSize=userFunction.DeviceScreen(mcon);


            // The screen size class picks a fixed banner: EXTRA gives 728x90, LARGE gives 468x60,
            // and NORMAL, SMALL or any other value gives 320x50.
            switch (ScrnSize){
                case "EXTRA":
                    customAdSize = new AdSize(728,90);
                    break;
                case "LARGE":
                    customAdSize = new AdSize(468,60);
                    break;
                case "NORMAL":
                    customAdSize = new AdSize(320,50);
                    break;
                case "SMALL":
                    customAdSize = new AdSize(320,50);
                    break;
                default:
                    customAdSize = new AdSize(320,50);
                    break;
            }

            adView.setAdSizes(customAdSize);
            // Location with an empty provider name, filled in only when both coordinates are
            // stored.
            Location mLoc = new Location("");
            String mLati=mysession.getKeyvalue("latitude","");
            String mLong=mysession.getKeyvalue("longitude","");
            String AdvId=getString(R.string.AD_PPID);

            final LinearLayout Adlayout=(LinearLayout) findViewById(R.id.adSpace);
            Adlayout.addView(adView);

            // Both stored strings must be non-empty to attach a location. For example, "12.5" and
            // "-3.25" parse with Double.valueOf into a location with 100 m accuracy, while a value
            // that does not parse throws NumberFormatException here.
            if (mLati.length()>0 && mLong.length()>0 ){
                mLoc.setLatitude(Double.valueOf(mLati));
                mLoc.setLongitude(Double.valueOf(mLong));
                mLoc.setAccuracy(100);
                // The publisher-provided id is attached in both branches; only the location
                // differs.
                PublisherAdRequest request = new PublisherAdRequest.Builder().setLocation(mLoc).setPublisherProvidedId(AdvId).build();
                adView.loadAd(request);
            }else{
                PublisherAdRequest request = new PublisherAdRequest.Builder().setPublisherProvidedId(AdvId).build();
                adView.loadAd(request);
            }


            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // On failure the bottom padding is removed and the ad slot is hidden, so the
                    // content reaches the bottom of the screen.
                    mainLOut.setPadding(0, 0, 0, 0);
                    Adlayout.setVisibility(View.GONE);
                }


                @Override
                public void onAdLoaded() {

                    Adlayout.setVisibility(View.VISIBLE);
                    // The padding is the slot's height plus 2 px (a 50 px slot gives 52 px), so
                    // the banner does not cover the end of the main layout.
                    mainLOut.setPadding(0, 0, 0, Adlayout.getHeight()+2);

                }
            });


            // Hides the overlay once the layout and the ad request are in place.
            pb.setVisibility(View.GONE);



        }else {
            // Without a login this activity only forwards to the welcome screen and finishes, so
            // it is not left on the back stack.
            Intent Welcome = new Intent(getApplicationContext(), WelcomeActivity.class);
            // Closing all the Activities
            Welcome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(Welcome);
            finish();
        }
    }




    /**
     * Sets each tab's icon by the tabId that createTabView stored as the indicator's tag: the tab
     * at mActivePad gets the lit drawable and the rest get the "_off" drawable.
     */
    private void ChangeTabIcons() {

        int rescod;
        // Walks the indicators in position order; xi is both the position and the value compared
        // with mActivePad. For example, with tabs live and result and mActivePad 1, index 0 gets
        // ic_live_off and index 1 gets ic_result.
        for (int xi=0; xi<mTabHost.getTabWidget().getTabCount(); xi++){
            // Reset on each pass, so a tag matching none of the four names leaves the icon
            // resource at 0.
            rescod=0;
            View view = mTabHost.getTabWidget().getChildTabViewAt(xi);
            ImageView iconImageView =(ImageView)view.findViewById(R.id.imageView1);
            if ("live".equals(view.getTag())){
                if (mActivePad==xi){
                    rescod=R.drawable.ic_live;
                }else{
                    rescod=R.drawable.ic_live_off;
                }
            }
            if ("await".equals(view.getTag())){
                if (mActivePad==xi){
                    rescod=R.drawable.ic_await;
                }else{
                    rescod=R.drawable.ic_await_off;
                }
            }
            if ("result".equals(view.getTag())){
                if (mActivePad==xi){
                    rescod=R.drawable.ic_result;
                }else{
                    rescod=R.drawable.ic_result_off;
                }
            }
            if ("special".equals(view.getTag())){
                if (mActivePad==xi){
                    rescod=R.drawable.ic_special;
                }else{
                    rescod=R.drawable.ic_special_off;
                }
            }
            iconImageView.setImageResource(rescod);

        }
    }

    /**
     * Adds one tab whose indicator comes from createTabView and whose content is an Intent to the
     * matching activity. tabId picks both the activity and the spec tag ("Live", "Awaited",
     * "Special" or "Results") that the tab listener later receives, and a tabId that matches none
     * of them adds nothing. The tag parameter is only the caption shown on the indicator.
     */
    private void setupTab(final View view, final String tag, String tabId) {

        View tabview = createTabView(mTabHost.getContext(), tag, tabId);

        if (tabId.compareTo("live")==0){
            Intent newActivity = new Intent(getApplicationContext(), tab_live.class);

            Drawable imgicon = getResources().getDrawable( R.drawable.ic_live );
            Drawable imgicon_not_selected = getResources().getDrawable( R.drawable.ic_live_off );
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[0], imgicon_not_selected);
            states.addState(new int[]{android.R.attr.state_selected }, imgicon);

            TabHost.TabSpec msetContent = mTabHost.newTabSpec("Live");
            msetContent.setIndicator(tabview);
            msetContent.setContent(new TabHost.TabContentFactory() {
                public View createTabContent(String tag) {
                    return view;
                }
            });
            msetContent.setContent(newActivity);
            mTabHost.addTab(msetContent);
        }

        if (tabId.compareTo("await")==0){
            Intent newActivity = new Intent(getApplicationContext(), tab_await.class);
            TabHost.TabSpec msetContent = mTabHost.newTabSpec("Awaited").setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
                public View createTabContent(String tag) {
                    return view;
                }
            });
            msetContent.setContent(newActivity);
            mTabHost.addTab(msetContent);
        }

        if (tabId.compareTo("special")==0){

            Intent newActivity = new Intent(getApplicationContext(), tab_special.class);
            TabHost.TabSpec msetContent = mTabHost.newTabSpec("Special").setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
                public View createTabContent(String tag) {
                    return view;
                }
            });
            msetContent.setContent(newActivity);
            mTabHost.addTab(msetContent);
        }

        if (tabId.compareTo("result")==0){
            Intent newActivity = new Intent(getApplicationContext(), tab_result.class);
            TabHost.TabSpec msetContent = mTabHost.newTabSpec("Results").setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
                public View createTabContent(String tag) {
                    return view;
                }
            });
            msetContent.setContent(newActivity);
            mTabHost.setup();
            mTabHost.addTab(msetContent);
        }

    }

    /**
     * Inflates one indicator, stores tabId as its view tag so ChangeTabIcons can recognise it
     * later, sets the caption, and picks the lit or off icon. The choice compares mActivePad with
     * a fixed index per tab type (live 0, await 1, result 2, special 3), so it matches the real
     * position only when every earlier tab type is present.
     */
    private static View createTabView(final Context context, final String text, String tabId) {

        // Inflated without a parent; the TabHost attaches it once the spec carrying it is added.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
        view.setTag(tabId);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        int rescod=0;
        ImageView iconImageView =(ImageView)view.findViewById(R.id.imageView1);
        if (tabId.compareTo("special")==0){
            if (mActivePad==3){
                rescod=R.drawable.ic_special;
            }else{
                rescod=R.drawable.ic_special_off;
            }
        }else if (tabId.compareTo("result")==0){
            if (mActivePad==2){
                rescod=R.drawable.ic_result;
            }else{
                rescod=R.drawable.ic_result_off;
            }
        }else if (tabId.compareTo("live")==0){
            if (mActivePad==0){
                rescod=R.drawable.ic_live;
            }else{
                rescod=R.drawable.ic_live_off;
            }
        }else if (tabId.compareTo("await")==0){
            if (mActivePad==1){
                rescod=R.drawable.ic_await;
            }else{
                rescod=R.drawable.ic_await_off;
            }
        }
        iconImageView.setImageResource(rescod);


        return view;
    }

    /**
     * Back closes the side menu if it is open; otherwise it shows a confirmation dialog that
     * cannot be dismissed by tapping outside it or pressing back.
     */
    @Override
    public void onBackPressed() {
        if (isMenuOpen()) {
            closeMenu();
        } else {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Exit itimes Polls?");
            alertDialogBuilder.setMessage("Click yes to exit!")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Yes sends the task to the background and then kills this
                                    // process, so nothing after these calls runs for the app.
                                    moveTaskToBack(true);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(1);
                                }
                            })
                    .setNegativeButton("No",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // No only dismisses the dialog and leaves the screen as it was.
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

    }





}
