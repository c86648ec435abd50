package unnamed;

import com.alibaba.fastjson.TypeReference;

/**
 * The request object of the older sendRequest API: a request as ApiRequest holds it, so that the
 * screens written against that API send it through the current load and execute calls.
 */
public class ResponseData extends ApiRequest {

    public ResponseData(String url, FormParams params, Class responseClass) {
        super(url, params, responseClass);
    }

    public ResponseData(String url, FormParams params, TypeReference responseType) {
        super(url, params, responseType);
    }
}
