/*
 * Loads the "special" poll list with one background request, flattens the JSON reply into category
 * header rows and poll rows, and groups them into the screen's list view. onCreate reads settings
 * from the session, shows the progress view and starts RunInBackground. The JSON object then comes
 * back to onPostExecute, which fills jsonlist and saves every poll's seo title and title in the
 * session under "SpecialIds" and "SpecialTitles". It then calls ShowList and attaches the adapter.
 * A JSONException anywhere in the parse skips the saving and the display and shows an error
 * message instead.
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
public class tab_special  extends InstrumentedActivity implements RunInBackground.DoSomething{
	RunInBackground BackJob;
	private int Page=0;
	private int LastItem=0;
	private int MaxGroup=999;
	private int CurrItem=0;
	private RelativeLayout pb;
	private Context context;
	//Model/Object
		UserFunctions userFunction = new UserFunctions();
		/**
		 * Flat rows with "ctype" "c" for a header or "p" for a poll; ShowList turns them into
		 * groups.
		 */
		ArrayList<HashMap<String, String>> jsonlist = new ArrayList<HashMap<String, String>>();
		ArrayList<String> jsonIdlist = new ArrayList<String>();
		ArrayList<String> jsonTitlelist = new ArrayList<String>();
		Boolean CatgListLoaded;
	//End
	//UI Controls
		LazyAdapter adapter; dataContent cntContent; ListView list; SessionManagement session;
	//End
		String tmp_DeviceOS; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_special);
		
		Tracker t = ((itimespolls)getApplication()).getTracker(
			    itimespolls.TrackerName.APP_TRACKER);
		// Records one screen view under the name "TabSpecial" each time the activity is created.
		t.setScreenName("TabSpecial");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		// Get Context
		this.context 			= 	getApplicationContext();
		//Get Session 
		session 				= 	new SessionManagement(this.context); 
		tmp_DeviceOS		=	session.getKeyvalue(context.getString(R.string.KEY_OSVER), "");
		pb 						= 	(RelativeLayout) findViewById(R.id.progressBar1);
	    pb.setVisibility(View.GONE);
	    CatgListLoaded	=	false;
		BackJob 				= 	new RunInBackground(this);
		adapter					=	new LazyAdapter(this);
		list 					= 	(ListView)findViewById(R.id.listView); 
		
		String tmp_domain		=	session.getDomain();
		String tmp_DeviceId	=	session.getKeyvalue("deviceid", "");
		String loginURL			=	userFunction.hitUrl("FPLIST",tmp_domain);
		userFunction.hitUrlAs("FPLIST");
		String tmp_lang			=	session.getKeyvalue("lang", "");
		String  tmp_picx 		= 	session.getKeyvalue("picx", "240");
		String  tmp_picy 		= 	session.getKeyvalue("picy", "136");
		
		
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
		// Same request as the result tab except for this state value.
		Objparams.add(new BasicNameValuePair("state","special"));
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
	 * Each "c" row starts a new dataContent group, numbered from 0. The "p" rows after it become
	 * its children, also numbered from 0 within the group. A finished group goes to the adapter
	 * when the next header arrives, and the last one after the loop. Example: c(A), p, c(B), p, p
	 * give group 0 with one child and group 1 with two. Returns start unchanged.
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
				// Relies on jsonlist opening with a header row, which the "NIL" start in
				// onPostExecute ensures.
				cntContent.addChild(ChildPos, curitem.get("id"), curitem.get("seoid"),curitem.get("title"), curitem.get("subtitle"), 
												curitem.get("image"), curitem.get("type"), curitem.get("url"), curitem.get("status"), 
												curitem.get("lang"), curitem.get("other"),1,0,curitem.get("vid"));
				ChildPos++;
			}
		}
		if(AddNode>0) adapter.addItem(cntContent);
		return startx;
	}
	/**
	 * Adds a header row each time "category-id" changes from the previous row, followed by one row
	 * per poll. Unlike the result tab, ids and titles are saved on every load, and an empty "list"
	 * still reaches the save and display steps.
	 */
	public void	onPostExecute(JSONObject json){
		JSONArray jsonarray;
		try {
			if(json.getJSONArray("list")!=null) {
				jsonarray = json.getJSONArray("list");
				// The page count is parsed and dropped; its only effect is that a missing "pages"
				// key throws JSONException and stops the parse.
				Integer.parseInt("0" + json.getString("pages"));
				// No real category id is expected to equal "NIL", so the first row always opens a
				// header.
				String PrevCatg="NIL";
				HashMap<String, String> map2 = new HashMap<String, String>();
				HashMap<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject json_results = jsonarray.getJSONObject(i);
					// Insert a category header row whenever the category changes
					if(!json_results.getString("category-id").equals(PrevCatg)){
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
												
						// Cloning keeps the stored row separate from map2, which is cleared and
						// refilled for the next header.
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
					// Ids and titles keep the order of the reply's polls, one entry per poll row.
					jsonIdlist.add(json_results.getString("seo-title"));
					jsonTitlelist.add(json_results.getString("title"));
						
					jsonlist.add((HashMap<String, String>) map.clone());
					CatgListLoaded=true;
				}
			}		
			// Runs after the loop only when no exception occurred; an empty list stores "[]".
			session.setKeyvalue("SpecialIds", jsonIdlist.toString());
			session.setKeyvalue("SpecialTitles", jsonTitlelist.toString());
			ShowList(0);
			list.setAdapter(adapter);
		} catch (JSONException e) {
		e.printStackTrace();
			if (userFunction.isConnectionAvailable(context)==false) {
				userFunction.ShowMSG(context, context.getString(R.string.err_netfail));
			} else {
				userFunction.ShowMSG(context, context.getString(R.string.err_unknown));
			}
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
