// Stand-in for the Baidu map SDK: with no map datum of its own, a point converts to itself.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {
        COMMON, GPS
    }

    private LatLng point;

    public CoordinateConverter coord(LatLng point) {
        this.point = point;
        return this;
    }

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public LatLng convert() {
        return point;
    }
}
