/*
 * Pages through a list of image addresses, inflating one preview layout per page and loading its
 * image through the image loader. The list passed to the constructor is kept as is, so AddData,
 * SetData and ClearData also change the caller's list, and each then refreshes the pager.
 */
package com.ixvevel.itimes.itimespolls.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvevel.itimes.itimespolls.R;
import com.ixvevel.itimes.itimespolls.library.ImageLoader;

import java.util.ArrayList;

public class slidePreviewAdapter extends PagerAdapter {
	 private ArrayList<String> data;	
	 Context mContext;
	 private ImageLoader imageLoader;
	 LayoutInflater mLayoutInflater;
	 String[] mResources;

	
    public slidePreviewAdapter(Context context,ArrayList<String> ImageData) {
        mContext = context;
        data = ImageData;
        imageLoader=new ImageLoader(mContext);
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }	
	@Override
	public int getCount() {
		return data.size();
	}
	public void AddData(String ImageData) {
		data.add(ImageData);
        notifyDataSetChanged();
	}
	public void SetData(int position,String ImageData) {
		data.set(position,ImageData);
        notifyDataSetChanged();
	}	
	public void ClearData() {
		data.clear();
        notifyDataSetChanged();
	}		
	@Override
	public int getItemPosition(Object object){
	    // Returning POSITION_NONE makes the pager rebuild every page on each refresh, so a SetData
	    // change reaches pages already shown.
	    return POSITION_NONE;
	}	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View itemView = mLayoutInflater.inflate(R.layout.preview_image, container, false);
		ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
		imageLoader.DisplayImage(data.get(position).toString(), imageView);
		container.addView(itemView,0);
		return itemView;
	}	
 @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast, like the one in isViewFromObject, requires the preview layout's root view to
        // be a LinearLayout.
        container.removeView((LinearLayout) object);
    } 

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((LinearLayout) object);
	}
}
