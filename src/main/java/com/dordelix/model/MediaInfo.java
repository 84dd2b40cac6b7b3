/*
 * A media path with width, height and six URL slots, all null at first.
 */
package com.dordelix.model;

public final class MediaInfo {
    public String path;
    public int width;
    public int height;
    public String[] urls = new String[6];
}
