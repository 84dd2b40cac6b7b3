/*
 * A serializable coordinate pair whose constructor takes longitude first, then latitude.
 */
package com.dordelix.model;

import java.io.Serializable;

public final class GeoPoint implements Serializable {
    public double longitude;
    public double latitude;

    public GeoPoint(double log, double lat) {
        this.longitude = log;
        this.latitude = lat;
    }
}
