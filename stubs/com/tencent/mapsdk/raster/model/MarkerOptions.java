// Stand-in for the Tencent map SDK's marker options: the stand-in map keeps only the position, as it draws nothing.
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() { return position; }

    public MarkerOptions anchor(float u, float v) { return this; }

    public MarkerOptions icon(BitmapDescriptor icon) { return this; }

    public MarkerOptions draggable(boolean draggable) { return this; }
}
