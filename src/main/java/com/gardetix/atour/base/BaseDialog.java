/*
 * Dialog base with two helpers: a long toast shown from the dialog's context, and hiding the soft
 * keyboard from whichever view in the dialog holds focus.
 */
package com.gardetix.atour.base;

import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Base for the app's dialogs, with the toast and keyboard helpers of BaseActivity.
 */
public class BaseDialog extends Dialog {
	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	public void ShowToast(String text) {
		Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
	}

	protected void hideSoftInputView() {
		// With no focused view there is no window token to pass, so the call is skipped and the
		// keyboard is left as it is.
		if (getCurrentFocus() != null) {
			InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
