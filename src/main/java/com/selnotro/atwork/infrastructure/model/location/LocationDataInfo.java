package com.selnotro.atwork.infrastructure.model.location;

/**
 * The last located place, as kept in the common preferences.
 */
public class LocationDataInfo {

    private String country;

    private String province;

    private String city;

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
