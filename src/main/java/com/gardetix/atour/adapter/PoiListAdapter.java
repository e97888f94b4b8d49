/*
 * Binds AMap PoiItem results to item_map_poi rows, with the title in tv_title and the snippet in
 * tv_snippet. The list starts empty and is filled through the inherited add, addAll or setList.
 */
package com.gardetix.atour.adapter;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.gardetix.atour.R;
import com.gardetix.atour.base.SCommAdapter;
import com.gardetix.atour.base.ViewHolder;

/**
 * Places found around the map centre: the name and the address of each.
 */
public class PoiListAdapter extends SCommAdapter<PoiItem> {

	public PoiListAdapter(Context context) {
		super(context, R.layout.item_map_poi);
	}

	@Override
	public void bindData(ViewHolder helper, PoiItem item) {
		helper.setText(R.id.tv_title, item.getTitle());
		helper.setText(R.id.tv_snippet, item.getSnippet());
	}
}
