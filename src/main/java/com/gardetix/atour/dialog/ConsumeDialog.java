/*
 * Lets the user pick a value from a string-array resource or type one into a footer field, then
 * passes the text to a listener and closes. List taps, the footer button and the keyboard's done
 * or enter key all lead to onSelValue. That method refuses empty text with a toast; otherwise it
 * notifies the listener, hides the keyboard and dismisses the dialog.
 */
package com.gardetix.atour.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetix.atour.R;
import com.gardetix.atour.base.BaseDialog;
import com.gardetix.atour.util.TLog;

import java.util.Arrays;
import java.util.List;

public class ConsumeDialog extends BaseDialog  implements  AdapterView.OnItemClickListener,View.OnClickListener {


	private ListView mListView;
	private ISelItemListener mSelItemListener;
	private EditText mEtConsume;


	public ConsumeDialog(Context context) {
		super(context);
	}

	public ConsumeDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_consume);
		initView();
	}


	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_list);
		LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.footer_consume_list, null);
		mEtConsume = (EditText) layout.findViewById(R.id.et_consume);
		mEtConsume.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean rst = false;
				// Accepts either the IME done action or an enter key; event can be null for editor
				// actions, so it is checked before its key code is read.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					// Returning true marks the action as consumed, so default handling does not
					// also run.
					rst = true;
					setOwenConsume();
				}
				return rst;
			}
		});
		View v = layout.findViewById(R.id.btn_set);
		v.setOnClickListener(this);
		mListView.addFooterView(layout);
	 	mListView.setOnItemClickListener(this);
		mListView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, getData()));
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideSoftInputView();

		        }
				// Returning false lets the list still scroll and deliver item clicks; this
				// listener only closes the keyboard on touch-down.
				return false;
			}
		});
	}
	
	public void setSelItemListener(ISelItemListener listener)
	{
		mSelItemListener = listener;
	}
	
	private List<String> getData()
	{
		String[] arrItems = getContext().getResources().getStringArray(R.array.select_consume_items);
		return Arrays.asList(arrItems);
	}
 
 	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String value = parent.getAdapter().getItem(position).toString();
		TLog.e(value);
		onSelValue(value);
	}

	@Override
	public void onClick(View view) {
 		switch(view.getId())	{
		case R.id.btn_set:
			setOwenConsume();
			break;
		}
	}
	/**
	 * 设置自定义值
	 */
	private void setOwenConsume()	{
		String value = mEtConsume.getText().toString();
		onSelValue(value);
	}
	/**
	 * 设置值
	 */
	private void onSelValue(String value)	{
		// Only a null or zero-length value is refused here, and the dialog then stays open; text
		// made only of spaces passes through.
		if(TextUtils.isEmpty(value))	{
			ShowToast("设置的值不能为空");
		}
		else {
			if(mSelItemListener != null) {
				mSelItemListener.onSelValue(value);
			}
			hideSoftInputView();
			dismiss();
		}
	}
	/**
	 * 选中一项列表
	 */
	public interface  ISelItemListener
	{
		void onSelValue(String value);
	}
}
