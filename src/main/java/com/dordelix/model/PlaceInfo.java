/*
 * Holds a place name, address and coordinates, and format flattens them into one string.
 */
package com.dordelix.model;

import java.io.Serializable;

// 位置信息
public final class PlaceInfo implements Serializable {
    public String address;
    public String name; // 地点标识
    public GeoPoint geo;
    
    /**
     * Null parts are skipped, and a null PlaceInfo gives "". For example, name "Cafe", address
     * "Main St", latitude 1.5 and longitude 2.5 give "Cafe Main St|1.5|2.5", with latitude before
     * longitude. With no name, the result starts with a space.
     */
    public static String format(PlaceInfo pi){
    	String ret = new String();
    	if(null == pi)
    		return "";
    	if(null != pi.name){
    		ret +=pi.name;
    	}
    	if(null != pi.address){
    		ret +=" "+pi.address;
    	}
    	if(null != pi.geo){
    		ret += "|"+String.valueOf(pi.geo.latitude)+"|"+String.valueOf(pi.geo.longitude);
    	}
    	return ret;
    }
}
