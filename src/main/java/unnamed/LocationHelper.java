/*
 * Requests a single high-accuracy location fix with address details and publishes it. On a
 * successful result it builds a LocationInfo and trims a one-character city or district suffix. It
 * then stores the info as the application's shared locationInfo, sends a broadcast and notifies
 * the callback. On an error it only notifies the callback, and after every result the client is
 * stopped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.common.model.LocationInfo;

/**
 * Function: 定位封装类
 */
public class LocationHelper implements AMapLocationListener {
    private Context context;
    private LocateCallback callback;

    public LocationHelper(Context c) {
        context = c;

        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        // Once mode gives one result per startLocation call, and setNeedAddress fills in country,
        // city and district.
        locationOption.setOnceLocation(true);
        locationClient = new AMapLocationClient(c);
        locationClient.setLocationOption(locationOption);

        locationClient.setLocationListener(this);
    }

    /**
     * Field initializers run before the constructor body, so this null does not overwrite the
     * client created there.
     */
    private AMapLocationClient locationClient = null;

    public void startLocate() {
        startLocate(null);
    }

    public void startLocate(LocateCallback callback) {
        // Each call replaces the previous callback. The no-argument overload passes null, so that
        // run only updates the shared info and broadcasts.
        this.callback = callback;
        try {
            locationClient.startLocation();
        } catch (Exception e) {

        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation.getErrorCode() == 0) {
            LocationInfo info = new LocationInfo();
            info.latitude = amapLocation.getLatitude();
            info.longitude = amapLocation.getLongitude();
            info.country = amapLocation.getCountry();
            if (info.isAbroad())
                info.city = context.getString(R.string.abroad);
            else {
                String endString = context.getString(R.string.city_word);
                // Only the last character is removed, and only when the city ends with city_word.
                // Any other value, null included, is kept as it is.
                if (!StringUtils.isEmpty(amapLocation.getCity()) && amapLocation.getCity().endsWith(endString))
                    info.city = amapLocation.getCity().substring(0, amapLocation.getCity().length() - 1);
                else
                    info.city = amapLocation.getCity();

                endString = context.getString(R.string.district_word);
                if (!StringUtils.isEmpty(amapLocation.getDistrict()) && amapLocation.getDistrict().endsWith(endString))
                    info.district = amapLocation.getDistrict().substring(0, amapLocation.getDistrict().length() - 1);
                else
                    info.district = amapLocation.getDistrict();

            }
            // Stored before the broadcast, so receivers that read the application's locationInfo
            // see the new value.
            YYApplication.getInstance().locationInfo = info;
            context.sendBroadcast(new Intent("com.nordavel.yuenr.action.locate_success"));
            if (callback != null)
                callback.onLocationSuccess();
        } else {
            // locate error
            if (callback != null)
                callback.onLocationfail();
        }
        try {
            locationClient.stopLocation();
        } catch (Exception e) {

        }
    }

    public interface LocateCallback {
        void onLocationSuccess();

        void onLocationfail();
    }

}
