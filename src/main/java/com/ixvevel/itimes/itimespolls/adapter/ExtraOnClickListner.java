/*
 * A click listener that opens the post screen for one entry, passing that entry's Id and SeoId as
 * string extras under the keys "Id" and "SeoId".
 */
package com.ixvevel.itimes.itimespolls.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixvevel.itimes.itimespolls.PostActivity;

public class ExtraOnClickListner implements View.OnClickListener {
		private String Id;
		private String SeoId;
		private String Extra;
		private Context mcontext;
		private int datapos;
		private int childpos;
		public ExtraOnClickListner(Context _context,int datapos,int childpos,String Id,String SeoId,String Extra) {
			this.datapos = datapos;
			this.childpos = childpos;
			this.Id= Id;
			this.SeoId= SeoId;
			this.Extra= Extra;
			mcontext =_context;
		}
		@Override
		public void onClick(View v) {
			Intent detailactivity = new Intent(mcontext,  PostActivity.class);
			// The new-task flag is required because the context may be an application context
			// rather than an activity, as LazyAdapter passes, and starting an activity from such a
			// context needs it.
			detailactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle extras = new Bundle();
			extras.putString("Id", Id); 
			extras.putString("SeoId", SeoId);     
			detailactivity.putExtras(extras);
			mcontext.startActivity(detailactivity);
		}
	
}
