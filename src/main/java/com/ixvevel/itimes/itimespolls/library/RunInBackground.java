/*
 * Runs one HTTP request off the UI thread and passes the parsed JSON reply to a callback supplied
 * by the caller. The caller passes a single list. Its first pair carries the URL, its second the
 * method, and the remaining pairs are form parameters. doInBackground splits the list and performs
 * either a GET or a form-encoded POST, leaving the body in the static stream is. It then reads
 * that stream into the static json string and parses it into jObj. On a network, read or parse
 * failure a fixed failed-status object is built instead, and onPostExecute forwards whichever
 * object was returned.
 */
package com.ixvevel.itimes.itimespolls.library;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RunInBackground extends AsyncTask<ArrayList<NameValuePair>, Void, JSONObject> {
     /**
      * These four fields are static, so every task instance reads and writes the same values, and
      * jObj keeps the last result until it is assigned again.
      */
     static InputStream is = null;
     static JSONObject jObj = null;
	 static JSONObject jarrayObj = null;
     static String json = "";
     /**
      * Set once by the constructor and called only from onPostExecute.
      */
     DoSomething myDoSomethingCallBack;
     UserFunctions userFunction = new UserFunctions();
        
        // region Interface Callback
        public interface DoSomething{
            public void  onPostExecute(JSONObject result);
            public void  doInBackground();
        }
        //endregion
        
        
        public RunInBackground(DoSomething callback){
            myDoSomethingCallBack = callback;
        }
        
        @Override
        protected JSONObject doInBackground(ArrayList<NameValuePair>... nv) {
            
           // first pair is the URL, second the HTTP method, the rest are request parameters
           ArrayList<NameValuePair> nvPairs = nv[0]; 
           List<NameValuePair> params = new ArrayList<NameValuePair>();
           String DomUrl = "";
           String DomMethod = "";
           Boolean JobSuccess = true;
           int Ui = 0;
           // Only the position in the list matters, not the pair names. For example, [(url, U),
           // (method, POST), (qid, 7)] gives DomUrl U, DomMethod POST and params [qid=7]. A
           // one-pair list leaves DomMethod empty.
           for (NameValuePair nvp : nvPairs){
               String name = nvp.getName();
               String value = nvp.getValue();
               if(Ui == 0){
                   DomUrl = value;
               }else if (Ui == 1){
                   DomMethod = value;
               }else{
                   params.add(new BasicNameValuePair(name, value));
               }
               Ui++;
           }
           
           // Only the exact string GET selects this branch. Anything else, including lowercase or
           // empty, takes the POST branch. The GET is built from DomUrl alone, so params are not
           // sent on this path.
           if("GET".equals(DomMethod)){
        	   
	           StringBuilder builder = new StringBuilder(); 
	           HttpGet getRequest = new HttpGet(DomUrl);
	           try{
	        	 
	        	 //HITTING
	             DefaultHttpClient client = new DefaultHttpClient();
	             HttpResponse response =  client.execute(getRequest);
	             
	             /*Checking response */ 
	             StatusLine statusLine = response.getStatusLine(); 
	             int statusCode = statusLine.getStatusCode();
	             // Only status 200 is read. Any other status marks failure and leaves is
	             // unassigned for this call.
	             if(statusCode == 200){
	            	 HttpEntity entity = response.getEntity();
	            	 InputStream content = entity.getContent();
	            	 // Lines are joined without separators. The text is decoded and re-encoded as
	            	 // ISO-8859-1, which maps each byte to one char and back, so the body bytes
	            	 // reach the UTF-8 reader below unchanged.
	            	 BufferedReader reader = new BufferedReader(new InputStreamReader(content, "iso-8859-1")); 
	            	 String line;
	            	 while((line = reader.readLine()) != null){
	            		 builder.append(line); 
	            	 }
	            	 // hand the body to the shared parsing below
	            	 is = new ByteArrayInputStream(builder.toString().getBytes("iso-8859-1"));
	             }else{ 
	            	 JobSuccess = false;
	            	 userFunction.LogMe("==>", "Failed to get file");
	             }
	             //END HIT
	             
	             
	           } 
	           catch(ClientProtocolException e){
	        	   e.printStackTrace(); 
	        	   JobSuccess = false;
	           } 
	           catch(IOException e){ 
	        	   e.printStackTrace();
	        	   JobSuccess = false;
	           }
           
           }else{
        	   
        	   try {
                   // defaultHttpClient
                   DefaultHttpClient httpClient = new DefaultHttpClient();
                   HttpPost httpPost = new HttpPost(DomUrl);
         
                   // Parameters travel URL-encoded as UTF-8 in the request body. The POST response
                   // status is not checked, so any returned body goes on to parsing.
                   httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
         
                   HttpResponse httpResponse = httpClient.execute(httpPost);
                   HttpEntity httpEntity = httpResponse.getEntity();
                   is = httpEntity.getContent(); 
               
               } 
               
               
               catch (UnsupportedEncodingException e){
                   e.printStackTrace();
                   JobSuccess = false;
               } 
               catch (ClientProtocolException e){
                   e.printStackTrace();
                   JobSuccess = false;
               } 
               catch (IOException e){
                   e.printStackTrace();
                   JobSuccess = false;
               } 
           }
             
        // The stream is read as UTF-8 to the end and is closed in finally, whether the read
        // succeeds or not.
        if(JobSuccess == true){   
	        try{
	
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"),8);
	            StringBuilder sb = new StringBuilder();
	            String line = null;
	            while ((line = reader.readLine()) != null) {
	                sb.append(line);
	            }
	            json = sb.toString();
	        }catch(Exception e){
	        	userFunction.LogMe("Buffer Error", "Error converting result " + e.toString());
	        	JobSuccess = false;
	        }finally{
	        	try{ is.close(); }catch(IOException e){}
	        }
	
	        // A top-level array is wrapped so it can be parsed as an object, which org.json allows
	        // with the unquoted key. For example, [1,2] becomes an object whose list key holds
	        // [1,2].
	        if(json.startsWith("["))json = "{ list : " + json + " }";	
	        
	        // try parse the string to a JSON object
	        try {
	            jObj = new JSONObject(json);
	        } catch (JSONException e) {
	            userFunction.LogMe("JSON Parser", "Error parsing data " + json + " :::" + e.toString());
	            JobSuccess = false;
	        }
        }else{
        	
        	JobSuccess = false;
        	try{
        		jObj = new JSONObject("{\"status\": \"failed\",\"message\": \"Invalid Data.\"}");
        	}catch (JSONException e) {}
        }
        
        // A failure in either request branch, the read or the parse replaces jObj here with the
        // generic failed object, so callers see this message on all of those paths.
        if(JobSuccess == false){
        	try{
        		jObj = new JSONObject("{\"status\": \"failed\",\"message\": \"Oops! an error occurred, please try again.\"}");
        	}catch (JSONException e) {}
        }
        
       return jObj;
    }

   @Override
   protected void onPostExecute(JSONObject result) {
       // AsyncTask runs this on the UI thread after doInBackground and passes in its return value.
       myDoSomethingCallBack.onPostExecute(result);
       /*This posts the processed result 
         to the method which called this task originally.*/
   }
}
