/*
 * Holds a name, token, size and path for one record behind plain getters and setters. The
 * no-argument constructor leaves the strings null and size 0.
 */
package com.dordelix.utils;

public final class LocalRecordInfo {
    private String name;
    private String token;
    private int size;
    private String path;
    
    public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final String getToken() {
		return token;
	}
	public final void setToken(String token) {
		this.token = token;
	}
	public final int getSize() {
		return size;
	}
	public final void setSize(int size) {
		this.size = size;
	}
	public final String getPath() {
		return path;
	}
	public final void setPath(String path) {
		this.path = path;
	}
	public LocalRecordInfo() {

    }
}
