/*
 * Holds the city and district strings read from a JSON address object.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class AddressComponent {

    @JSONField(name = "city")
    public String city;

    @JSONField(name = "district")
    public String district;
}
