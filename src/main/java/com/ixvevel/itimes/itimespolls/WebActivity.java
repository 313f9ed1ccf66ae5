/*
 * Shows either an HTML page or an FAQ list fetched from the server, chosen by the "type" extra the
 * activity is started with. onCreate logs a screen view, shows the progress overlay and hands the
 * request parameters to RunInBackground. The reply reaches the DoSomething callback onPostExecute,
 * which fills webTitle and webData or a LazyAdapter and then calls ShowOutput to reveal the
 * matching view. ResultType, set once in onCreate, picks between the two paths, and the progress
 * overlay is hidden after either path, whether parsing succeeded or not.
 */
package com.ixvevel.itimes.itimespolls;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvevel.itimes.itimespolls.adapter.LazyAdapter;
import com.ixvevel.itimes.itimespolls.adapter.dataContent;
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

public class WebActivity extends BaseActivity implements RunInBackground.DoSomething {
    RunInBackground BackJob;
    LazyAdapter adapter ;
    ListView list;
    UserFunctions userFunction = new UserFunctions();
    SessionManagement session;
    JSONArray jsonarray;
    private WebView web;
    private String ResultType;
    ArrayList<HashMap<String, String>> jsonlist = new ArrayList<HashMap<String, String>>();
    String webTitle="";
    String webData="";
    String webPic="";
    /** The progress indicator. */
    private RelativeLayout pb;
    private Context context;
    String tmp_DeviceOS;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Precondition: the starting intent must carry a "type" string, since it is title-cased
        // for the screen name and upper-cased below.
        String UrlType = getIntent().getStringExtra("type");
        Tracker t = ((itimespolls) getApplication()).getTracker( itimespolls.TrackerName.APP_TRACKER);
        t.setScreenName( userFunction.TitleCase(UrlType)+"Activity" );
        t.send(new HitBuilders.AppViewBuilder().build());
        pb = (RelativeLayout) findViewById(R.id.progressBar1);
        pb.setVisibility(View.VISIBLE);        
        this.InitDrawer();    
        context = getApplicationContext();
		session = new SessionManagement(context);
		BackJob = new RunInBackground(this);
		tmp_DeviceOS = session.getKeyvalue(context.getString(R.string.KEY_OSVER),"");
        
        // Any type other than FAQ is treated as an HTML page, and the comparison ignores case
        // through toUpperCase, so "faq" gives FAQ and "about" gives HTML.
        ResultType ="HTML";
        if(UrlType.toUpperCase().equals("FAQ")) {
        	ResultType ="FAQ";
        } 
        String tmp_domain = session.getDomain();
        String tmp_DeviceId = session.getKeyvalue("deviceid","");
        // The endpoint comes from the type itself, but the method string is looked up under FPLIST
        // whatever the type is.
        String loginURL= userFunction.hitUrl(UrlType.toUpperCase(),tmp_domain);
        String url_method= userFunction.hitUrlAs("FPLIST");
        ArrayList<NameValuePair> Objparams = new ArrayList<NameValuePair>();
        Objparams.add(new BasicNameValuePair("iURL", loginURL));
        Objparams.add(new BasicNameValuePair("iMETHOD", url_method));
        Objparams.add(new BasicNameValuePair("android-device-id", tmp_DeviceId));
        Objparams.add(new BasicNameValuePair("apikey",userFunction.getApiKey()));
        Objparams.add(new BasicNameValuePair("dit",this.getString(R.string.KEY_DIT)));
        Objparams.add(new BasicNameValuePair("dp", tmp_DeviceOS));
        Objparams.add(new BasicNameValuePair("appname",this.getString(R.string.KEY_APPNAME)));
        BackJob.execute(Objparams);
	}
	
	@Override
	public void doInBackground() {
	}
	
	/**
	 * Any Type other than exactly "HTML" takes the list branch. Views are looked up here rather
	 * than in onCreate, so list and web stay null until this first runs.
	 */
	public void ShowOutput(String Type) {
		if (Type.equals("HTML")) {
			list = (ListView) findViewById(R.id.listView);
			list.setVisibility(View.GONE);
			web = (WebView) findViewById(R.id.webview01);
			web.setWebViewClient(new myWebClient());
			web.getSettings().setJavaScriptEnabled(false);
			TextView TitleFld =(TextView) findViewById(R.id.title);
			TitleFld.setText(webTitle);
			TitleFld.setTextColor(getResources().getColor(R.color.white));
			// Loaded with a base URL so that "#" and "%" in the markup are read as text, not as
			// URL encoding.
			web.loadDataWithBaseURL(null, webData, "text/html", "UTF-8", null);
		} else { 
			// The list branch hides only the WebView; the list gets its adapter from onPostExecute
			// right after this returns.
			list = (ListView) findViewById(R.id.listView);
			web = (WebView) findViewById(R.id.webview01);
			web.setVisibility(View.GONE);
			TextView TitleFld =(TextView) findViewById(R.id.title);
			TitleFld.setTextColor(getResources().getColor(R.color.white));
			TitleFld.setText(webTitle);
		}
		
	}
	
	@Override
	public void onPostExecute(JSONObject json) {
		// FAQ replies carry a "list" array of question and answer objects, while HTML replies
		// carry "title" and "html" strings.
		if (!ResultType.equals("HTML")) {
			webTitle = "FAQ";
			webData = "";
            int i;
            // A fresh adapter on each reply, and each FAQ entry becomes one dataContent at
            // position i holding its question and answer, with the other fields blank.
            adapter= new LazyAdapter(this);
            
			try {
				jsonarray= json.getJSONArray("list");
				for (i=0;i<jsonarray.length();i++) {
					JSONObject json_results =  jsonarray.getJSONObject(i);
					dataContent cntContent = new dataContent(i, "","", json_results.getString("question"), 
					       		json_results.getString("answer"), 
					       		"","", "", "", "", "", 1, 0, "");
					adapter.addItem(cntContent);
					
				}
				    // ShowOutput must run before setAdapter because it is what assigns the list
				    // field; swapping the two would call setAdapter on null. If any entry lacks
				    // question or answer, the JSONException skips both calls and the FAQ view is
				    // never shown.
				    ShowOutput(ResultType);
				    list.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				webTitle = json.getString("title");
				webData = json.getString("html");
				ShowOutput(ResultType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached on success and after a caught JSONException alike, so a malformed reply does not
		// leave the overlay spinning.
		pb.setVisibility(View.GONE);      
        
	}
	
	   /**
	    * Only passes onPageStarted through, but installing a WebViewClient at all keeps navigation
	    * inside this WebView instead of handing links to another app.
	    */
	   public class myWebClient extends WebViewClient
	    {        
	        @Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            super.onPageStarted(view, url, favicon);
	        }
	    }
        
}
