/*
 * A mutable holder of coordinates and address parts. Only street has a setter, and it returns this
 * so calls can be chained.
 */
package com.selnotro.atwork.infrastructure.model.location;

/**
 * One location result.
 */
public class GetLocationInfo {

    /**
     * Both coordinates stay 0.0 until assigned.
     */
    public double longitude;

    public double latitude;

    public String country;

    public String province;

    public String city;

    public String district;

    public String street;

    public String address;

    public GetLocationInfo setStreet(String street) {
        this.street = street;
        return this;
    }
}
