/*
 * Lets the user pick a city from the rows of a SelCityAdapter and returns its name in the "name"
 * extra with RESULT_OK; the back button returns RESULT_CANCELED. A TextView inflated on its own is
 * added to the window as a non-focusable, non-touchable overlay and handed to the SideBar, which
 * is linked to the list. The overlay is removed by finish or onDestroy, whichever runs first;
 * clearing the field keeps the second from removing it again. openForResult starts the screen with
 * REQUEST_CODE, so callers can match the result.
 */
package com.gardetix.atour.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetix.atour.R;
import com.gardetix.atour.adapter.SelCityAdapter;
import com.gardetix.atour.base.BaseActivity;
import com.gardetix.atour.widget.SideBar;

public class SelCityActivity extends BaseActivity {
    private static final String TAG = "SelCityActivity";
    /**
     * Callers match this value in onActivityResult to spot the city result.
     */
    public static final int REQUEST_CODE = 1001;
    private SelCityAdapter mCityAdapter;
    private ListView mListView;
    private SideBar mSideBar;
    private TextView mDialogText;
    private WindowManager mWindowManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_city);
        ((TextView) findViewById(R.id.t_center)).setText(R.string.title_sel_city);
        initView();
    }

    protected void initView() {
        mListView = (ListView) findViewById(R.id.lv_list);
        mCityAdapter = new SelCityAdapter(this);
        mListView.setAdapter(mCityAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with a negative id are ignored and the screen stays open.
                if (id >= 0) {
                    try {
                        // If the row is not a Content, the cast throws, the exception is
                        // swallowed, and the screen stays open with no result set.
                        SelCityAdapter.Content content = (SelCityAdapter.Content) parent.getAdapter().getItem(position);
                        Intent intent = new Intent();
                        intent.putExtra("name", content.getName());
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                    }
                }
            }
        });
        mSideBar = (SideBar) findViewById(R.id.sb_sidebar);
        mSideBar.setListView(mListView);
        mSideBar.setTextView(mDialogText);
        initPositonView();
    }

    private void initPositonView() {
        // Inflated with no parent, because it goes straight into the window manager and not into a
        // layout.
        mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.city_list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);
        mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Wrap-content size, an application window, and no focus or touch, so touches fall through
        // to the list below; the translucent format allows see-through pixels.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mDialogText, lp);
        // The SideBar gets the overlay now that it exists.
        mSideBar.setTextView(mDialogText);
    }

    @Override
    public void finish() {
        // The overlay is removed right after the finish request, and the field is cleared so
        // onDestroy skips a second removal.
        super.finish();
        if (mDialogText != null) {
            mWindowManager.removeView(mDialogText);
            mDialogText = null;
        }
    }

    /**
     * A destroy without finish, e.g. on rotation, removes the overlay too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialogText != null) {
            mWindowManager.removeView(mDialogText);
            mDialogText = null;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.t_left:
                // An explicit cancel with no data, so the caller sees RESULT_CANCELED.
                setResult(RESULT_CANCELED, null);
                finish();
                break;
            default:
                break;
        }
    }

    public static void openForResult(Activity context) {
        Intent intent = new Intent(context, SelCityActivity.class);
        // Needs an Activity, because only an Activity can start a screen for a result.
        context.startActivityForResult(intent, REQUEST_CODE);
    }
}
