// Stand-in for the AMap search SDK (see core.ServiceStandIn): the map screen makes one and
// listens to it, but asks it nothing (its places come from GeocodeApi).
package com.amap.api.services.geocoder;

import android.content.Context;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
    }
}
