/*
 * Geocode reply that succeeds only on status 0. Status starts at -1, so a reply without that key
 * counts as failure.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class GeocodeResponse {

    @JSONField(name = "status")
    public int     status = -1;

    @JSONField(name = "result")
    public GeocodeResult2 result;

    public boolean isSuccess() {
        return status == 0;
    }
}
