/*
 * Exercises the network layer against a local JDK HttpServer and directly. Requests built from
 * GoodsService through HttpHandler carry a Request-Time header and a Secret-Token: the MD5 of the
 * path parts plus that time. The server's code/extra/data envelope is unwrapped into a bean. The
 * class also checks the default host and the Gson converter on object and null data. It covers how
 * TaskObserver sorts successes, server errors, an expired login and network failures, and how
 * LoginHelper stores, reloads and clears the login. HttpURL's host is static, so tearDown resets
 * it and stops any server.
 */
package com.zaltezo.consumermall.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.bean.LoginBean;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.net.gson.GsonConverterFactory;
import com.zaltezo.consumermall.util.MD5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {

    /**
     * Set only by the request test, and null otherwise, hence the check in tearDown.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Setting null puts back the default host, so a later test sees the store address.
        HttpURL.setHost(null);
        if (server != null) server.stop(0);
    }

    @Test
    public void aSignedRequestReachesTheServerAndTheEnvelopeIsUnwrapped() throws Exception {
        final List<String> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back for the host below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/index.php/Api/Buyer/getRegions", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String time = exchange.getRequestHeaders().getFirst("Request-Time");
                String token = exchange.getRequestHeaders().getFirst("Secret-Token");
                // Recomputes the token from "ApiBuyergetRegions" plus the sent time and records
                // whether it matches; the assertion runs later on the test thread rather than in
                // the server's handler.
                seen.add(String.valueOf(MD5.getMD5Code("ApiBuyergetRegions" + time).equals(token)));
                // The answer uses the envelope: code, extra as the message, and data as the region
                // list.
                byte[] body = "{\"code\":200,\"extra\":\"ok\",\"data\":[{\"id\":\"1\",\"regionName\":\"Beijing\"}]}"
                        .getBytes(Charset.forName("UTF-8"));
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        HttpURL.setHost("http://127.0.0.1:" + server.getAddress().getPort() + "/");

        // Fully qualified because the JDK's HttpHandler is imported too; blockingFirst waits for
        // the single response.
        RegionListBean regions = com.zaltezo.consumermall.net.HttpHandler.create(GoodsService.class)
                .getRegions().blockingFirst();

        // Exactly one request arrived, and its token matched.
        assertEquals("[true]", seen.toString());
        assertEquals(200, regions.getCode());
        assertEquals("ok", regions.getMessage());
        assertEquals("Beijing", regions.getList().get(0).getRegionName());
    }

    @Test
    public void withNoHostSetRequestsAndPicturesGoToTheStoreOverHttps() {
        // With no host set, both the API base and picture URLs use the store's https address; a
        // picture path goes on the host root, not on index.php/.
        assertEquals("https://www.mall.example/index.php/", HttpURL.getUrlHost());
        assertEquals("https://www.mall.example/a.jpg", HttpURL.getPictureUrl("a.jpg"));
    }

    @SuppressWarnings("unchecked")
    private LoginBean convert(String json) throws Exception {
        Converter<ResponseBody, ?> converter = GsonConverterFactory.create()
                .responseBodyConverter(LoginBean.class, new Annotation[0], null);
        return (LoginBean) converter.convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void theConverterReadsAnObjectDataOrANullDataWithTheTopLevelCodeAndExtra() throws Exception {
        LoginBean bean = convert("{\"code\":200,\"extra\":\"welcome\",\"data\":{\"id\":\"7\"}}");
        assertEquals("7", bean.getId());
        assertEquals("welcome", bean.getMessage());

        // A null data still yields a bean, carrying the top-level code and extra but no fields
        // from data.
        LoginBean empty = convert("{\"code\":400,\"extra\":\"wrong password\",\"data\":null}");
        assertNull(empty.getId());
        assertEquals(400, empty.getCode());
        assertEquals("wrong password", empty.getMessage());
    }

    /**
     * Records each outcome the observer reports, in order; onSubscribe does nothing, since onNext
     * and onError are called directly.
     */
    private static class Recorder extends TaskObserver<BaseBean> {
        final List<Object> results = new ArrayList<>();

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
        }

        @Override
        public void onSuccess(BaseBean value) {
            results.add("success");
        }

        @Override
        public void onFailure(ExceptionBean exception) {
            // Each failure is recorded as type:code:message, with the message text from
            // ExceptionConstant.
            results.add(exception.getType() + ":" + exception.getCode() + ":"
                    + ExceptionConstant.statusCovert(RuntimeEnvironment.getApplication(), exception));
        }
    }

    private static BaseBean bean(int code, String message) {
        BaseBean bean = new BaseBean();
        bean.setCode(code);
        bean.setMessage(message);
        return bean;
    }

    @Test
    public void theObserverSplitsSuccessServerFailuresExpiredLoginsAndNetworkErrors() {
        LoginBean login = new LoginBean();
        login.setId("7");
        // A stored login lets the test see the expired-login code log the user out.
        LoginHelper.write(RuntimeEnvironment.getApplication(), login);
        Recorder recorder = new Recorder();

        recorder.onNext(bean(200, "ok"));
        recorder.onNext(bean(400, "sold out"));
        // An ordinary server error such as 400 leaves the login in place.
        assertTrue(LoginHelper.isLogin());
        // Code 10017 is reported with the relogin message instead of the server's text, and it
        // clears the login.
        recorder.onNext(bean(10017, "token"));
        // A ConnectException becomes type 0, code 1000 with the network-error message, while
        // server answers are type 2.
        recorder.onError(new ConnectException());

        assertEquals("[success, 2:400:sold out, 2:10017:登录失效，请重新登录, 0:1000:网络错误！]",
                recorder.results.toString());
        assertFalse(LoginHelper.isLogin());
    }

    @Test
    public void theLoginIsKeptReadBackAndCleared() {
        LoginBean login = new LoginBean();
        login.setId("9");
        login.setToken("abc");
        LoginHelper.write(RuntimeEnvironment.getApplication(), login);
        // Dropping only the in-memory copy shows that initialize reads the token back from
        // storage.
        LoginHelper.clearLoginInfoInMemory();

        LoginHelper.initialize(RuntimeEnvironment.getApplication());
        assertEquals("abc", LoginHelper.getToken());

        // clearLoginInfo reports success and removes both the memory copy and the stored one.
        assertTrue(LoginHelper.clearLoginInfo(RuntimeEnvironment.getApplication()));
        assertFalse(LoginHelper.isLogin());
        assertNull(LoginHelper.read(RuntimeEnvironment.getApplication()));
    }
}
