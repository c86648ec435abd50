package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class GeocodeResult2 {

    @JSONField(name = "addressComponent")
	public AddressComponent addressComponent;

	/**
	 * The business areas near the point, comma-separated.
	 */
	@JSONField(name = "business")
	public String            formattedAddress;
}
