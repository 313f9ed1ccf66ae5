/*
 * Keeps app session data and settings in one private SharedPreferences file, with a single editor
 * that every write method shares. createLoginSession writes login data and ClearSession blanks it.
 * LogBasics writes start-up settings, and the generic set and get helpers handle small typed
 * values. Most keys are string resources resolved through the context. isLoggedIn, getUserDetails
 * and getDomain read the preferences directly, and getDomain uses the stored access list and
 * device id to pick the API base. logoutUser also ends the Facebook SDK session when the stored
 * login source is facebook.
 */
package com.ixvevel.itimes.itimespolls.library;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.Session;
import com.ixvevel.itimes.itimespolls.R;
import com.ixvevel.itimes.itimespolls.WelcomeActivity;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class SessionManagement {
	
	/**
	 * LogBasics stores OrgDomain under KEY_DOMAIN, and getDomain returns OrgApiDomain by default.
	 */
	private static final String OrgDomain = "http://www.pollsapp.example/";
	private static final String OrgApiDomain = "http://api.pollsapp.example";
    // Shared Preferences
    SharedPreferences pref;
    
    UserFunctions userFunction = new UserFunctions();
     
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
     
    // Context
    Context _context;
     
    // Shared pref mode
    int PRIVATE_MODE = 0;
     
    // Sharedpref file name
    private static final String PREF_NAME = "itimesFPPref";
     
    
    // Constructor
    public SessionManagement(Context context){
        // The editor is created once and reused, so pending puts from any method are saved by
        // whichever commit or apply runs next.
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    
    public void setLongKeyvalue(String keyname, long keyvalue){
    	editor.putLong(keyname, keyvalue);
    	editor.commit();
    }
    
    /**
     * apply queues the write in the background and returns at once, while the other setters use
     * commit, which writes before returning.
     */
    public void setjsonKeyvalue(String keyname, String keyvalue){
    	editor.putString(keyname, keyvalue);
    	editor.apply();
    }
    
    public void setKeyvalue(String keyname, String keyvalue){
    	editor.putString(keyname, keyvalue);
    	editor.commit();
    }
    
    /**
     * Returns defval when the key is absent. SharedPreferences throws ClassCastException if the
     * key holds another type, so each key must be read with the getter matching how it was
     * written.
     */
    public String getKeyvalue(String keyname, String defval){
    	return pref.getString(keyname, defval);
    }
    
    public long getLongKeyvalue(String keyname, long defval){
    	return pref.getLong(keyname, defval);
    }
    
    public int getIntKeyvalue(String keyname, int defval){
    	return pref.getInt(keyname, defval);
    }
    
    public void setIntKeyvalue(String keyname, int defval){
    	editor.putInt(keyname, defval);
    	editor.commit();
    }
    
    
    /**
     * Create login session
     * */
    public void createLoginSession(String uloginid, String name, String email, String image, String seoid, String logsrc, String token, String tsecret, String texpire, String gender, String dob, String fb, String tw){
        // Storing login value as TRUE
    	Date date = new Date();
    	// IS_LOGIN is the flag that isLoggedIn and checkLogin read.
    	editor.putBoolean(_context.getString(R.string.IS_LOGIN), true);
    	editor.putString(_context.getString(R.string.KEY_ULOGINID), uloginid);
        editor.putString(_context.getString(R.string.KEY_NAME), name);
        editor.putString(_context.getString(R.string.KEY_EMAIL), email);
        editor.putString(_context.getString(R.string.KEY_SEOID), seoid);
        editor.putString(_context.getString(R.string.KEY_IMAGE), image);
        editor.putString(_context.getString(R.string.KEY_LOGSRC), logsrc);
        editor.putString(_context.getString(R.string.KEY_TOKEN), token);
        editor.putString(_context.getString(R.string.KEY_TSECRET), tsecret);
        editor.putString(_context.getString(R.string.KEY_TEXPIRE), texpire);
        // Login time is stored as epoch milliseconds in string form, such as 1400000000000, not as
        // a long.
        editor.putString(_context.getString(R.string.KEY_LOGTIME), String.valueOf(date.getTime()));
        editor.putString(_context.getString(R.string.KEY_GENDER), gender);
        editor.putString(_context.getString(R.string.KEY_DOB), dob);
        editor.putString(_context.getString(R.string.KEY_LINKEDFB), fb);
        editor.putString(_context.getString(R.string.KEY_LINKEDTW), tw);
        editor.commit();
    }
        
    public void ClearSession(){
    	// Login fields are set to empty strings rather than removed, so getUserDetails afterwards
    	// returns empty values instead of null. KEY_ULOGINID and the LogBasics settings are left
    	// as stored.
    	editor.putBoolean(_context.getString(R.string.IS_LOGIN), false);
        editor.putString(_context.getString(R.string.KEY_NAME), "");
        editor.putString(_context.getString(R.string.KEY_EMAIL), "");
        editor.putString(_context.getString(R.string.KEY_SEOID), "");
        editor.putString(_context.getString(R.string.KEY_LOGSRC), "");
        editor.putString(_context.getString(R.string.KEY_IMAGE), "");
        editor.putString(_context.getString(R.string.KEY_TOKEN), "");
        editor.putString(_context.getString(R.string.KEY_TSECRET), "");
        editor.putString(_context.getString(R.string.KEY_TEXPIRE), "");
        editor.putString(_context.getString(R.string.KEY_TSECRET), "");
        editor.putString(_context.getString(R.string.KEY_LOGTIME), "");
        editor.putString(_context.getString(R.string.KEY_GENDER), "");
        editor.putString(_context.getString(R.string.KEY_DOB), "");
        editor.putString(_context.getString(R.string.KEY_LINKEDFB), "");
        editor.putString(_context.getString(R.string.KEY_LINKEDTW), "");
        editor.commit();
    }
    
    public void LogBasics(String tabs, String accessto, String basepath,  String refkey,  String reset, String splcaption, String Focus,  String RealTime, int InterAdCnt, String lang, String picx, String picy, String picsize){
    	
    	// reset is trimmed and compared ignoring case, so " Y " also clears. After editor.clear(),
    	// the commit below empties the whole file, login data included, before applying the puts,
    	// so only the values written here remain.
    	if(reset.trim().toLowerCase().equalsIgnoreCase("y")){
    		   editor.clear();
    	}
        editor.putString(_context.getString(R.string.KEY_DOMAIN), OrgDomain);
        // This is the device id that getDomain looks for in the access list.
        editor.putString(_context.getString(R.string.KEY_DEVICEID), android.os.Build.SERIAL);
        // This gives codename and release joined by a colon, for example REL:4.4.2 on a release
        // build.
        editor.putString(_context.getString(R.string.KEY_OSVER), android.os.Build.VERSION.CODENAME +":"+ android.os.Build.VERSION.RELEASE);
        editor.putString(_context.getString(R.string.KEY_TABS), tabs);
        editor.putString(_context.getString(R.string.KEY_ACCESSTO), accessto);
        editor.putString(_context.getString(R.string.KEY_BASEPATH), basepath);
        editor.putString(_context.getString(R.string.KEY_SPLCAPTION), splcaption);
        editor.putString(_context.getString(R.string.KEY_FOCUS), Focus);
        editor.putString(_context.getString(R.string.KEY_REFKEY), refkey);
        editor.putString(_context.getString(R.string.KEY_REALTIME), RealTime);
        // Stored as an int, so it must be read with getIntKeyvalue, not getKeyvalue.
        editor.putInt(_context.getString(R.string.KEY_INTERADCNTSKIP), InterAdCnt);
        editor.putString(_context.getString(R.string.KEY_LANG), lang);
        editor.putString(_context.getString(R.string.KEY_PICX), picx);
        editor.putString(_context.getString(R.string.KEY_PICY), picy);
        editor.putString(_context.getString(R.string.KEY_PICSIZE), picsize);
        editor.commit();
    }
    
     
    /**
     * Check login method will check user login status
     * If false it will redirect user to login page
     * Else won't do anything
     * */
    public void checkLogin(){
        // Check login status
        if(!this.isLoggedIn()){
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, WelcomeActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
             
            // Staring Login Activity
            _context.startActivity(i);            
        }
         
    }
    
    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserDetails(){
        // Map keys are the resolved resource strings. A value is null when its key was never
        // stored.
        HashMap<String, String> user = new HashMap<String, String>();
        // user name
        user.put(_context.getString(R.string.KEY_NAME), pref.getString(_context.getString(R.string.KEY_NAME), null));
         
        // user email id
        user.put(_context.getString(R.string.KEY_EMAIL), pref.getString(_context.getString(R.string.KEY_EMAIL), null));
        
        user.put(_context.getString(R.string.KEY_SEOID), pref.getString(_context.getString(R.string.KEY_SEOID), null));
        
        user.put(_context.getString(R.string.KEY_TOKEN), pref.getString(_context.getString(R.string.KEY_TOKEN), null));
        
        user.put(_context.getString(R.string.KEY_LOGSRC), pref.getString(_context.getString(R.string.KEY_LOGSRC), null));
        
        user.put(_context.getString(R.string.KEY_IMAGE), pref.getString(_context.getString(R.string.KEY_IMAGE), null));
        
        user.put(_context.getString(R.string.KEY_DEVICEID), pref.getString(_context.getString(R.string.KEY_DEVICEID), null));
        
        user.put(_context.getString(R.string.KEY_OSVER), pref.getString(_context.getString(R.string.KEY_OSVER), null));
        
        // return user
        return user;
    }
     
    /**
     * Clear session details
     * */
    public void logoutUser(){
    	
    	
    	//IF LOGIN FROM FB ...
    	if(pref.getString(_context.getString(R.string.KEY_LOGSRC), "").equalsIgnoreCase("facebook")){
   		 
		    // The active SDK session, if there is one, is closed and its cached token cleared
		    // before local data is blanked.
		    Session CurSession = Session.getActiveSession();
		    if(CurSession != null){
		        CurSession.closeAndClearTokenInformation();
		    }
   	    }
    	
    	this.ClearSession();
        // ClearSession has already committed, so this commit only saves puts still pending on the
        // shared editor.
        editor.commit();
    }
    
    public void HitLogout(){
    }
     
    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn(){
        // Reads false until createLoginSession stores true. After ClearSession, or after a
        // LogBasics reset removes the key, it reads false again.
        return pref.getBoolean(_context.getString(R.string.IS_LOGIN), false);
    }
    
    // Get logged in language
    public String getLang(){
    	
    	// Reads the literal key lang, not a resource-derived key.
    	return pref.getString("lang", "");
    }
    
    public String LinkedFB(){
       // Returns the value createLoginSession stored, or an empty string when the key is absent.
       return pref.getString(_context.getString(R.string.KEY_LINKEDFB), "");
    }
    
    //GET IF TW LINKED
    public String LinkedTW(){
        return pref.getString(_context.getString(R.string.KEY_LINKEDTW), "");
     }
    
    public String getDomain(){
    	
    	// The comma-separated access list is read from the literal key accessto.
    	String[] UserAccess = pref.getString("accessto", "").split(",");
        String CurDevice = pref.getString(_context.getString(R.string.KEY_DEVICEID), "");  
        String CurApiDomain = OrgApiDomain;
        //CHECKING IF USERDEVICE LISTED
        if(UserAccess.length > 0 && Arrays.asList(UserAccess).contains(CurDevice)){
        	// The base path stored by LogBasics is returned as given, or an empty string if it was
        	// never stored.
        	CurApiDomain = pref.getString(_context.getString(R.string.KEY_BASEPATH), "");
		}
        return CurApiDomain;
    }
 
}
