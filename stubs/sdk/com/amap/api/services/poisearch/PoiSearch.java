// Stand-in for the AMap search SDK (see core.ServiceStandIn): places matching a keyword in a
// city, asked of the service's place text search path.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceStandIn;

import java.util.ArrayList;

import unnamed.FormParams;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageSize = 20;
        int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /**
     * The Context is ignored here, while the AMap SDK's PoiSearch uses it to reach the service
     * with the app's key.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        FormParams params = new FormParams();
        params.put("keywords", query.keyword);
        if (query.type != null) {
            params.put("types", query.type);
        }
        if (query.city != null) {
            params.put("city", query.city);
        }
        params.put("offset", query.pageSize);
        params.put("page", query.pageNum + 1);
        ServiceStandIn.ask("/v3/place/text", params, new ServiceStandIn.Answer() {
            @Override
            public void onAnswer(JSONObject reply, int rCode) {
                ArrayList<PoiItem> pois = new ArrayList<>();
                JSONArray found = reply == null ? new JSONArray() : reply.getJSONArray("pois");
                for (int i = 0; i < found.size(); i++) {
                    pois.add(new PoiItem(found.getJSONObject(i)));
                }
                if (listener != null) {
                    listener.onPoiSearched(reply == null ? null : new PoiResult(pois), rCode);
                }
            }
        });
    }
}
