/*
 * Adapts a list of NavDrawerItem entries to drawer rows. It inflates drawer_list_item only when no
 * recycled view is passed in, and it sets the icon and title for each position.
 */
package com.ixvevel.itimes.itimespolls.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevel.itimes.itimespolls.R;
import com.ixvevel.itimes.itimespolls.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * Drawer rows, each with its icon and title.
 */
public class NavDrawerListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is kept by reference, so later changes to it reach getCount and getView.
	 */
	private ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	public int getCount() {
		return navDrawerItems.size();
	}

	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an item only while the list order
		// is unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent for layout params but not attached, because the list
			// view adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.nav_icon)).setImageResource(navDrawerItems.get(position).getIcon());
		((TextView) convertView.findViewById(R.id.nav_title)).setText(navDrawerItems.get(position).getTitle());
		// A returned view may come back for another position, so both fields are set on every
		// call, not only after inflating.
		return convertView;
	}
}
