/*
 * Shows a dialog listing post categories from the application's type manager and hands the tapped
 * one to a registered listener. onCreate fills the list once. The listener is read only at tap
 * time, so it can be set before or after the dialog is shown.
 */
package com.gardetix.atour.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.adapter.TypeListAdapter;
import com.gardetix.atour.base.BaseDialog;
import com.gardetix.atour.bean.TType;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛帖子分类列表
 */
public class BbsTypeDialog extends BaseDialog  implements  AdapterView.OnItemClickListener,View.OnClickListener {


	private ListView mListView;
	private ISelItemListener mSelItemListener;

	public BbsTypeDialog(Context context) {
		super(context);
	}

	public BbsTypeDialog(Context context, int theme) {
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
	 
	 	mListView.setOnItemClickListener(this);
	 	TypeListAdapter adapter = new TypeListAdapter(getContext(),R.layout.item_type_list_s);
	 	adapter.addAll(getData());
		mListView.setAdapter(adapter);
	}
	
	public void setSelItemListener(ISelItemListener listener)
	{
		mSelItemListener = listener;
	}
	
	private List<TType> getData()
	{
		// Copies the group-2 list into a new ArrayList, so removing an entry leaves the list
		// returned by getTypes untouched.
		List<TType> lst = TourApplication.getInstance().getTypeMgr().getTypes(2);
		List<TType> bbsTypes = new ArrayList<TType>();
		bbsTypes.addAll(lst);
		// 移除类型为 0 的分类
		for (TType item : bbsTypes)
		{
			if(item.getType() == 0)
			{
				bbsTypes.remove(item);
				// Leaving the loop right after the removal stops the for-each iterator from
				// stepping over a modified list, which would throw
				// ConcurrentModificationException.
				break;
			}
		}
		return bbsTypes;
	}
 
	
 	@Override
	public void onClick(View view) {
 		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try
		{
			TType type = (TType) parent.getAdapter().getItem(position);
			// The dialog closes only when both an item and a listener exist; otherwise the tap is
			// ignored and the dialog stays open.
			if(type != null && mSelItemListener != null) 
			{
				mSelItemListener.onSelValue(type);
				dismiss();
			}
			
		}
		catch(Exception e){}
 
		
	}
 
	/**
	 *  选中一项列表
	 */
	public interface  ISelItemListener
	{
		void onSelValue(TType value);
	}
}
