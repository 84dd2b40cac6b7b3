package com.dordelix.model;

import com.dordelix.utils.DiscoveryImage;
import com.dordelix.utils.json.SafeJsonArray;

import java.util.ArrayList;

/**
 * One entry of the hot page or of the discover page. subject holds the text shown (subject,
 * c_text for type 4, title for types 3 and 7), title the JSON title. images holds the tiles of a
 * discover type 8 entry and of a hot type 6 entry, imageList the picture urls of types 2, 3 and 7.
 */
public class DiscoverItem {
	public int type;
	public String hid = "0";
	public String bid = "0";
	public String subject = "";
	public String title = "";
	public String api = "";
	public String titleImage = "";
	public String image = "";
	public int uid;
	public int gid;
	public int userList;
	public int groupList;
	public int app;
	public int noReplyBar;
	public long viewTime;
	public SafeJsonArray imageList;
	public ArrayList<DiscoveryImage> images = new ArrayList<DiscoveryImage>();
}
