/*
 * A non-cancelable progress dialog whose text comes from the message array, picked by a T_ type.
 * showDlg and closeDlg share one static instance, so showing a new dialog through them replaces
 * any earlier one. onCreate fills in the text when the dialog is first shown.
 */
package com.gardetix.atour.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.gardetix.atour.R;

public class LoadingDialog extends ProgressDialog {
    public final String TAG = LoadingDialog.class.getSimpleName();
    private Context context;
    private String[] message = {"加载中...", "正在添加...", "正在上传...", "处理中..."};
    public static final int T_LOADING = 0;  // 加载中
    public static final int T_ADDING = 1;
    public static final int T_UPLOADING = 2;
    public static final int T_DOING = 3;
    public static final int T_UNKNOWN = 4;

    private boolean isHasShow = false;
    private static LoadingDialog sLoadingDialog = null;
    private int iCurrType = T_LOADING;
    private int currPage = 1;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingDialog(Context context, int type) {
        super(context);
        // Types outside 0 to 3 keep T_LOADING, so the message lookup in onCreate stays inside the
        // four-entry array.
        if ((type >= T_LOADING) && (type < T_UNKNOWN)) {
            iCurrType = type;
        }

        initDialog();
    }

    public static void showDlg(Context ctx, int type) {
        try {
            // Cancelling any earlier dialog first keeps only one shown; exceptions are printed and
            // swallowed here and in closeDlg.
            closeDlg();
            sLoadingDialog  = new LoadingDialog(ctx, type);
            sLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeDlg() {
        try {
            if (sLoadingDialog != null) {
                sLoadingDialog.cancel();
                sLoadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDialog() {
        // The back key won't dismiss it, so closeDlg must be called to take it down.
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);

        TextView tv = (TextView)findViewById(R.id.loadingdialog_tv);
        tv.setText(message[iCurrType]);
    }

}
