/*
 * Builds a request to a public reverse-geocoding service. The location is sent as
 * "latitude,longitude", for example 31.2 and 121.5 giving "31.2,121.5", and a JSON response is
 * asked for and parsed into GeocodeResponse. It does not extend BaseApi, so no common or auth
 * parameters are added.
 */
package unnamed;

/**
 * 逆地理编码：由经纬度查城市、区县和商圈（境内）
 */
public class GeocodeApi {

    public static ApiRequest reverseGecode(double latitude, double longitude) {
        FormParams params = new FormParams();
        params.put("location", latitude + "," + longitude);
        params.put("output", "json");
        return new ApiRequest("http://api.map.baidu.com/geocoder/v2/", params, GeocodeResponse.class);
    }
}
