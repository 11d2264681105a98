/*
 * OkHttp interceptor that adds app_version, app_source and elrolor_token headers and logs the
 * request. It turns connection failures and HTTP 401 into NetworkException, and returns a copy of
 * the response whose body has been read and logged. An optional listener gets onStart just before
 * the call proceeds. After that it gets onError or onComplete, though IOExceptions not caught
 * below reach neither. The token is re-read from ToKenUtil each time getRequest runs.
 */
package com.elrolor.hdbaselibrary.retrofit;

import android.content.pm.PackageManager;

import com.elrolor.hdbaselibrary.HDContext;
import com.elrolor.hdbaselibrary.common.callback.NetworkException;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;

class TokenInterceptor implements Interceptor {

    /**
     * Optional; every notification is null-checked, so an interceptor without a listener still
     * works.
     */
    private RequestStatusListener listener;

    private static void sendTokenInvalid(final Response response) throws IOException {
        TextUtil.equals(response.header("code"), "3");
    }

    /**
     * Reads the whole one-shot body into a String, logs it, and returns a new body built from that
     * string with a null media type. If the read fails, the original body object is returned
     * instead.
     */
    private static ResponseBody printResponse(Response response) {
        try {
            String _bodyStr = new String(response.body().bytes());
            LogUtils.w(_bodyStr);
            return ResponseBody.create(null, _bodyStr);
        } catch (IOException e) {
            e.printStackTrace();
            return response.body();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // This copy is used for the checks, the logging and the rebuilt response. proceed below
        // calls getRequest again, so the headers are built a second time.
        final Request request = getRequest(chain);

        // Nanoseconds are divided by 1e6 for the log, so 12,345,678 ns prints as "12.3ms".
        long requestTime = System.nanoTime();
        if (ToKenUtil.isRequestTimeout(request.url().toString())) {
            if (listener != null) {
                listener.onError(request.url().toString());
            }
            throw new NetworkException(1, "\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55\uff0c\u6682\u4e0d\u80fd\u64cd\u4f5c");
        }
        printParams(chain, request);


        Response response = null;

        try {
            if (listener != null) {
                listener.onStart(request.url().toString());
            }
            response = chain.proceed(getRequest(chain));
        } catch (ConnectException e) {
            if (listener != null) {
                listener.onError(request.url().toString());
            }
            throw new NetworkException(2, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25!");
        } catch (ConnectTimeoutException cte) {
            if (listener != null) {
                listener.onError(request.url().toString());
            }
            throw new NetworkException(2, "\u8bf7\u6c42\u670d\u52a1\u5668\u8d85\u65f6\u4e86!");
        } catch (SocketTimeoutException | SocketException e) {
            if (listener != null) {
                listener.onError(request.url().toString());
            }
            throw new NetworkException(3, "\u670d\u52a1\u5668\u54cd\u5e94\u8d85\u65f6\u4e86!");
        } catch (UnknownHostException une) {
            if (listener != null) {
                listener.onError(request.url().toString());
            }
            throw new NetworkException(2, "\u65e0\u6cd5\u8fde\u63a5\u5230\u670d\u52a1\u5668!");
        }

        long responseTime = System.nanoTime();
        LogUtils.w("OkHttpManager", String.format("Received response for %s in %.1fms", response.request().url(), (responseTime - requestTime) / 1e6d));

        // A 401 ends in onError and a NetworkException with code 1 and message "401", so the
        // caller never receives that response.
        if (response.code() == 401) {
            sendTokenInvalid(response);
            if (listener != null) {
                listener.onError(request.url().toString());
            }
            throw new NetworkException(1, "401");
        }

        // Every status other than 401, including 5xx, counts as complete.
        if (listener != null) {
            listener.onComplete(request.url().toString());
        }

        // Only the body, code, headers, message, request, protocol and send time are carried into
        // the new response; fields such as the receive time and handshake are not copied.
        return createResponseBody(request, response, printResponse(response));
    }

    /**
     * Maps the APP_TYPE manifest meta-data: android becomes Android, tv becomes TV, and hdpad
     * becomes AndroidPad. Any other value, or a failed lookup, leaves app_source off the request.
     */
    private Request getRequest(Chain chain) {
        String token = ToKenUtil.getToken();
        String apt_tv = null;
        try {
            String appType = HDContext.getLibrary().getContext().getPackageManager().getApplicationInfo(HDContext.getLibrary().getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("APP_TYPE");

            if ("android".equals(appType))
                apt_tv = "Android";

            if ("tv".equals(appType))
                apt_tv = "TV";
            if ("hdpad".equals(appType))
                apt_tv = "AndroidPad";
        } catch (Exception e) {
            e.printStackTrace();
        }

        Request.Builder builder = chain.request().newBuilder();
        builder.addHeader("app_version", "Android_" + DevicesUtil.getVersion(HDContext.getLibrary().getContext()));
        if (TextUtil.isNotEmpty(apt_tv))
            builder.addHeader("app_source", apt_tv);
        // addHeader appends, so a elrolor_token already on the request gets a second value rather
        // than being replaced.
        if (TextUtil.isNotEmpty(token))
            builder.addHeader("elrolor_token", token);
        return builder.build();
    }

    private Response createResponseBody(Request request, Response response, ResponseBody body) {
        return new Response.Builder()
                .body(body)
                .code(response.code())
                .headers(response.headers())
                .message(response.message())
                .request(request)
                .protocol(response.protocol())
                .sentRequestAtMillis(response.sentRequestAtMillis())
                .build();
    }

    private void printParams(Chain chain, Request request) {
        // the token header is left out of the log
        LogUtils.w("OkHttpManager", String.format("Sending request %s on %s%n%s", request.url(), chain.connection(), request.headers().newBuilder().removeAll("elrolor_token").build()));
        try {
            // A body that is not a FormBody throws ClassCastException, which the catch logs, so
            // only form fields are listed. A null body casts without error and is skipped.
            FormBody body = (FormBody) request.body();
            if (body != null) {
                int size = body.size();
                if (size > 0) {
                    for (int j = 0; j < size; j++) {
                        // Only form field names go to the log; their values are left out.
                        LogUtils.w("OkHttpManager", "--- key: " + body.name(j) + " ---");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.w("OkHttpManager","OkHttpManager Exception msg=" + e.getMessage());
        }
    }

    /**
     * Package-private; the listener set here is used by every later intercept call.
     */
    void setListener(RequestStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the request URL as a full string.
     */
    interface RequestStatusListener {
        void onStart(String url);

        void onComplete(String url);

        void onError(String url);
    }
}
