package com.dordelix.view.widget;

/**
 * a picture path and whether it is selected
 * 
 */
public final class PicItem {
	 /**
	  * selected is kept in step with selectedPaths by PicToggleListener.
	  */
	 public String path;
	 public boolean selected;
}
