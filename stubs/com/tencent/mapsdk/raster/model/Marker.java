// Stand-in for the Tencent map SDK's marker; markers here have no info window.
package com.tencent.mapsdk.raster.model;

public class Marker {
    private final LatLng position;

    public Marker(LatLng position) { this.position = position; }

    public LatLng getPosition() { return position; }

    public void hideInfoWindow() {
    }
}
