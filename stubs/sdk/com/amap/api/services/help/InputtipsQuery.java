// Stand-in for the AMap search SDK (see core.ServiceStandIn): what Inputtips asks for.
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
