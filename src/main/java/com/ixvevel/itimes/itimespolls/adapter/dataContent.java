/*
 * Holds one top-level list entry: descriptive strings, flags and counters read by the adapters, a
 * list of picture names, and a list of child entries. Children are made only through addChild,
 * which builds an inner childContent tied to this entry and bumps a separate child counter. String
 * fields can be changed by key through setValue, while view type, position, order and selection
 * have their own setters. A new entry starts unselected, with no children or pictures and a show
 * number of "0".
 */
package com.ixvevel.itimes.itimespolls.adapter;

import java.util.ArrayList;

public class dataContent {

	 private String mId;
	 private String mSeoId;
	 private String mTitle;
	 private String mSubTitle;
	 private String mImage;
	 private String mLang;
	 private String mOther;
	 private String mType;
	 private String mUrl;
	 private String mStatus;
	 private String mVid;	 
	 private String mShowNo;
	 /**
	  * Children must be added through addChild to keep mchildCount in step, since getChildCount
	  * reports that counter and not the list size.
	  */
	 public ArrayList<childContent> mchild;
	 private boolean mSelected;
	 /**
	  * getPicList hands out this same list, so callers that change it change this entry's
	  * pictures.
	  */
	 public  ArrayList<String> mPicList;	 
	 /**
	  * Counts addChild calls; it is kept apart from mchild and never decremented here.
	  */
	 private int mchildCount;
	 
	 private int mViewType; 
	 private int mposition;
	private int mOrder;
	    
	    public dataContent(final int Pos,
	    				 final String Id,
	    				 final String SeoId,
	    				 final String Title,
	    				 final String Subtitle,
	    				 final String Image,
	    				 final String Type,
	    				 final String Url,
	    				 final String Status,
	    				 final String lang,
	    				 final String Other,
	    				 final int VwType,
	    				 final int ord,
	    				 final String Vid) {
	    				 	 		    	
			mposition = Pos;
	    	mId = Id;
	    	mSeoId = SeoId;
			mTitle = Title;
			mSubTitle = Subtitle;			
			mImage = Image;
			mType = Type;
			mUrl = Url;
			mStatus = Status;
			mLang = lang;
			mOther = Other;
			mViewType = VwType;
			mchildCount = 0;
			mOrder =ord;
			mSelected = false;
			mVid = Vid;
			mPicList = new ArrayList<String>();
			mchild = new ArrayList<childContent>();
			// The show number starts as the string "0" and changes only through setValue with the
			// key "showno".
			mShowNo = "0";
	    }
	    public void addChild(final int Pos,
	    				 final String Id,
	    				 final String SeoId,
	    				 final String Title,
	    				 final String Subtitle,
	    				 final String Image,
	    				 final String Type,
	    				 final String Url,
	    				 final String Status,
	    				 final String lang,
	    				 final String Other,
	    				 final int VwType,
	    				 final int ord,
	    				 final String vid) {
			mchildCount++;
			mchild.add(new childContent(Pos,Id,SeoId,Title,Subtitle,Image,Type,Url,Status,lang,Other,VwType,ord,vid));	    				 	
	   }
	    public ArrayList<String> getPicList() {
 	    	return mPicList;
	    }   	 
	    public void addPic(String NewPic) {
	    	mPicList.add(NewPic);
		}
		/**
		 * Any index outside 0 to size-1, such as -1 or size, returns Defval instead of throwing.
		 */
		public String getPic(int index,String Defval) {
			String filenm = Defval;
			if((index>-1) && (index<mPicList.size())) {
				filenm = mPicList.get(index);
			} 
			return filenm;
		} 
		public void clearPic() {
			mPicList.clear();		
		} 
		/**
		 * Takes an int, so this removes by index; an index out of range throws.
		 */
		public void DelPic(int mindex) {
			mPicList.remove(mindex);		
		} 	   	
		public int getPicCount() {
			return mPicList.size();
		} 
		/**
		 * Searches case-insensitively and stops at the first match. With ["A.jpg", "a.JPG"],
		 * looking up "a.jpg" gives 0; no match gives -1.
		 */
		public int getPicPos(String pic) {
			int found = -1;
			for (int idx = 0; idx < mPicList.size(); idx++) {
				if(mPicList.get(idx).equalsIgnoreCase(pic)) {
					found = idx;
					break;
				}
			}
			return  found;
		}		
		public int getPos() {
	        return mposition;
	    }	    
	    public String getId() {
	        return mId;
	    }
	    public String getSeoId() {
	        return mSeoId;
	    }	    
	    public String getTitle() {
	        return mTitle;
	    }
	
	    public String getSubTitle() {
	        return mSubTitle;
	    }	    
	    public String getImage() {
	        return mImage;
	    }
	    public String getType() {
	        return mType;
	    }
	    public String getStatus() {
	        return mStatus;
	    }	    
	    public String getLang() {
	        return mLang;
	    }
	    public String getVid() {
	        return mVid;
	    }	    
	    public String getOther() {
	        return mOther;
	    }
	    public String getUrl() {
	        return mUrl;
	    }	    
	    public int getViewType() {
	        return mViewType;
	    }
	    public int getChildCount() {
	        return mchildCount;
	    }	    
	    public int getOrder() {
	        return mOrder;
	    }	
	    public String getShowNo() {
	        return mShowNo;
	    }		    
	    public boolean getSelected() {
	        return mSelected;
	    }					    	    	
	    public void setSelected(final boolean Boolval) {
	        mSelected = Boolval;
	    }		    
	    public void setViewType(final int type) {
	        mViewType = type;
	    }	     
	    public void setPosition(final int pos) {
	        mposition = pos;
	    }	    
  	    public void setOrder(final int Ord) {
  	        mOrder = Ord;
  	    }	    
  	    /**
  	     * Every key is tested in turn, case-insensitively, and an unknown key changes nothing.
  	     * Position, view type, order and selection are not reachable this way.
  	     */
  	    public void setValue(String key,String Value) {
  	    	
  	    	if(key.equalsIgnoreCase("title")) {
  	    		mTitle = Value;
  	    	}
  	    	if(key.equalsIgnoreCase("subtitle")) {
  	    		mSubTitle = Value;
  	    	} 	    	
  	    	if(key.equalsIgnoreCase("image")) {
  	    		mImage = Value;
  	    	}
  	    	if(key.equalsIgnoreCase("id")) {
  	    		mId = Value;
  	    	}
  	    	if(key.equalsIgnoreCase("seoid")) {
  	    		mSeoId = Value;
  	    	}    	   	    	    	
  	    	if(key.equalsIgnoreCase("status")) {
  	    		mStatus = Value;
  	    	}
  	    	if(key.equalsIgnoreCase("type")) {
  	    		mType = Value;
  	    	}
  	    	if(key.equalsIgnoreCase("lang")) {
  	    		mLang = Value;
  	    	}
  	    	if(key.equalsIgnoreCase("other")) {
  	    		mOther = Value;
  	    	}   	    	    	    	
  	    	if(key.equalsIgnoreCase("url")) {
  	    		mUrl = Value;
  	    	}
  	    	if(key.equalsIgnoreCase("vid")) {
  	    		mVid = Value;
  	    	}  	    	    	    		    	    	    	
  	    	if(key.equalsIgnoreCase("showno")) {
  	    		mShowNo = Value;
  	    	}  	    	
  	    }
	    public ArrayList<childContent> getChilds() {
	        return mchild;
	    }	    	    	    	   
	    /**
	     * An index outside the child list throws IndexOutOfBoundsException.
	     */
	    public childContent getChild(final int no) {
	        return mchild.get(no);
	    }	    
	    	// Child entries
	  public class childContent {
		  private int cposition;
		    private String cId;
		    private String cSeoId;
		    private String cTitle;
		    private String cSubTitle;
		    private String cImage;
		    private String cType;
		    private String cUrl;
		    private String cStatus;
		    private String cLang;
		    private String cVid;
		    private String cOther;
		    private int cViewType; 
		    private int cOrder;
		    private boolean cSelected;
	
		    /**
		     * Private, so children can only be created by the enclosing entry's addChild; as an
		     * inner class each child also keeps a reference to that entry.
		     */
		    private childContent(final int Pos,
		    				 final String Id,
		    				 final String SeoId,
		    				 final String Title,
		    				 final String Subtitle,
		    				 final String Image,
		    				 final String Type,
		    				 final String Url,
		    				 final String Status,
		    				 final String lang,
		    				 final String Other,
		    				 final int VwType,
		    				 final int ord,
		    				 final String Vid) {
					cposition = Pos;
			    	cId = Id;
			    	cSeoId = SeoId; 
					cTitle = Title;
					cSubTitle = Subtitle;
					cImage = Image;
					cType = Type;
					cUrl = Url;
					cStatus = Status;
					cLang = lang;
					cVid = Vid;
					cOther = Other;
					cViewType = VwType;
					cOrder =ord;
					// Children start unselected; setCSelected is the only way to change this.
					cSelected = false;
		    }

		    public int getCPos() {
		        return cposition;
		    }	    
		    public String getCId() {
		        return cId;
		    }
		    public String getCSeoId() {
		        return cSeoId;
		    }	    
		    public String getCTitle() {
		        return cTitle;
		    }		    
		    public String getCSubTitle() {
		        return cSubTitle;
		    }			    
		    public String getCImage() {
		        return cImage;
		    }
		    public String getCType() {
		        return cType;
		    }		    
		    public String getCStatus() {
		        return cStatus;
		    }			    
		    public String getCLang() {
		        return cLang;
		    }			
		    public String getCOther() {
		        return cOther;
		    }			
		    public String getCUrl() {
		        return cUrl;
		    }			
		    public int getCOrder() {
		        return cOrder;
		    }			
		    public int getCViewType() {
		        return cViewType;
		    }		
		    public boolean getCSelected() {
		        return cSelected;
		    }
		    public String getCVid() {
		        return cVid;
		    }	    
		    public void setCSelected(boolean Boolval) {
		        cSelected = Boolval;
		    }			    				 		    	    				    
	  }		    
}
