/*
 * Loads the "result" poll list in a single background request, turns the reply into a flat list of
 * category header rows and poll rows, then groups that list into the screen's list view. onCreate
 * reads settings from the session, shows the progress view and starts RunInBackground with the
 * request parameters. The JSON reply arrives in onPostExecute, which fills jsonlist and, if at
 * least one row was read, calls ShowList and attaches the adapter. The first successful load also
 * stores the poll ids and titles in the session under "ResultIds"/"ResultTitles" and marks it with
 * "ResultOK".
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

/**
 * Acts as its own RunInBackground.DoSomething callback, so the background job reports back to this
 * instance.
 */
public class tab_result  extends InstrumentedActivity implements RunInBackground.DoSomething{
	RunInBackground BackJob;
	private int Page=0;
	private int LastItem=0;
	private int MaxGroup=10;
	private int CurrItem=0;
	private RelativeLayout pb; private Context context;
	//Model/Object
		UserFunctions userFunction = new UserFunctions();
		/**
		 * Flat row list built by onPostExecute: each entry has "ctype" "c" for a category header
		 * or "p" for a poll, and it always starts with a "c" row.
		 */
		ArrayList<HashMap<String, String>> jsonlist = new ArrayList<HashMap<String, String>>();
		ArrayList<String> jsonIdlist = new ArrayList<String>();
		ArrayList<String> jsonTitlelist = new ArrayList<String>();
		/**
		 * True only after at least one poll row was parsed without a JSONException; decides
		 * between showing the list and showing an error.
		 */
		Boolean CatgListLoaded;
	//End
	//UI Controls
		LazyAdapter adapter; dataContent cntContent; ListView list; SessionManagement session;
	//End 
		String tmp_DeviceOS; int tcnt=-1; String alreadylive;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_result);
		
		// Records one screen view under the name "TabResult" each time the activity is created.
		Tracker t = ((itimespolls)getApplication()).getTracker(
			    itimespolls.TrackerName.APP_TRACKER);
		t.setScreenName("TabResult");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		// Get Context
		this.context 			= 	getApplicationContext();
		//Get Session 
		session 				= 	new SessionManagement(this.context);
		tmp_DeviceOS		=	session.getKeyvalue(context.getString(R.string.KEY_OSVER), "");
		pb 						= 	(RelativeLayout) findViewById(R.id.progressBar1);
	    pb.setVisibility(View.GONE);
	    CatgListLoaded			=	false;
	    BackJob 				= 	new RunInBackground(this);
		adapter					=	new LazyAdapter(this);
		list 					= 	(ListView)findViewById(R.id.listView); 
		String tmp_domain	=	session.getDomain();
		// Holds "ResultOK" as read at creation; when it equals "y" in any case, ids and titles are
		// neither collected nor saved again.
		alreadylive				=	session.getKeyvalue("ResultOK", "");
		String tmp_DeviceId	=	session.getKeyvalue("deviceid", "");
		String loginURL		=	userFunction.hitUrl("FPLIST",tmp_domain);
		userFunction.hitUrlAs("FPLIST");
		String tmp_lang		=	session.getKeyvalue("lang", "");
		String  tmp_picx	=	session.getKeyvalue("picx", "240");
		String  tmp_picy	=	session.getKeyvalue("picy", "136");
		
		
		//Build Parameters
		ArrayList<NameValuePair> Objparams = new ArrayList<NameValuePair>();
		Objparams.add(new BasicNameValuePair("iURL", loginURL));
		Objparams.add(new BasicNameValuePair("iMETHOD", "post"));
		Objparams.add(new BasicNameValuePair("android-device-id", tmp_DeviceId));
		Objparams.add(new BasicNameValuePair("apikey", userFunction.getApiKey()));
		Objparams.add(new BasicNameValuePair("page","1"));
		Objparams.add(new BasicNameValuePair("category",""));
		// Page 1 with up to 512 rows per page, so the whole list is fetched in one request.
		Objparams.add(new BasicNameValuePair("per-page","512"));
		Objparams.add(new BasicNameValuePair("state","result"));
		Objparams.add(new BasicNameValuePair("pl",tmp_lang));
		Objparams.add(new BasicNameValuePair("width",tmp_picx));
		Objparams.add(new BasicNameValuePair("height",tmp_picy));
		Objparams.add(new BasicNameValuePair("dit",getString(R.string.KEY_DIT)));
		Objparams.add(new BasicNameValuePair("dp",tmp_DeviceOS));
		Objparams.add(new BasicNameValuePair("appname",getString(R.string.KEY_APPNAME)));
		//Make Execution
		pb.setVisibility(View.VISIBLE);
		// The progress view stays visible until onPostExecute hides it.
		BackJob.execute(Objparams);
	}
	public void onDestroy() {
		pb.setVisibility(View.GONE);
		// Detaching the adapter lets the list drop its item views before the activity goes away.
		list.setAdapter(null);
		super.onDestroy();
	}
	/**
	 * Overridden without calling super, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}
	/**
	 * Walks jsonlist from start and builds one dataContent group per "c" row, adding each
	 * following "p" row to it as a child numbered from 0. A group is handed to the adapter only
	 * when the next header arrives or the walk ends. Example: rows c(A), p, p, c(B), p give group
	 * 0 with children 0 and 1, then group 1 with child 0. Returns start unchanged.
	 */
	private int ShowList(int start){
		int startx=start;
		int ShowGroup=0,AddNode=0,DataPos=0,ChildPos=0;
		HashMap<String, String> curitem;
		for(int k=startx;k<jsonlist.size();k++){
			curitem=jsonlist.get(k);
			if(curitem.get("ctype").equalsIgnoreCase("c")){
				if(AddNode>0) adapter.addItem(cntContent);
				cntContent = new dataContent(DataPos,
						curitem.get("id"),curitem.get("seoid"),curitem.get("title"),"",
						"","c","","","e","",0,0,"");
				DataPos++; ChildPos=0; ShowGroup++; AddNode++;
			} else {
				// Needs a header row before it so that cntContent is set; onPostExecute guarantees
				// that by always opening with a "c" row.
				cntContent.addChild(ChildPos, curitem.get("id"), curitem.get("seoid"),curitem.get("title"), curitem.get("subtitle"), 
												curitem.get("image"), curitem.get("type"), curitem.get("url"), curitem.get("status"), 
												curitem.get("lang"), curitem.get("other"),1,0,curitem.get("vid"));
				ChildPos++;
			}
		}
		// Flushes the last group, which no later header would add.
		if(AddNode>0) adapter.addItem(cntContent);
		return startx;
	}
	/**
	 * Flattens the JSON "list" array into jsonlist, inserting a header row whenever "category-id"
	 * differs from the row before. Example: categories A, A, B give c(A), p, p, c(B), p. A
	 * category that comes back after another one gets a second header. A missing "list" key makes
	 * getJSONArray throw, which leads to the error branch.
	 */
	public void	onPostExecute(JSONObject json){

		JSONArray jsonarray;
		try {
			// Prefixing "0" turns an empty "total" into 0 and leaves "12" as 12. tcnt stays -1
			// only if reading "total" throws, and -1 is the case the unknown-error message below
			// depends on.
			tcnt = Integer.parseInt("0" + json.getString("total"));
			if(json.getJSONArray("list")!=null) {
				jsonarray = json.getJSONArray("list");
				// The parsed value is not kept; a missing "pages" key still throws JSONException
				// and stops the parse.
				Integer.parseInt("0" + json.getString("pages"));
				// Starting at "NIL" makes the first row always differ, so jsonlist begins with a
				// header.
				String PrevCatg="NIL";
				HashMap<String, String> map2 = new HashMap<String, String>();
				HashMap<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject json_results = jsonarray.getJSONObject(i);
					// Insert a category header row whenever the category changes
					if(!json_results.getString("category-id").equals(PrevCatg)){
						// map2 and map are reused for every row and cloned before being added, so
						// clearing them does not change rows already stored.
						map2.clear();
						map2.put("ctype","c");
						map2.put("id","" + json_results.getString("category-id"));
						map2.put("cstatus","");
						map2.put("lang", "" + json_results.getString("polllang"));
						map2.put("ptype", "0");
						map2.put("status", "");
						map2.put("title", json_results.getString("category-name"));
						map2.put("seoid", json_results.getString("category-seotitle"));
						map2.put("image", "");
						map2.put("url", "");
						map2.put("created", "0");
						PrevCatg=json_results.getString("category-id");
												
						jsonlist.add((HashMap<String, String>) map2.clone());
						++LastItem;
					}
					map.clear();
					map.put("ctype","p");
					map.put("id","" + json_results.getString("post-id"));
					map.put("cstatus","" + json_results.getString("poll-status"));
					map.put("lang", "" + json_results.getString("polllang"));
					map.put("ptype", json_results.getString("poll-type"));
					map.put("status",""+json_results.getString("status"));
					map.put("title", json_results.getString("title"));
					map.put("seoid", json_results.getString("seo-title"));
					map.put("image", json_results.getString("picture-url"));
					map.put("url", json_results.getString("weburl"));
					map.put("created", json_results.getString("created"));
					++LastItem;
					// Ids are the "seo-title" values, collected in list order for the session
					// entries saved below.
					if(!alreadylive.equalsIgnoreCase("y")) {
						jsonIdlist.add(json_results.getString("seo-title"));
						jsonTitlelist.add(json_results.getString("title"));
					}
						
					jsonlist.add((HashMap<String, String>) map.clone());
					CatgListLoaded=true;  
				}
			}	else{ CatgListLoaded=false; }
		} catch (JSONException e) {
		CatgListLoaded=false; 
		e.printStackTrace(); }

		// Saved lists use ArrayList.toString, giving text like "[a, b]".
		if(CatgListLoaded==true){
			if(!alreadylive.equalsIgnoreCase("y")) {
				session.setKeyvalue("ResultOK", "Y");
				session.setKeyvalue("ResultIds", jsonIdlist.toString());
				session.setKeyvalue("ResultTitles", jsonTitlelist.toString());
			}
			ShowList(0);
			list.setAdapter(adapter);
		} else {
			// An empty "list" with a readable "total" (tcnt 0 or more) and a live connection shows
			// no message, only an empty screen.
			if(!userFunction.isConnectionAvailable(context) ){
			 userFunction.ShowMSG(context, context.getString(R.string.err_netfail)); } else if(tcnt<0){
			 userFunction.ShowMSG(context, context.getString(R.string.err_unknown)); } 
		}
		
		// Hidden on every path, success or failure.
		pb.setVisibility(View.GONE);
	}	
	/**
	 * Left empty; the work itself runs inside RunInBackground.
	 */
	@Override
	public void doInBackground() {
	}
}
