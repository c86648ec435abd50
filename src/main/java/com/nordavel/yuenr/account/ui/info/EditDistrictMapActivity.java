/*
 * Lets the user pick a location by dragging a map, and reverse-geocodes the map centre into names.
 * Moving the camera clears the names and disables confirm. When the camera stops, an in-country
 * point is looked up through GeocodeApi with the result arriving in onDataReceived, while a point
 * abroad is looked up by a direct HTTP JSON request. Either path fills the name fields and
 * re-evaluates the confirm button through updateConfirmEnabled. confirm either returns right away
 * or first saves through updatePlace, and saveAndFinish stores the coordinates on the current user
 * and returns the names and coordinates. The activity lifecycle callbacks are forwarded to
 * MapView.
 */
package com.nordavel.yuenr.account.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.common.model.LocationInfo;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.GeocodeApi;
import unnamed.GeocodeResponse;
import unnamed.GeocodeResult2;
import unnamed.HttpUtils;
import unnamed.UserApi;
import unnamed.StringUtils;

public class EditDistrictMapActivity extends BaseHttpActivity implements AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    private MapView mapView; //地图控件
    private TextView addressText; //位置文本显示
    private LatLng selectedLatLng; //选中的位置
    private String countryName; //选中的国名，仅在境外时不为null
    private String cityName; //选中的城市名
    private String districtName; //选中的区县
    private String businessName; //选中的商圈
    private AMap aMap;
    private GeocodeSearch geocodeSearch; //地理信息查询对象
    private LocationInfo locationInfo; // 当前位置信息
    private int action; // 保存或更新位置信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        showTitleWithButton(getString(R.string.current_location), getString(R.string.sure), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                confirm();
            }
        });
        inflateContent(R.layout.activity_edit_district_map);
        setSwipeBackEnable(false);
        initMapView(savedInstanceState);
        // Confirm stays disabled until a geocoding result supplies enough names.
        setRightButtonEnabledCompat(false);
        setInitialLocation();
    }

    /**
     * 从intent中读取参数和位置信息
     */
    private void readIntent() {
        Intent intent = getIntent();
        action = intent.getIntExtra("action", -1);
        locationInfo = (LocationInfo) intent.getSerializableExtra("currentlocation");
    }

    private void initMapView(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.mapview);
        addressText = (TextView) findViewById(R.id.tv_location);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnCameraChangeListener(this);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * 设置初始位置
     */
    private void setInitialLocation() {
        // The starting point is chosen in order: the intent's location, then the user's last saved
        // coordinates, then the application's located position. If none is available, the map
        // keeps its default view and no lookup starts.
        if (locationInfo != null) {
            selectedLatLng = new LatLng(locationInfo.latitude, locationInfo.longitude);
        } else {
            //没有传入位置信息
            User user = getYYApplication().currentUser;
            // A zero in either saved coordinate counts as no saved position.
            if (user == null || (user.lastLatitude == 0 || user.lastLongitude == 0)) {
                if (getYYApplication().locationInfo != null) {
                    selectedLatLng = new LatLng(getYYApplication().locationInfo.latitude, getYYApplication().locationInfo.longitude);
                }
            } else {
                selectedLatLng = new LatLng(user.lastLatitude, user.lastLongitude);
            }
        }
        if (selectedLatLng != null) {
            // Zoom level 15 centres on the chosen point. The reverse geocode runs straight away so
            // that names appear without any drag.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 15));
            execute(GeocodeApi.reverseGecode(selectedLatLng.latitude, selectedLatLng.longitude), false);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The MapView is given each lifecycle event of the activity, as the AMap 2D MapView
        // requires.
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 地图开始拖动
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        // Clearing the city makes updateConfirmEnabled disable confirm whether or not a country is
        // set.
        cityName = null;
        districtName = null;
        businessName = null;
        updateConfirmEnabled();
    }

    /**
     * 地图拖动结束
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        addressText.setText("");
        setRightButtonEnabledCompat(false);
        double latitude = cameraPosition.target.latitude;
        double longitude = cameraPosition.target.longitude;
        boolean isAbroad = cameraPosition.isAbroad; //是否在境外
        // 保存获取的坐标
        selectedLatLng = new LatLng(latitude, longitude);
        if (!isAbroad) {
            execute(GeocodeApi.reverseGecode(latitude, longitude), false);
        } else {
            //在国外 使用google地图的API得到国家和城市的名称
            final LatLng requestLatLng = selectedLatLng;
            HttpUtils.get("https://maps.googleapis.com/maps/api/geocode/json?key=YOUR_GOOGLE_MAPS_API_KEY&language=zh-CN" +
                    "&result_type=locality&latlng=" + latitude + "," + longitude, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String responseText = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        JSONArray resultArray = jsonObject.getJSONArray("results");
                        // Takes the first locality result, with component 0 as the city and
                        // component 2 as the country. A reply missing any of these throws, is
                        // printed, and changes nothing, so confirm stays disabled. A network
                        // failure likewise leaves the label empty.
                        JSONObject result = resultArray.getJSONObject(0);
                        JSONArray addressComponents = result.getJSONArray("address_components");
                        final String foundCity = addressComponents.getJSONObject(0).getString("long_name");
                        String changeLocalCityName = addressComponents.getJSONObject(1).getString("long_name");
                        final String foundCountry = addressComponents.getJSONObject(2).getString("long_name");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (requestLatLng != selectedLatLng) {
                                    return;
                                }
                                countryName = foundCountry;
                                cityName = foundCity;
                                districtName = null;
                                businessName = null;
                                addressText.setText(countryName + " " + cityName);
                                updateConfirmEnabled();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 逆地理编码结果回调，不做处理
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    /**
     * 地理编码结果回调，不做处理
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocode, int rCode) {
    }

    /**
     * In-country picks need both a city and a district, while picks abroad need only a city. For
     * example, a country with a city but no district enables confirm, but no country with a city
     * and no district does not.
     */
    private void updateConfirmEnabled() {
        boolean enabled = true;
        if (countryName == null) {
            if (StringUtils.isEmpty(cityName) || StringUtils.isEmpty(districtName)) {
                enabled = false;
            }
        } else {
            if (StringUtils.isEmpty(cityName)) {
                enabled = false;
            }
        }

        setRightButtonEnabledCompat(enabled);
    }


    @Override
    protected void onDataReceived(String url, Object data) {
        if (url.equals("http://api.map.baidu.com/geocoder/v2/")) {
            GeocodeResponse geocodeResponse = (GeocodeResponse) data;
            if (geocodeResponse.isSuccess()) {
                GeocodeResult2 result = geocodeResponse.result;
                // An in-country result clears any country left from an earlier pick abroad, so
                // updateConfirmEnabled applies the city-and-district rule.
                countryName = null;
                cityName = result.addressComponent.city;
                districtName = result.addressComponent.district;
                businessName = result.formattedAddress;
                String addressLabel = "";
                if (!StringUtils.isEmpty(cityName)) {
                    if (cityName.endsWith(getString(R.string.city_word))) {
                        // A city name ending with the city_word string loses one trailing
                        // character, and the district name is treated the same way with
                        // district_word. The label is built as "city district business", each part
                        // added only when present.
                        cityName = cityName.substring(0, cityName.length() - 1);
                    }
                    addressLabel += cityName;
                }
                if (!StringUtils.isEmpty(districtName)) {
                    if (districtName.endsWith(getString(R.string.district_word))) {
                        districtName = districtName.substring(0, districtName.length() - 1);
                    }
                    addressLabel += " " + districtName;

                }

                if (!StringUtils.isEmpty(businessName)) {
                    if (businessName.contains(",")) {
                        // Only the part of the formatted address before the first comma is kept.
                        // If that equals the district name, the business is dropped, so the
                        // district is not shown twice.
                        businessName = businessName.split(",")[0];
                    }
                    if (districtName.equals(businessName)) {
                        businessName = null;
                    } else {
                        addressLabel += " " + businessName;
                    }
                }

                this.addressText.setText(addressLabel);
                updateConfirmEnabled();
            }
        } else if (url.equals("http://api.app.example/app/u/updatePlace")) {
            // Once the updatePlace request answers, the selection is returned to the caller.
            saveAndFinish();
        }
    }

    private void confirm() {
        // Action 2 returns the pick without saving it to the server. Any other action saves it
        // through updatePlace first.
        if (action == 2) {
            saveAndFinish();
        } else {
            loadPage(UserApi.updatePlace(countryName, cityName, districtName, businessName, selectedLatLng.latitude, selectedLatLng.longitude), R.string.processing);
        }
    }

    private void saveAndFinish() {
        //更新全局位置信息
        User user = getYYApplication().currentUser;
        if (user != null) {
            // Updating the in-memory user lets setInitialLocation start from this point the next
            // time no location is passed in.
            user.lastLongitude = selectedLatLng.longitude;
            user.lastLatitude = selectedLatLng.latitude;
        }

        //保存数据返回值
        Intent intent = new Intent();
        intent.putExtra("country", countryName);
        intent.putExtra("city", cityName);
        intent.putExtra("business", businessName);
        intent.putExtra("district", districtName);
        // The returned LocationInfo carries only the latitude and longitude of the selected point.
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.latitude = selectedLatLng.latitude;
        locationInfo.longitude = selectedLatLng.longitude;
        intent.putExtra("currentlocation", locationInfo);
        setResult(RESULT_OK, intent);
        finish();
    }
}
