/*
 * Maps a Volley error to a message from string resources for display. Timeouts and unexpected
 * server statuses get err_server_down, connection failures get err_no_internet, and anything else
 * gets err_generic.
 */
package com.gardetix.atour.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.gardetix.atour.R;

public class VolleyErrorHelper {

    /**
     * 获取错误信息
     */
    public static String getMessage(Object error, Context context) {
        // Order matters: timeouts are caught here first, so they never reach the server or network
        // checks.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.err_server_down);
        }
        else if (isServerProblem(error)) {
            return handleServerError(error, context);
        }
        else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.err_no_internet);
        }
        return context.getResources().getString(R.string.err_generic);
    }

    /**
     * 网络问题
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * 服务器问题
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * 服务器错误捕获
     */
    private static String handleServerError(Object err, Context context) {
        // The cast holds because getMessage calls this only after isServerProblem matched a
        // ServerError or AuthFailureError, both of which are VolleyErrors.
        VolleyError error = (VolleyError) err;
        String str;
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            switch (response.statusCode) {
                // For these three statuses the error's own message is passed through; a 500, for
                // example, falls to default and shows err_server_down.
                case 404:
                case 422:
                case 401:
                    str = error.getMessage();
                    break;
                default:
                    str = context.getResources().getString(R.string.err_server_down);
                    break;
            }
        } else {
            // Without a network response there is no status code to inspect.
            str = context.getResources().getString(R.string.err_generic);
        }
        return str;
    }
}
