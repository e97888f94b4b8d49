/*
 * Inflates frame_types_menu and fills its ListView with a TypeListAdapter loaded for the kind
 * given to the constructor. A tap looks up the TType at that position and hands it to the host
 * activity, which must implement OnTypeSelectedListener, or the cast throws ClassCastException.
 */
package com.gardetix.atour.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gardetix.atour.R;
import com.gardetix.atour.adapter.TypeListAdapter;
import com.gardetix.atour.bean.TType;

/**
 * The right menu of a TypeSlidingActivity: lists the types of one kind (TTypeMgr.T_SPOT or T_BBS)
 * and hands the picked one to the activity.
 */
public class TypeMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	public interface OnTypeSelectedListener {
		void onTypeSelected(TType type);
	}

	private final int mKind;
	private TypeListAdapter mAdapter;

	/**
	 * The kind sits in a final field and is read each time the view is created, so a rebuilt view
	 * lists the same types.
	 */
	public TypeMenuFragment(int kind) {
		mKind = kind;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frame_types_menu, container, false);
		mAdapter = new TypeListAdapter(getActivity());
		mAdapter.initItems(mKind);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((OnTypeSelectedListener) getActivity()).onTypeSelected(mAdapter.getItem(position));
	}
}
