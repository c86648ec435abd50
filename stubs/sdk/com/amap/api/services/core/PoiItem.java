// Stand-in for the AMap search SDK (see ServiceStandIn): one place found by PoiSearch.
package com.amap.api.services.core;

import com.alibaba.fastjson.JSONObject;

public class PoiItem {
    private final JSONObject poi;

    public PoiItem(JSONObject poi) {
        this.poi = poi;
    }

    public String getTitle() {
        return poi.getString("name");
    }

    public String getSnippet() {
        return poi.getString("address");
    }

    public String getAdName() {
        return poi.getString("adname");
    }

    public String getCityName() {
        return poi.getString("cityname");
    }
}
