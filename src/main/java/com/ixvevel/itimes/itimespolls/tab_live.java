/*
 * Lists live polls grouped under their categories, fetched in one request of up to 512 items with
 * state "live". onCreate records the current time, reads the last live session time, builds the
 * request and starts RunInBackground. onPostExecute flattens the JSON "list" into jsonlist as
 * category rows and poll rows. On the first successful load it also saves the poll seo-titles and
 * titles under LiveIds and LiveTitles. ShowList regroups jsonlist into dataContent parents with
 * poll children for the LazyAdapter, so it must run after jsonlist is filled. A failed or empty
 * load shows an error message, and back presses are ignored.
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

public class tab_live extends InstrumentedActivity implements RunInBackground.DoSomething {

	Boolean CatgListLoaded;
	RunInBackground BackJob;
	LazyAdapter adapter ;
	ListView list;
	String liveOutput;
	UserFunctions userFunction = new UserFunctions();
	SessionManagement session;
	ArrayList<HashMap<String, String>> jsonlist = new ArrayList<HashMap<String, String>>();
	ArrayList<String> jsonIdlist = new ArrayList<String>();
	ArrayList<String> jsonTitlelist = new ArrayList<String>();
	/** The Entry of Category/Poll list parent **/
	private int Page=0,LastItem=0,MaxGroup=999,CurrItem=0;    
	JSONObject dumpjsonObj;
	dataContent cntContent;
	/** The progress indicator. */
	private RelativeLayout pb;
    /** The time the session start. */
	long sesstime,curtime;
    Boolean islivedata=false;
	/** The Live Update Interval. */
    long gaptime=0;
	private Context context;
	String alreadylive;
	String tmp_DeviceOS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_live);
		// curtime is taken before the session is read so it can serve as the fallback for
		// livetime.
		curtime = System.currentTimeMillis();
		gaptime = 60000L; // default 60sec
		liveOutput="";
		Tracker t = ((itimespolls) getApplication()).getTracker( itimespolls.TrackerName.APP_TRACKER);
        t.setScreenName("TabLive" );
        t.send(new HitBuilders.AppViewBuilder().build());
        context = getApplicationContext();
		session = new SessionManagement(context);
		// With no stored livetime, the session start equals curtime, the moment onCreate ran.
		sesstime = session.getLongKeyvalue("livetime",curtime);
		tmp_DeviceOS = session.getKeyvalue(context.getString(R.string.KEY_OSVER),"");

		pb = (RelativeLayout) findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);  
		
		CatgListLoaded=false;
		BackJob = new RunInBackground(this);
		adapter = new LazyAdapter(this);
        list = (ListView) findViewById(R.id.listView);
        String tmp_domain = session.getDomain();
        // Read once at startup; anything but y or Y makes onPostExecute collect poll ids and
        // titles under the Live keys.
        alreadylive = session.getKeyvalue("LiveOK","");
		String tmp_DeviceId = session.getKeyvalue("deviceid","");
        String loginURL= userFunction.hitUrl("FPLIST",tmp_domain);
        userFunction.hitUrlAs("FPLIST");
        String tmp_lang=session.getKeyvalue("lang","");
        String tmp_picx = session.getKeyvalue("picx","240");
        String tmp_picy = session.getKeyvalue("picy","136");
        session.getKeyvalue(context.getString(R.string.KEY_APPNAME),"iPolls");
        session.getKeyvalue("scrtype","");
        ArrayList<NameValuePair> Objparams = new ArrayList<NameValuePair>();
        Objparams.add(new BasicNameValuePair("iURL", loginURL));
        Objparams.add(new BasicNameValuePair("iMETHOD", "post"));
        Objparams.add(new BasicNameValuePair("android-device-id", tmp_DeviceId));
        Objparams.add(new BasicNameValuePair("apikey",userFunction.getApiKey()));
        Objparams.add(new BasicNameValuePair("page", "1"));
        Objparams.add(new BasicNameValuePair("category",  ""));
        Objparams.add(new BasicNameValuePair("per-page", "512"));
        // The same parameters as the awaiting tab except state live, so both tabs use one endpoint
        // and differ in which polls come back.
        Objparams.add(new BasicNameValuePair("state", "live"));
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
     * Back presses are swallowed: with no super call, the back key never finishes this tab.
     */
    @Override
    public void onBackPressed() {
    	//do nothing
    }

    /**
     * Walks jsonlist from start, opening a dataContent for each category row and adding each
     * following poll row to it as a child. A group is added to the adapter when the next category
     * row arrives or the loop ends; rows c, p, c, p, p give two items with one and two children.
     * It returns start unchanged.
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
        		// DataPos numbers the groups 0, 1, 2 in order, and ChildPos restarts at 0 inside
        		// each group.
        		cntContent = new dataContent(DataPos, curitem.get("id"),curitem.get("seoid"),curitem.get("title"),  
        				"", "","c", "", "", "e", "", 0, 0, "");
        		DataPos++;
        		ChildPos=0;
        		ShowGroup++;
        		AddNode++;
        	} else { //POLL Title & Video  
                        // Needs a category row before the first poll row; onPostExecute emits one
                        // unless the first category-id is the text NIL.
                        cntContent.addChild(ChildPos, curitem.get("id"), curitem.get("seoid"),
                         		curitem.get("title"), 
                        		curitem.get("subtitle"), curitem.get("image"), curitem.get("type"), 
                        		curitem.get("url"),curitem.get("status"), curitem.get("lang"), 
                        		curitem.get("other"),1,0,curitem.get("vid"));
                        ChildPos++;
          	}
        }
       // Adds the final group, which no later category row would have added.
       if (AddNode>0) {
			adapter.addItem(cntContent);
		} 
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
			// Unlike the awaiting tab, total is not read here, and a list that yields no items
			// leaves CatgListLoaded false.
			if (json.getJSONArray("list")!=null) {
			  jsonarray= json.getJSONArray("list");
			  // The value is dropped, but a missing "pages" key still throws and marks the load as
			  // failed.
			  Integer.parseInt("0"+json.getString("pages"));
			  map = new HashMap<String, String>();
			  //Process Poll List
			  for (i=0;i<jsonarray.length();i++) {
				JSONObject json_results =  jsonarray.getJSONObject(i);
				// A header row is added whenever category-id changes from the previous item, so
				// polls of one category must arrive together: ids A, B, A give three headers.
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
					// Both maps are cleared and refilled on each pass, so clones are stored;
					// adding the maps themselves would make every row show the last values.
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
				// Collected only while LiveOK is not y.
				if (alreadylive.equalsIgnoreCase("y") == false) {
					jsonIdlist.add(json_results.getString("seo-title"));
					jsonTitlelist.add(json_results.getString("title"));
				}
                        LastItem++;
				jsonlist.add((HashMap<String, String>) map.clone());
				CatgListLoaded=true;
			  }
			} else {
				CatgListLoaded=false;
			}
		} catch (JSONException e) {
			CatgListLoaded=false;
			e.printStackTrace();
		}
		// An empty list reaches the else branch and, with a connection present, shows the
		// unknown-error message, whereas the awaiting tab stays silent in that case.
		if (CatgListLoaded==true) {
			if (alreadylive.equalsIgnoreCase("y") == false) {
				// Stored in ArrayList.toString form, such as [a, b], and LiveOK is set to Y so
				// later loads skip collecting them.
				session.setKeyvalue("LiveOK","Y");
				session.setKeyvalue("LiveIds",jsonIdlist.toString());
				session.setKeyvalue("LiveTitles",jsonTitlelist.toString());
			}	
	       ShowList(0);
	       list.setAdapter(adapter);
		} else {
			// No connection gives the network message; otherwise any failure, including an empty
			// list or a missing key, gives the unknown-error message.
			if (userFunction.isConnectionAvailable(context)==false) {
				userFunction.ShowMSG(context, context.getString(R.string.err_netfail));
			} else {
				userFunction.ShowMSG(context, context.getString(R.string.err_unknown));
			}
		}
		// Hidden on every outcome, success or error.
		pb.setVisibility(View.GONE);  
		
	}
}
