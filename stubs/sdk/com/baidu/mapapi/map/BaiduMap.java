// Stand-in for the Baidu map SDK: the state of a map that is never drawn (status and overlays).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    MapStatus status = new MapStatus(null, 0);
    final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    MyLocationConfiguration locationConfiguration;

    public void setMapStatus(MapStatusUpdate update) {
        status = update.apply(status);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }
}
