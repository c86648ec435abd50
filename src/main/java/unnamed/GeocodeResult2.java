package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class GeocodeResult2 {

    @JSONField(name = "addressComponent")
	public AddressComponent addressComponent;

	/**
	 * Filled from the JSON key "a", whatever the field name says.
	 */
	@JSONField(name = "a")
	public String            formattedAddress;
}
