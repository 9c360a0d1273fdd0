/*
 * A singleton HTTP client whose public methods all funnel into one private request method. That
 * method opens an HttpURLConnection, applies timeouts and headers, writes an optional UTF-8 JSON
 * body and reads the answer. The body of any non-200 answer is stored both as result and as error.
 * requestFromCordova first shapes a parameter object into a method, URL, body and headers, and
 * passes the URL through RequestAuth when getNeedAuth is true.
 */
package com.selnotro.atwork.api.sdk.net;

import com.selnotro.atwork.api.sdk.net.model.NetRequestParams;
import com.w6s.W6sKt;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain HttpURLConnection requests: a JSON body in, the body text and HTTP status out.
 */
public class HttpURLConnectionComponent {

    /**
     * Thirty seconds, used for both the connect and read timeouts when the caller passes no
     * timeout.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    private static final String APP_AUTH_KEY = "NIko8?kkOivv?3_?yJo:<nq8VsUbPYX2dpk`GmXK287ODam<8j7Nug;H<C`LBh=B";

    private static final HttpURLConnectionComponent sInstance = new HttpURLConnectionComponent();

    public static HttpURLConnectionComponent getInstance() {
        return sInstance;
    }

    public HttpResult getHttp(String url) {
        return request("GET", url, null, null, null);
    }

    public HttpResult getHttp(String url, Integer timeout, Map<String, String> headers) {
        return request("GET", url, null, timeout, headers);
    }

    public HttpResult postHttp(String url, String json) {
        return request("POST", url, json, null, null);
    }

    public HttpResult postHttp(String url, String json, Integer timeout) {
        return request("POST", url, json, timeout, null);
    }

    public HttpResult postHttp(String url, String json, Integer timeout, Map<String, String> headers) {
        return request("POST", url, json, timeout, headers);
    }

    public HttpResult deleteHttp(String url) {
        return request("DELETE", url, null, null, null);
    }

    public HttpResult requestFromCordova(NetRequestParams params) {
        String body = null;
        // Methods that need a body send the data as a JSON object. Otherwise reAssembleUrl runs
        // before getUrl is read, so any change it makes to the URL is picked up.
        if (params.needBody()) {
            body = new JSONObject(params.getData()).toString();
        } else {
            params.reAssembleUrl();
        }
        String url = params.getUrl();
        if (params.getNeedAuth()) {
            url = RequestAuth.assembleUrlWithAuthQueryParams(W6sKt.getCtxApp(), url, APP_AUTH_KEY);
        }
        // The method is upper-cased because setRequestMethod accepts only upper-case names such as
        // GET or POST and throws ProtocolException for others.
        return request(params.getMethod().toUpperCase(), url, body, params.getTimeout(), params.getHeader());
    }

    private HttpResult request(String method, String url, String body, Integer timeout, Map<String, String> headers) {
        HttpResult httpResult = HttpResult.getInstance();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A null timeout means the default. For example, passing 5000 sets both the connect
            // and read timeouts to five seconds.
            int time = null == timeout ? DEFAULT_TIMEOUT : timeout;
            connection.setConnectTimeout(time);
            connection.setReadTimeout(time);
            connection.setRequestMethod(method);
            // Accept is set before the caller's headers, so a caller-supplied Accept header
            // replaces it.
            connection.setRequestProperty("Accept", "application/json");
            if (null != headers) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (null != body) {
                // setDoOutput must come before getOutputStream. Content-Type is set after the
                // caller's headers, so it overrides any they gave.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream outputStream = connection.getOutputStream()) {
                    outputStream.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            httpResult.httpStatusCode = connection.getResponseCode();
            httpResult.responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection reports the status line under a null key; skipping it keeps
                // the map to real header names.
                if (null != header.getKey()) {
                    httpResult.responseHeaders.put(header.getKey(), header.getValue());
                }
            }
            // Any status other than 200 reads the error stream, because getInputStream throws for
            // error statuses. A null stream gives empty text.
            InputStream inputStream = httpResult.isNetSuccess() ? connection.getInputStream() : connection.getErrorStream();
            String text = null == inputStream ? "" : readText(inputStream);
            httpResult.result = text;
            if (!httpResult.isNetSuccess()) {
                httpResult.error = text;
            }
        } catch (Exception e) {
            // a status read before the failure (a body cut off, say) is no success
            httpResult.httpStatusCode = -1;
            httpResult.netException(e.getMessage());
        } finally {
            if (null != connection) {
                // Disconnecting in finally releases the connection on every path, including
                // exceptions.
                connection.disconnect();
            }
        }
        return httpResult;
    }

    private static String readText(InputStream inputStream) throws java.io.IOException {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            // The bytes are collected first and decoded once as UTF-8, so a multi-byte character
            // split across two 8192-byte reads is not garbled.
            return outputStream.toString("UTF-8");
        }
    }
}
