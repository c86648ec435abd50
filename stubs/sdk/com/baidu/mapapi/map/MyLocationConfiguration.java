// Stand-in for the Baidu map SDK: how a map shows the device's location.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    final LocationMode mode;
    final boolean directionEnabled;
    final BitmapDescriptor marker;

    public MyLocationConfiguration(LocationMode mode, boolean directionEnabled, BitmapDescriptor marker) {
        this.mode = mode;
        this.directionEnabled = directionEnabled;
        this.marker = marker;
    }
}
