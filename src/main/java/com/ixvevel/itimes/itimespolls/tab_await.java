/*
 * Lists closed polls grouped under their categories, fetched in one request of up to 512 items.
 * onCreate builds the request and starts RunInBackground. onPostExecute flattens the JSON "list"
 * into jsonlist, adding a category row wherever category-id changes followed by poll rows. On the
 * first successful load it also stores the poll seo-titles and titles in the session under
 * AwaitIds and AwaitTitles. ShowList then regroups jsonlist into dataContent parents with poll
 * children for the LazyAdapter, so it depends on onPostExecute having filled jsonlist first; back
 * presses are ignored.
 */
package com.ixvevel.itimes.itimespolls;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.comscore.instrumentation.InstrumentedActivity;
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

public class tab_await extends InstrumentedActivity implements RunInBackground.DoSomething {

	/**
	 * Set true only once the reply has been parsed into rows or found to have no list; it decides
	 * between showing the list and showing an error.
	 */
	Boolean CatgListLoaded;
	RunInBackground BackJob;
	LazyAdapter adapter ;
	ListView list;
	UserFunctions userFunction = new UserFunctions();
	SessionManagement session;
	ArrayList<HashMap<String, String>> jsonlist = new ArrayList<HashMap<String, String>>();
	ArrayList<String> jsonIdlist = new ArrayList<String>();
	ArrayList<String> jsonTitlelist = new ArrayList<String>();
	/** The Entry of Category/Poll list parent **/
	private int Page=0,LastItem=0,MaxGroup=999,CurrItem=0;    
	/**
	 * The category group ShowList is currently filling; it carries over between loop iterations,
	 * so each poll row attaches to the last category row seen.
	 */
	dataContent cntContent;
	/** The progress indicator. */
	private RelativeLayout pb;
	private Context context;
	/**
	 * Session flag AwaitOK as read at startup; anything but y or Y makes onPostExecute collect the
	 * poll ids and titles.
	 */
	String alreadylive;
	String tmp_DeviceOS;
	
	/**
	 * Starts at -1 and becomes the reply's total once parsed, so onPostExecute can tell from a
	 * negative value that the reply failed before "total" was read.
	 */
	int tcnt=-1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_await);
		Tracker t = ((itimespolls) getApplication()).getTracker( itimespolls.TrackerName.APP_TRACKER);
        t.setScreenName("TabAwait" );
        t.send(new HitBuilders.AppViewBuilder().build());
        context = getApplicationContext();
		session = new SessionManagement(context);
		tmp_DeviceOS = session.getKeyvalue(context.getString(R.string.KEY_OSVER),"");

		pb = (RelativeLayout) findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);  
		
		CatgListLoaded=false;
		BackJob = new RunInBackground(this);
		adapter = new LazyAdapter(this);
        list = (ListView) findViewById(R.id.listView);
        String tmp_domain = session.getDomain();
        alreadylive = session.getKeyvalue("AwaitOK","");
		String tmp_DeviceId = session.getKeyvalue("deviceid","");
        String loginURL= userFunction.hitUrl("FPLIST",tmp_domain);
        userFunction.hitUrlAs("FPLIST");
        String tmp_lang=session.getKeyvalue("lang","");
        // Image size defaults of 240 by 136 apply when the session holds no picx or picy.
        String tmp_picx = session.getKeyvalue("picx","240");
        String tmp_picy = session.getKeyvalue("picy","136");
        ArrayList<NameValuePair> Objparams = new ArrayList<NameValuePair>();
        Objparams.add(new BasicNameValuePair("iURL", loginURL));
        Objparams.add(new BasicNameValuePair("iMETHOD", "post"));
        Objparams.add(new BasicNameValuePair("android-device-id", tmp_DeviceId));
        Objparams.add(new BasicNameValuePair("apikey",userFunction.getApiKey()));
        Objparams.add(new BasicNameValuePair("page", "1"));
        Objparams.add(new BasicNameValuePair("category",  ""));
        // Page 1 with 512 per page asks for the whole closed set in one reply; no later page is
        // requested here.
        Objparams.add(new BasicNameValuePair("per-page", "512"));
        Objparams.add(new BasicNameValuePair("state", "closed"));
        Objparams.add(new BasicNameValuePair("pl", tmp_lang));
        Objparams.add(new BasicNameValuePair("width", tmp_picx));
        Objparams.add(new BasicNameValuePair("height", tmp_picy));
        Objparams.add(new BasicNameValuePair("dit",this.getString(R.string.KEY_DIT)));
        Objparams.add(new BasicNameValuePair("dp", tmp_DeviceOS));
        Objparams.add(new BasicNameValuePair("appname",this.getString(R.string.KEY_APPNAME)));
        pb.setVisibility(View.VISIBLE); 
        BackJob.execute(Objparams);
        
	}

    @Override
    public void onDestroy() {
    	// Detaching the adapter lets the list drop its reference to the LazyAdapter before the
    	// activity goes away.
    	pb.setVisibility(View.GONE);
    	list.setAdapter(null);
    	super.onDestroy();
    }
    /**
     * Back presses are swallowed: the super call is left out, so this tab never finishes itself
     * through the back key.
     */
    @Override
    public void onBackPressed() {
    	//do nothing
    }

    /**
     * Walks jsonlist from start, opening a new dataContent for each category row and adding each
     * poll row to it as a child. A group reaches the adapter only when the next category row
     * appears or the loop ends. For example, rows c, p, p, c, p give group 0 with children 0 and
     * 1, then group 1 with child 0, for two adapter items. It returns start unchanged.
     */
    private int ShowList(int start) {
    	int startx=start;
        int i,ShowGroup=0,AddNode=0,DataPos=0,ChildPos=0;
        HashMap<String, String> curitem;
        for (i = startx; i<jsonlist.size();i++) {	
        	curitem  = jsonlist.get(i); 
        	if (curitem.get("ctype").equalsIgnoreCase("c")) { //CATG Title
        		if (AddNode>0) {
        			adapter.addItem(cntContent);
        		}   			
        		cntContent = new dataContent(DataPos, curitem.get("id"),curitem.get("seoid"),
        				curitem.get("title"),  "", "","c", "", "", "e", "", 0, 0, "");
        		DataPos++;
        		ChildPos=0;
        		ShowGroup++;
        		AddNode++;        		
        	} else { //POLL Title & Video  
                        // Relies on a category row having come first; onPostExecute puts one
                        // before the first poll unless that poll's category-id is the text NIL.
                        cntContent.addChild(ChildPos, curitem.get("id"), curitem.get("seoid"),
                         		curitem.get("title"), 
                        		curitem.get("subtitle"), curitem.get("image"), curitem.get("type"), 
                        		curitem.get("url"),curitem.get("status"), curitem.get("lang"), 
                        		curitem.get("other"),1,0,curitem.get("vid"));
                        ChildPos++;
           	}
        }
       // Adds the last open group, which no later category row would have added.
       if (AddNode>0) {
			adapter.addItem(cntContent);
		} 
        userFunction.LogMe("DC", String.valueOf(adapter.getCount()));
        return startx;
    }
	
	@Override
	public void doInBackground() {
		
		
	}

	@Override
	public void onPostExecute(JSONObject json) {
		JSONArray jsonarray;
		int i;
		String PrevCatg="NIL";
		HashMap<String, String> map2 = new HashMap<String, String>();
		HashMap<String, String> map;
		try {
			// The leading 0 lets an empty total parse as 0, and "12" becomes "012", which parses
			// to 12.
			String ltcnt = "0"+json.getString("total"); 
			tcnt = Integer.parseInt(ltcnt);
			if (json.getJSONArray("list")!=null) {
			  jsonarray= json.getJSONArray("list");
			  // The value is dropped, but getString still throws if "pages" is missing, so such a
			  // reply counts as failed.
			  Integer.parseInt("0"+json.getString("pages"));
			  //Process Poll List
			  map = new HashMap<String, String>();
			  for (i=0;i<jsonarray.length();i++) {
				JSONObject json_results =  jsonarray.getJSONObject(i);
				// A header row is emitted whenever category-id differs from the previous item's,
				// so grouping depends on the server sending each category's polls together: ids A,
				// A, B, A give headers A, B, A.
				if (json_results.getString("category-id").equals(PrevCatg) == false) {
					//CATG Title Line
					map2.clear();
					map2.put("ctype", "c");  //Category  
					map2.put("id", json_results.getString("category-id"));
					map2.put("cstatus", "");
					map2.put("lang", json_results.getString("polllang"));
					map2.put("ptype", "0");  
					map2.put("status", "");
					map2.put("title", json_results.getString("category-name"));
					map2.put("seoid", json_results.getString("category-seotitle"));
					map2.put("image", "");
					map2.put("url", "");
					map2.put("created", "0");
					PrevCatg = json_results.getString("category-id");
					// map2 and map are reused and cleared on every pass, so each row is stored as
					// a clone; adding the map itself would leave every row showing the last values
					// written.
					jsonlist.add((HashMap<String, String>) map2.clone());
					LastItem++;
					//END CATG Title Line
				}
				map.clear();
				map.put("ctype", "p");  //Poll Or Video 
				map.put("id", json_results.getString("post-id"));
				map.put("cstatus", json_results.getString("poll-status"));
				map.put("lang", json_results.getString("polllang"));
				map.put("ptype", json_results.getString("poll-type"));
				map.put("status", json_results.getString("status"));
				map.put("title", json_results.getString("title"));
				map.put("seoid", json_results.getString("seo-title"));
				map.put("image", json_results.getString("picture-url"));
				map.put("url", json_results.getString("weburl"));
				map.put("created", json_results.getString("created"));
                   LastItem++;
   				// Ids and titles are collected only while AwaitOK is not y.
   				if (alreadylive.equalsIgnoreCase("y") == false) {
   					jsonIdlist.add(json_results.getString("seo-title"));
   					jsonTitlelist.add(json_results.getString("title"));
   				} 				
				jsonlist.add((HashMap<String, String>) map.clone());
				CatgListLoaded=true;
			  }
			} else {
				CatgListLoaded=true;
			}
		} catch (JSONException e) {
			CatgListLoaded=false;
			e.printStackTrace();
		}
		// A list with no items never sets the flag, so it lands in the else branch.
		if (CatgListLoaded==true) {
			if (alreadylive.equalsIgnoreCase("y") == false) {
				// The lists are stored in ArrayList.toString form, such as [a, b], and AwaitOK is
				// set to Y so later loads skip collecting them.
				session.setKeyvalue("AwaitOK","Y");
				session.setKeyvalue("AwaitIds",jsonIdlist.toString());
				session.setKeyvalue("AwaitTitles",jsonTitlelist.toString());
			}
 	       ShowList(0);
 	       list.setAdapter(adapter);
		} else {
			if (userFunction.isConnectionAvailable(context)==false) {
				userFunction.ShowMSG(context, context.getString(R.string.err_netfail));
			} else {
				// With a connection present, a message appears only when the reply failed before
				// total was read; an empty list with total 0 shows nothing.
				if (tcnt<0) {
					userFunction.ShowMSG(context, context.getString(R.string.err_unknown));
				}
			}
		}
		pb.setVisibility(View.GONE);  
		
	}
	
}
