package com.gardetix.atour.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.gardetix.atour.TourApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 返回json对象
 *
 * @param <T> 对象
 */
public class GsonRequest<T> extends Request<T> {

    private final String TAG = GsonRequest.class.getName();
    private final Gson mGson;
    private final Class<T> mClass;
    private final Response.Listener<T> mListener;

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param method   HTTP method of the request
     * @param url      URL of the request to make
     * @param clazz    Relevant class object, for Gson's reflection
     * @param listener Listener to receive the JSON response
     */
    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mClass = clazz;
        this.mListener = listener;
        mGson = new Gson();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response res;
        try {
            // The body is always decoded as UTF-8, whatever charset the response headers give.
            String json = new String(response.data, "utf-8");
            // The cache entry is built from the response's own cache headers.
            res = Response.success(mGson.fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            res = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            res = Response.error(new ParseError(e));
        }
        return res;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    // 用户参数设置
    protected Map<String, String> getUserParams() {
        Map<String, String> params = new HashMap<String, String>();
        if(TourApplication.getInstance().getUserMgr().isLogin()){
            params.put("token", TourApplication.getInstance().getUserMgr().getToken());
        }
        params.put("lat", String.valueOf(TourApplication.getInstance().getAddrMgr().getLat()));
        params.put("lng", String.valueOf(TourApplication.getInstance().getAddrMgr().getLng()));
        return params;
    }
}
