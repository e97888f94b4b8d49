/*
 * Volley error listener that toasts a readable message from VolleyErrorHelper and, when built with
 * a BaseActivity, also hides that activity's loading indicator.
 */
package com.gardetix.atour.volley;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gardetix.atour.base.BaseActivity;

public class StrErrListener implements Response.ErrorListener{

    Context mContext;
    BaseActivity mBaseActivity;

    public StrErrListener(Context context) {
        this.mContext = context;
        this.mBaseActivity = null;
    }

    public StrErrListener(BaseActivity context) {
        this.mBaseActivity = context;
        this.mContext = mBaseActivity.getBaseContext();
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_LONG).show();
        // Only the BaseActivity constructor sets this, so a listener built from a plain Context
        // just shows the toast.
        if(null != mBaseActivity){
            mBaseActivity.hideLoading();
        }
    }
}
