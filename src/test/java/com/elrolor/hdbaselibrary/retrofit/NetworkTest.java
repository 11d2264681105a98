/*
 * Exercises the Retrofit client behind Network against a MockWebServer on the loopback address.
 * Before each test, setUp initialises the library context and shared storage, starts the server on
 * a free port, and points the URL constants and Network at it. Each test fetches the upload token
 * through IBaseApi. The checks cover the request headers, reading a response's data field whether
 * it is Base64-encoded or plain JSON, and a 401 reply or a refused connection ending as a
 * NetworkException with code 1 or 2.
 */
package com.elrolor.hdbaselibrary.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elrolor.hdbaselibrary.HDContext;
import com.elrolor.hdbaselibrary.common.IBaseApi;
import com.elrolor.hdbaselibrary.common.UrlConstants;
import com.elrolor.hdbaselibrary.common.callback.ElroLorResult;
import com.elrolor.hdbaselibrary.common.callback.NetworkException;
import com.elrolor.hdbaselibrary.common.entity.ConfigBean;
import com.elrolor.hdbaselibrary.retrofit.utils.ParamsAndResultUtil;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HDContext.init(app);
        ShareDataManager.getInstance().init(app, "test");
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, so the base URL is known only after start.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        pointAt(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * UrlConstants and Network are both given the new address, so later getApi calls reach it, as
     * the refused-connection case relies on.
     */
    private static void pointAt(String url) throws Exception {
        UrlConstants.replace(url);
        Network.setRetrofitNull(url);
    }

    /**
     * Blocks until the call completes or errors, so callers can read the onNext or onError events
     * at once. Each call uses one queued mock response.
     */
    private TestSubscriber<ElroLorResult<ConfigBean>> uploadToken() {
        TestSubscriber<ElroLorResult<ConfigBean>> subscriber = new TestSubscriber<>();
        Network.getApi(IBaseApi.class).getUploadToken().subscribe(subscriber);
        subscriber.awaitTerminalEvent();
        return subscriber;
    }

    @Test
    public void requestCarriesHeadersAndReadsBase64AndPlainData() throws Exception {
        ToKenUtil.saveToken("token-1");
        // The first reply's data is JSON encoded with the app's own Base64 parameter encoding, and
        // the second reply puts plain JSON in data, so getData must accept both forms.
        String data = ParamsAndResultUtil.getInstance().getBase64Params("{\"token\":\"up\",\"url\":\"http://img\"}");
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"message\":\"ok\",\"data\":\"" + data + "\"}"));
        server.enqueue(new MockResponse().setBody("{\"status\":1,\"data\":{\"token\":\"plain\"}}"));

        ElroLorResult<ConfigBean> result = uploadToken().getOnNextEvents().get(0);
        assertTrue(result.isSuccess());
        ConfigBean bean = result.getData(new TypeToken<ConfigBean>() {}.getType());
        assertEquals("up", bean.getToken());
        assertEquals("http://img", bean.getUrl());

        // takeRequest returns the earliest recorded request, which is the one from the Base64
        // case.
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/v1/common/upload/getUploadToken", request.getPath());
        // The app_version header only has to start with the platform prefix, because the version
        // after it is not fixed here.
        assertTrue(request.getHeader("app_version").startsWith("Android_"));
        assertEquals("token-1", request.getHeader("elrolor_token"));

        ConfigBean plain = uploadToken().getOnNextEvents().get(0).getData(new TypeToken<ConfigBean>() {}.getType());
        assertEquals("plain", plain.getToken());
    }

    @Test
    public void unauthorizedAndRefusedEndInNetworkException() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(401));
        Throwable unauthorized = uploadToken().getOnErrorEvents().get(0);
        assertEquals(1, ((NetworkException) unauthorized).getCode());

        // Starting and then shutting down a second server gives a local address nobody listens on,
        // so the connection is refused.
        MockWebServer closed = new MockWebServer();
        closed.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = closed.url("/").toString();
        closed.shutdown();
        pointAt(url);
        Throwable refused = uploadToken().getOnErrorEvents().get(0);
        assertEquals(2, ((NetworkException) refused).getCode());
    }
}
