// Stand-in for the AMap search SDK (see core.ServiceStandIn): a geocoding result.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
