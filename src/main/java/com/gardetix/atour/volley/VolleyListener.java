/*
 * Groups three callback interfaces for request results: one for a single parsed object, one for a
 * list, and one for a Volley error.
 */
package com.gardetix.atour.volley;

import com.android.volley.VolleyError;

import java.util.List;

/**
 * 网络请求监听
 *
 */
public class VolleyListener {

    /**
     * 返回OneListener
     * @param <T>
     */
    public interface OneListener<T> {
        public void onResponse(T t);
    }

    /**
     * 返回ListListener
     * @param <T>
     */
    public interface ListListener<T> {
        public void onResponse(List<T> mlist);
    }

    /**
     * 返回ErrListener
     */
    public interface ErrListener {
        public void onErr(VolleyError err);
    }
}
