/*
 * Tests HttpUtils against a local MockWebServer that setUp starts and points the yuenr.server
 * property at, and that tearDown stops after clearing the property. The send helper picks GET for
 * type 0 and otherwise POST with the form body and cache time. It then blocks until the okhttp
 * callback hands over a parsed reply or an IOException. Each test checks the recorded request's
 * method, path or form fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws IOException {
        server.start();
        // The tests pass URLs on another host and still expect this server to receive them, so
        // they rely on this property to redirect requests.
        System.setProperty("yuenr.server", server.url("/").toString());
    }

    @After
    public void tearDown() throws IOException {
        System.clearProperty("yuenr.server");
        server.shutdown();
    }

    /** Sends the request as the screens do and parses the reply into the request's result class. */
    private BaseResponse send(ApiRequest request) throws Exception {
        // The callback runs on another thread and adds one reply or exception. poll waits up to
        // ten seconds, and a timeout yields a null reply.
        final BlockingQueue<Object> replies = new ArrayBlockingQueue<Object>(1);
        final ApiRequest sent = request;
        Callback callback = new Callback() {
            @Override
            public void onFailure(Request r, IOException e) {
                replies.add(e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // If parsing throws here, nothing is added, so send returns null after the
                // timeout.
                replies.add(JSON.parseObject(response.body().string(), sent.responseClass));
            }
        };
        if (request.type == 0) {
            HttpUtils.get(request.url, callback);
        } else {
            HttpUtils.post(request.url, request.params.getRequestBody(), callback, request.cacheTime);
        }
        Object reply = replies.poll(10, TimeUnit.SECONDS);
        if (reply instanceof Exception) {
            // Rethrowing fails the test with the network's own IOException.
            throw (Exception) reply;
        }
        return (BaseResponse) reply;
    }

    @Test
    public void postSendsTheFormToTheSetServerAndParsesSuc() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"suc\",\"id\":7}"));
        FormParams params = new FormParams();
        params.put("mobile", "13800000000");
        params.put("page", 2);
        // A single element keeps the expected body text at ids=5 whatever the set's order.
        params.putLongSet("ids", java.util.Collections.singleton(5L));

        BaseResponse reply = send(new ApiRequest("http://api.app.example/app/u/login", params, BaseResponse.class));

        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("/app/u/login", recorded.getPath());
        String body = recorded.getBody().readUtf8();
        assertTrue(body, body.contains("mobile=13800000000"));
        assertTrue(body, body.contains("page=2"));
        assertTrue(body, body.contains("ids=5"));
        assertTrue(reply.isSuccess());
    }

    @Test
    public void otherStatusIsNoSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"fail\"}"));
        // One reply per send below: a status other than suc, then a body with no status at all.
        server.enqueue(new MockResponse().setBody("{}"));
        ApiRequest request = new ApiRequest("http://api.app.example/app/version/getLastestVersion",
                new FormParams(), BaseResponse.class);
        // Type 0 makes send use HttpUtils.get, so no form body goes out.
        request.type = 0;

        assertFalse(send(request).isSuccess());
        assertEquals("GET", server.takeRequest().getMethod());
        assertFalse(send(request).isSuccess());
    }
}
