// Stand-in for the Tencent location SDK's fix: a device location with the address android.location.Geocoder found for it (parts it has no field for are empty).
package com.tencent.map.geolocation;

import android.location.Address;
import android.location.Location;

import java.util.Locale;

public class TencentLocation {
    private final Location location;
    private final Address address;

    TencentLocation(Location location, Address address) {
        this.location = location;
        this.address = address == null ? new Address(Locale.CHINA) : address;
    }

    private static String s(String v) { return v == null ? "" : v; }

    public double getLatitude() { return location.getLatitude(); }

    public double getLongitude() { return location.getLongitude(); }

    public String getProvince() { return s(address.getAdminArea()); }

    public String getCity() { return s(address.getLocality()); }

    public String getDistrict() { return s(address.getSubLocality()); }

    public String getTown() { return ""; }

    public String getVillage() { return ""; }

    public String getStreet() { return s(address.getThoroughfare()); }

    public String getStreetNo() { return s(address.getSubThoroughfare()); }
}
