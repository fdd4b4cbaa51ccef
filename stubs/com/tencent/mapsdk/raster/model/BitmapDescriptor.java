// Stand-in for the Tencent map SDK's marker icon; the stand-in map draws no icons.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {
}
