// Stand-in for the Baidu location SDK options (com.baidu.location.LocationClientOption).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress;
    boolean openGps;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void a(LocationMode mode) {
        setLocationMode(mode);
    }

    /** Coordinate type, e.g. "gcj02" (Android gives WGS-84 whatever is asked). */
    public void a(String coorType) {
        this.coorType = coorType;
    }

    /** Interval between fixes in ms (0 = one fix). */
    public void a(int scanSpanMs) {
        scanSpan = scanSpanMs;
    }

    /** Also look up the address (city). */
    public void a(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Use GPS too. */
    public void d(boolean openGps) {
        this.openGps = openGps;
    }
}
