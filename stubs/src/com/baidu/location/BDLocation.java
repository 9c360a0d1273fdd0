// Stand-in for the Baidu location SDK (a device service, not served by Maven Central): one location fix.
package com.baidu.location;

public class BDLocation {

    double latitude;
    double longitude;
    String country;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;
    String locationDescribe;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    /** null: no indoor positioning here */
    public String getFloor() {
        return null;
    }

    /**
     * Always null here, as getFloor is; the Baidu SDK can report a building for an indoor fix.
     */
    public String getBuildingID() {
        return null;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude + " " + province + city + district + street + streetNumber;
    }
}
