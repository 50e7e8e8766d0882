// Stand-in for Baidu location com.baidu.location.BDLocation (not served): the place a LocationClient stand-in reports.
package com.baidu.location;

public class BDLocation {
    private final String city;
    private final String district;

    BDLocation(String city, String district) {
        this.city = city;
        this.district = district;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
