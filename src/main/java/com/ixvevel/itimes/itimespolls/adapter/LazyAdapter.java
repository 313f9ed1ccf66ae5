/*
 * Backs a list of top-level entries whose rows take one of four layouts, picked by each entry's
 * view type. These are a titled group of child items, a question with an HTML answer, a selectable
 * post tile with number, image and an info or video button, and a compact on/off selected-post
 * row. Adding, removing, clearing and repositioning entries call notifyDataSetChanged so the list
 * redraws; SetState and SetValue do not. Type 2 rows cast the activity to PostActivity for alpha
 * changes, video and info popups, so the adapter must be built with that activity there. Fonts and
 * the image loader are created once and shared by every row.
 */
package com.ixvevel.itimes.itimespolls.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevel.itimes.itimespolls.PostActivity;
import com.ixvevel.itimes.itimespolls.R;
import com.ixvevel.itimes.itimespolls.library.HorizontalListView;
import com.ixvevel.itimes.itimespolls.library.ImageLoader;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    private Typeface norfontbold;
    private Typeface norfont;
    private Typeface norHinfont;
    private ArrayList<dataContent> data = new ArrayList<dataContent>();
    private dataContent Dryitem;
    private LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    HorizontalListView Hlistview;
    private Context context;
    private int numpadding;
    private int curPosition;
    public LazyAdapter(Activity mact) {
    	activity=mact; 
    	curPosition = 0;
    	context = mact.getApplicationContext();
		// Loading the three typefaces once here lets every row reuse them instead of reading
		// assets on each getView call.
		norfont = Typeface.createFromAsset(mact.getAssets(),mact.getString(R.string.font_english));
		norfontbold = Typeface.createFromAsset(mact.getAssets(),mact.getString(R.string.font_englishBold));
		norHinfont = Typeface.createFromAsset(mact.getAssets(),mact.getString(R.string.font_hindi)); 
		// The resource string must hold an integer, or parseInt throws NumberFormatException and
		// construction fails.
		numpadding =Integer.parseInt(mact.getString(R.string.numfontpadding));
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }
    
    public void addItem(final dataContent item) {
        data.add(item);
        notifyDataSetChanged();
    }	
    /**
     * Only the entry's stored position field changes; the entry keeps its place in the list.
     */
    public void setPosition(final int position,final int newpos) {
        data.get(position).setPosition(newpos);
        notifyDataSetChanged();
    }    
    /**
     * Each key is compared case-insensitively against a fixed set of field names, so getValue(0,
     * "Title") returns entry 0's title. An unknown key returns the empty string. Unlike
     * dataContent.setValue, "vid" is not among the keys.
     */
    public String getValue(int position,String key) {
        String Result = "";
    	if(key.equalsIgnoreCase("title")) {
    		Result = data.get(position).getTitle();
    	}
    	if(key.equalsIgnoreCase("subtitle")) {
    		Result = data.get(position).getSubTitle();
    	}
    	if(key.equalsIgnoreCase("image")) {
    		Result = data.get(position).getImage();
    	}
    	if(key.equalsIgnoreCase("id")) {
    		Result = data.get(position).getId();
    	}
    	if(key.equalsIgnoreCase("seoid")) {
    		Result = data.get(position).getSeoId();
    	}    	   	    	    	
    	if(key.equalsIgnoreCase("status")) {
    		Result = data.get(position).getStatus();
    	}
    	if(key.equalsIgnoreCase("type")) {
    		Result = data.get(position).getType();
    	}
    	if(key.equalsIgnoreCase("lang")) {
    		Result = data.get(position).getLang();
    	}
    	if(key.equalsIgnoreCase("other")) {
    		Result = data.get(position).getOther();
    	}   	    	    	    	
    	if(key.equalsIgnoreCase("url")) {
    		Result = data.get(position).getUrl();
    	}
    	if(key.equalsIgnoreCase("showno")) {
    		Result = data.get(position).getShowNo();
    	}    	    	
		return Result;
    	
    }
     /**
      * Later entries move down one index; a position outside the list throws from
      * ArrayList.remove.
      */
     public void DelItem(int position) {
     	data.remove(position);
        notifyDataSetChanged();
    }   
    
    public void ClearData() {
    	data.clear();
        notifyDataSetChanged();
    } 
    
    /**
     * No refresh is triggered, so the caller must notify the list for the row's look to follow the
     * new state.
     */
    public void SetState(int Pos,boolean state) {
    	data.get(Pos).setSelected(state);
    }
    /**
     * Like SetState, this only edits the entry; displayed rows change after the next refresh.
     */
    public void SetValue(int Pos,String skey,String sVal) {
    	data.get(Pos).setValue(skey,sVal);
    }    
    public boolean GetState(int Pos) {
    	return data.get(Pos).getSelected();
    }    
    public int getCount() {        
        return data.size();
    }
    public Object getItem(int position) {
        return position;
    }
    /**
     * Always returns 0, whatever the entries.
     */
    public int getItemPosition() {
        return 0;
    }    

    public long getItemId(int position) {
        return position;
    }
    public String getSeoId(int pos) {
    	return data.get(pos).getSeoId();
    }
    public String getId(int pos) {
    	return data.get(pos).getId();
    }    
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowvi=convertView;
		// A view type outside 0 to 3 matches no case, and the convertView is returned as given.
		int vType = data.get(position).getViewType();
		// Copied into a final local so the anonymous click listeners below can capture this row's
		// position.
		final int CurOpt = position;
        
            switch (vType) {
            case 0:
            			// A recycled row is reused as is; only a null convertView inflates a fresh
            			// group row.
            			if(convertView==null)
            				rowvi = inflater.inflate(R.layout.row_text, parent, false);
            			TextView GrptextFld=(TextView)rowvi.findViewById(R.id.Grouptext);	
			            GrptextFld.setText(data.get(position).getTitle());			                
            			LinearLayout Items_Listview = (LinearLayout)rowvi.findViewById(R.id.Items_List);
						// A reused row still holds the child views of the entry it showed before,
						// so clearing first keeps children from piling up.
						Items_Listview.removeAllViews();
            			// One child row is inflated per child and appended in order, so a group
            			// whose count is 3 shows 3 stacked items. The loop uses getChildCount, the
            			// counter kept by addChild.
            			for(int i=0;i<data.get(position).getChildCount();i++) {
            					View ChildView= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_listview_item,null);
								String itemlang = data.get(position).getChild(i).getCLang();
								TextView textFld =(TextView)ChildView.findViewById(R.id.text);
		            			// Besides the child's own font, the first child's language picks
		            			// the group title font: "hindi" (any case) gives the bold Hindi
		            			// face, anything else the bold English face.
		            			if(itemlang.equalsIgnoreCase("hindi")) {
		            					textFld.setTypeface(norHinfont);
		            					if(i==0)
		            						GrptextFld.setTypeface(norHinfont,Typeface.BOLD);		            					
		            			} else {
		            					textFld.setTypeface(norfont);
		            					if(i==0)
		            						GrptextFld.setTypeface(norfontbold,Typeface.BOLD);		      
		            			}
		            			ImageView imageFld=(ImageView)ChildView.findViewById(R.id.image);
				            	textFld.setText(data.get(position).getChild(i).getCTitle());
				            	if(data.get(position).getChild(i).getCImage().length()>0) {
									String imgFile = data.get(position).getChild(i).getCImage();
									imageLoader.DisplayImage(imgFile, imageFld);			      
				            	} else {
									imageLoader.DisplayImage("http://images.example/assets/images/loadingSmallest.gif", imageFld);
				            	}
			               		// Tapping a child's image opens the post screen for that child's
			               		// Id and SeoId; the positions and empty extra are just stored in
			               		// the listener.
			               		imageFld.setOnClickListener(new ExtraOnClickListner(activity.getApplicationContext(),
			               													position,
			               													i,
			               													data.get(position).getChild(i).getCId(),
			               													data.get(position).getChild(i).getCSeoId(),
			               													""));
			               		Items_Listview.addView(ChildView);
				            
				         } 
            	   break;
            case 1:
				            if(convertView==null) 
				            		rowvi = inflater.inflate(R.layout.row_faq, parent, false);
				            TextView GrptextFld1=(TextView)rowvi.findViewById(R.id.Quest);
				            TextView textFld1=(TextView)rowvi.findViewById(R.id.Data);
				            GrptextFld1.setText(data.get(position).getTitle());
				            GrptextFld1.setTypeface(null,Typeface.BOLD);
				            // The subtitle is parsed as HTML, so its tags are rendered rather than
				            // shown as text.
				            textFld1.setText(Html.fromHtml(data.get(position).getSubTitle()));
           				    			            
            	   break;            	   
            case 2: {
				            String status = data.get(position).getStatus();
							if(convertView==null) 
								rowvi = inflater.inflate(R.layout.list_postitem, parent, false);
		            		ImageView imageFld=(ImageView)rowvi.findViewById(R.id.item_picture);
		            		String imgFile = data.get(position).getImage();
			            	imageLoader.DisplayImage(imgFile, imageFld);
				            imageFld.setVisibility(View.VISIBLE);		            	
				            TextView textFld=(TextView)rowvi.findViewById(R.id.item_title);
				            TextView Pos_Txt = (TextView)rowvi.findViewById(R.id.Num);
				            RelativeLayout NumPanel = (RelativeLayout)rowvi.findViewById(R.id.Num_panel);
				            ImageView Sel_Image = (ImageView)rowvi.findViewById(R.id.sep_button);
				            ImageView Info_Btn = (ImageView)rowvi.findViewById(R.id.zoom_button);
				            ImageView Vid_btn = (ImageView)rowvi.findViewById(R.id.video_button);				            
				            String itemlang = data.get(position).getLang();
				            String isVideo = data.get(position).getVid();
				            boolean state = data.get(position).getSelected();
							Pos_Txt.setText(data.get(position).getShowNo());		            
		            		if(itemlang.equalsIgnoreCase("hindi")) {
		            				Pos_Txt.setTypeface(norHinfont);
		            		} else {
		            				Pos_Txt.setTypeface(norfont);
		            		}
		            		// The number panel shows when the entry is selected or its status is
		            		// "result". A selected non-result entry gets SetAlpha with an empty
		            		// flag, and a result entry hides the selection marker. An entry that
		            		// is neither hides the panel and gets SetAlpha with "YES". For
		            		// example, unselected with status "result" shows the panel without the
		            		// marker.
		            		if (state || status.equalsIgnoreCase("result")) {
		            				NumPanel.setVisibility(View.VISIBLE);
		            				if(!status.equalsIgnoreCase("result")) {
		            					((PostActivity) activity).SetAlpha(imageFld,"",null);		            								            					
		            				} else {
		            							Sel_Image.setVisibility(View.GONE);
		            						
		            				}
				            } else {
								NumPanel.setVisibility(View.INVISIBLE);
								((PostActivity) activity).SetAlpha(imageFld,"YES",null);		
				            }
				            // A non-empty video id shows the video button and hides the info
				            // button; an empty one does the reverse, so exactly one of the two is
				            // visible.
				            if(isVideo.length()>0) {
				            	Info_Btn.setVisibility(View.GONE);
				            	Vid_btn.setVisibility(View.VISIBLE);
				            	Vid_btn.setOnClickListener(new View.OnClickListener() {
				                  
					            	public void onClick(View v) {
											// The entry is read at click time through the captured
											// position, so edits made with SetValue after drawing
											// are seen.
											String Vid = data.get(CurOpt).getVid();
											((PostActivity) activity).startVideo(Vid);
					            	}
					            
					            });				            		
				            } else {
				            	Info_Btn.setVisibility(View.VISIBLE);
				            	Vid_btn.setVisibility(View.GONE);
				            	Info_Btn.setOnClickListener(new View.OnClickListener() {
				                  
					            	public void onClick(View v) {
					            		String Uname = data.get(CurOpt).getTitle();
										String itemlang = data.get(CurOpt).getLang();
										ArrayList<String> ulist = data.get(CurOpt).getPicList();
										String uDesc = data.get(CurOpt).getOther();					            			
										// The info popup is always given an empty video URL.
										String vUrl = "";
										((PostActivity) activity).showInfoPopup(Uname,ulist,uDesc,vUrl,itemlang);
					            	}
					            
					            });				            	
				            }
				            textFld.setText(data.get(position).getTitle());
            		break;
            }
            case 3:
				    			    if(convertView==null) 
				    			    		rowvi = inflater.inflate(R.layout.selected_post, parent, false);
				    			    boolean state = data.get(position).getSelected();
				    				FrameLayout fmOn =(FrameLayout)rowvi.findViewById(R.id.data_on);
				    				FrameLayout fmOff =(FrameLayout)rowvi.findViewById(R.id.data_off);
					    			// Selected rows show the on frame with picture and number,
					    			// others the off frame with number only. Both numbers are
					    			// position plus one, so the first row reads 1.
					    			if(state) {
												fmOff.setVisibility(View.GONE);
												fmOn.setVisibility(View.VISIBLE);
						            	TextView textFld=(TextView)rowvi.findViewById(R.id.NumOn);
						            	textFld.setText(String.valueOf(position+1));			            	
						            	ImageView Sel_Image=(ImageView)rowvi.findViewById(R.id.item_picture);
						            	String imgFile = data.get(position).getImage();
						            	if(imgFile.length()>0) {
						            		imageLoader.DisplayImage(imgFile, Sel_Image);
						            		Sel_Image.setVisibility(View.VISIBLE);		
						            	} else {
						            			// With no image the picture gets a white background
						            			// instead, and its visibility is left as it was.
						            			Sel_Image.setBackgroundResource(R.drawable.whitebg);		            			
						            	}
					    			} else {
					    							fmOn.setVisibility(View.GONE);
													fmOff.setVisibility(View.VISIBLE);
							            	TextView textFld=(TextView)rowvi.findViewById(R.id.NumOff);
							            	textFld.setText(String.valueOf(position+1));
					    			}
		            		break;
            	
            }	
   	 	            
		return rowvi;

    }
    
}
