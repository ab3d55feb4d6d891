// Plain stand-in for Baidu's BDLocation: one location fix (city and coordinates).
package com.baidu.location;

public class BDLocation {
    private final String city;
    private final double latitude, longitude;

    public BDLocation(String city, double latitude, double longitude) {
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
