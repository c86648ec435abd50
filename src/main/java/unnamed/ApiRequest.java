package unnamed;

import com.alibaba.fastjson.TypeReference;

/**
 * One call to the server: where it goes, what it sends and what its reply is parsed into.
 * type 0 is sent as GET, 1 (the default) as POST; cacheTime is the POST timeout in seconds.
 */
public class ApiRequest {

    public String url;
    public FormParams params;
    public int type = 1;
    public long cacheTime;
    public Class responseClass;
    public TypeReference responseType;

    public ApiRequest(String url, FormParams params, Class responseClass) {
        this.url = url;
        this.params = params;
        this.responseClass = responseClass;
    }

    public ApiRequest(String url, FormParams params, Class responseClass, long cacheTime) {
        this(url, params, responseClass);
        this.cacheTime = cacheTime;
    }

    public ApiRequest(String url, FormParams params, TypeReference responseType) {
        this.url = url;
        this.params = params;
        this.responseType = responseType;
    }

    public ApiRequest(int type, String url, FormParams params, TypeReference responseType) {
        this(url, params, responseType);
        this.type = type;
    }
}
