/*
 * Sends a JSON POST through the shared Volley queue and turns the JSON reply into the caller's
 * result class with one shared Gson. The stored token is read once when post is called and is sent
 * as a "token" header. Parsing runs in Volley's request handling and hands success or failure to
 * the given listeners.
 */
package com.raltalor.housekeeping.business.util;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.raltalor.housekeeping.business.model.result.BaseResult;
import com.zongyou.library.util.storage.PreferenceUtils;
import com.zongyou.library.volley.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求: 参数以JSON提交, 令牌放在请求头token中, 返回JSON解析为结果类
 */
public class ApiUtils {

    private static final Gson GSON = new Gson();

    public static <T extends BaseResult> void post(Context context, String url, Object params,
            final Class<T> cls, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        final String token = PreferenceUtils.getValue(context, "token", "");
        // A null params object still sends an empty JSON object as the body.
        String body = params == null ? "{}" : GSON.toJson(params);
        JsonRequest<T> request = new JsonRequest<T>(JsonRequest.Method.POST, url, body, listener, errorListener) {
            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header and falls back to UTF-8; a
                    // bad charset or malformed JSON lands in the catch and reaches errorListener
                    // as a ParseError.
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(GSON.fromJson(json, cls), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The token read when post was called is sent, even if the stored value changes
                // before the request goes out.
                headers.put("token", token);
                return headers;
            }
        };
        RequestManager.addRequest(request, context);
    }
}
