/*
 * An adapter that turns an append-only list of child entries into list rows, choosing each row's
 * layout from the entry's view type. addItem appends an entry and tells the attached list to
 * refresh. getView reads the entry at the requested position and builds one of two rows. Type 0 is
 * a plain text row. Type 1 is an image row wrapped inside a horizontal list, with the picture
 * fetched through the image loader.
 */
package com.ixvevel.itimes.itimespolls.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevel.itimes.itimespolls.R;
import com.ixvevel.itimes.itimespolls.library.HorizontalListView;
import com.ixvevel.itimes.itimespolls.library.ImageLoader;

import java.util.ArrayList;

public class ChildAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<dataContent.childContent> data = new ArrayList<dataContent.childContent>();
    private LayoutInflater inflater=null;
    public ImageLoader imageLoader;
	/**
	 * Set on each getView call to the horizontal list found or inflated for that row, so it only
	 * ever refers to the most recently built row.
	 */
	HorizontalListView Hlistview;    

    public ChildAdapter(Activity mact) {
    	activity=mact; 
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }
    public void addItem(final dataContent.childContent item) {
        data.add(item);
        notifyDataSetChanged();
    }	
    public int getCount() {        
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself (boxed as an Integer), not the entry stored there.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View rowvi=convertView;
        // For a view type other than 0 or 1 no case matches, and the convertView passed in is
        // returned unchanged.
        int vType = data.get(position).getCViewType();
	        // Each row is built afresh: a recycled convertView may hold another entry or view type.
	            switch (vType) {
	            case 0:
							rowvi = inflater.inflate(R.layout.row_text, parent, false);
	            	 		TextView textFld=(TextView)rowvi.findViewById(R.id.text);;
				            textFld.setText(data.get(position).getCTitle());
				            Hlistview  = (HorizontalListView)rowvi.findViewById(R.id.Horzlistview);
	                   break;	
	            case 1:
							// The item sits in its own horizontal set, which is the row returned.
							Hlistview = (HorizontalListView) inflater.inflate(R.layout.list_horizset, parent, false);
							rowvi = inflater.inflate(R.layout.row_listview_item, parent, false);
				            TextView textFld1=(TextView)rowvi.findViewById(R.id.text);
				            ImageView imageFld=(ImageView)rowvi.findViewById(R.id.image);
				            textFld1.setText(data.get(position).getCTitle());
				           
							// An empty image string gets a fixed loading graphic, so the image
							// field is still given something to display.
							if(data.get(position).getCImage().length()>0) {
								imageLoader.DisplayImage(data.get(position).getCImage(), imageFld);	
				            } else {
								imageLoader.DisplayImage("http://images.example/assets/images/loadingSmallest.gif", imageFld);	            	
				            } 
				            Hlistview.addView(rowvi);
				            // The horizontal list now holding the item replaces the item view as
				            // the row handed back to the list.
				            rowvi = Hlistview;
	        }
		return rowvi;

    }	
}
