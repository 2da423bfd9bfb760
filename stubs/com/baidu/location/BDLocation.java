// Stand-in for the Baidu location SDK result (com.baidu.location.BDLocation): an Android Location plus its Geocoder address.
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
    private final Location location;
    private final Address address;

    BDLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /** City name, null when the Geocoder gave none. */
    public String getCity() {
        if (address == null) {
            return null;
        }
        return address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getAddrStr() {
        return address == null ? null : address.getAddressLine(0);
    }
}
