/*
 * Shows trip members in up to three titled sections (leaders, joined, exited), flattened into one
 * list where each non-empty section is a header row followed by its members. addAll and addItem
 * feed the master list; orderList then sorts it, splits it into fresh MateMemberGroupAdapter
 * instances and rebuilds the header adapter and the section map in matching order. Position
 * lookups walk the sections in insertion order, subtracting each section's member count plus one
 * header row.
 */
package com.gardetix.atour.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.gardetix.atour.R;
import com.gardetix.atour.base.SCommAdapter;
import com.gardetix.atour.base.ViewHolder;
import com.gardetix.atour.bean.TMUser;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.util.Format;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MateMembersAdapter extends BaseAdapter {
	private final static int TYPE_SECTION_HEADER = 0;

	private Context mContext;
	/**
	 * LinkedHashMap keeps sections in the order orderList adds them, which must match the order of
	 * headers, since getView picks the header by section index.
	 */
	private final Map<String, MateMemberGroupAdapter> sections = new LinkedHashMap<String, MateMemberGroupAdapter>();
	private final ArrayAdapter<String> headers;
	private List<TMUser> mUserList;

	public MateMembersAdapter(Context context) {
		mContext = context;
		// 保存分组的“组名”
		headers = new ArrayAdapter<String>(mContext,
				R.layout.item_section_layout);
		mUserList = new ArrayList<TMUser>();
	}

	public void addAll(List<TMUser> list) {
		// Null or empty lists are ignored, with no re-sort or redraw.
		if (list != null && list.size() > 0) {
			mUserList.addAll(list);
			orderList();
		}
	}

	public void clear() {
		mUserList.clear();
		headers.clear();
		sections.clear();
		notifyDataSetChanged();
	}

	/**
	 * Members are unique by user id: an entry with the same id is removed first, so a changed
	 * state moves the member to the right section. Breaking right after the removal keeps the
	 * for-each iterator from advancing over the changed list.
	 */
	public void addItem(TMUser item) {
		for (TMUser obj : mUserList) {
			if (obj.getUser_ref().get_id().equals(item.getUser_ref().get_id())) {
				mUserList.remove(obj);
				break;
			}
		}
		mUserList.add(item);
		orderList();
	}

	/**
	 * Everything is rebuilt on each call, so the cost grows with the whole member list rather than
	 * with the change.
	 */
	private void orderList() {
		headers.clear();
		sections.clear();
		Comparator<TMUser> comp = new SortComparator();
		Collections.sort(mUserList, comp);
		MateMemberGroupAdapter lsMateLeader = new MateMemberGroupAdapter(
				mContext);
		MateMemberGroupAdapter lsMateJoin = new MateMemberGroupAdapter(
				mContext);
		MateMemberGroupAdapter lsMateExit = new MateMemberGroupAdapter(
				mContext);
		for (TMUser item : mUserList) {
			// A leader goes to the leader group whatever its state; only non-leaders are split by
			// state, and any state but Normal counts as exited.
			if (item.isIs_leader()) {
				lsMateLeader.add(item);
				continue;
			}
			if (item.getState() == TMUser.TState.Normal) {
				lsMateJoin.add(item);
				continue;
			}
			lsMateExit.add(item);
		}

		// Empty groups get neither a header nor a section, so no empty titled section appears.
		if (lsMateLeader.getCount() > 0) {
			headers.add("发起人");
			sections.put("发起人", lsMateLeader);
		}
		if (lsMateJoin.getCount() > 0) {
			headers.add("参与人");
			sections.put("参与人", lsMateJoin);
		}
		if (lsMateExit.getCount() > 0) {
			headers.add("已退出");
			sections.put("已退出", lsMateExit);
		}

		notifyDataSetChanged();
	}

	/**
	 * Each section counts its members plus one header: one leader and three joined members give 2
	 * + 4 = 6 rows.
	 */
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	/**
	 * One view type for headers, plus one for each of the three sections; fixed, since ListView
	 * reads it once, in setAdapter.
	 */
	public int getViewTypeCount() {
		return 4;
	}

	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Header rows are not clickable; because areAllItemsEnabled returns false, ListView asks this
	 * method for each position.
	 */
	public boolean isEnabled(int position) {
		return (getItemViewType(position) != TYPE_SECTION_HEADER);
	}

	/**
	 * Walks the sections, reducing position by each section's size. With one leader and three
	 * joined members, position 3 skips the leader section (size 2), becomes 1 and returns the
	 * first joined member; position 2 returns the header key itself, a String. Past the end it
	 * returns null.
	 */
	public Object getItem(int position) {
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0)
				return section;
			if (position < size)
				return adapter.getItem(position - 1);

			position -= size;
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Member rows get 1 plus the group adapter's own type, offset by the type counts of earlier
	 * sections, so each section's rows use their own range; positions past the end give -1.
	 */
	public int getItemViewType(int position) {
		int type = 1;
		for (Object section : this.sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0)
				return TYPE_SECTION_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);

			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;
		int offset = position;
		getItemViewType(position);
		for (Object section : this.sections.keySet()) {
			MateMemberGroupAdapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;

			// The header view comes from headers at this section's index, so headers and sections
			// must stay in the same order.
			if (offset == 0){
				return headers.getView(sectionnum, convertView, parent);
			}
			if (offset < size)
				return adapter.getView(offset - 1, convertView, parent);
			offset -= size;
			sectionnum++;
		}
		return null;
	}

	/********************
	 * 
	 * 分组内容
	 * 
	 ********************/
	protected class MateMemberGroupAdapter extends SCommAdapter<TMUser> {
		public MateMemberGroupAdapter(Context context) {
			super(context, R.layout.item_member);
		}

		@Override
		public void bindData(ViewHolder helper, TMUser item) {
			helper.setText(R.id.tv_name, item.getUser_ref().getName());
			helper.setImageUrl(R.id.iv_head, item.getUser_ref().getHead(),
					R.drawable.icon_default_head_circle);
			helper.setText(R.id.tv_level,
					String.valueOf(item.getUser_ref().getLevel()));
			if (item.getUser_ref().getSex() == ConstV.SEX_NAN) {
				helper.setImageResource(R.id.iv_sex, R.drawable.icon_nan);
			} else {
				helper.setImageResource(R.id.iv_sex, R.drawable.icon_nv);
			}
			String time = Format.toCommentTime(item.getJoin_time());
			if(item.isIs_leader()){
				helper.setText(R.id.tv_time, "发起时间："+time);
			} else if (item.getState() == TMUser.TState.Normal) {
				helper.setText(R.id.tv_time,"加入时间："+time);
			} else {
				helper.setText(R.id.tv_time, "退出时间："+time);
			}
		}
	}

	/**
	 * A leader compares as greater than a non-leader, and equal to another leader. Among
	 * non-leaders, higher state sorts first, then later join time. Join times must not be null.
	 */
	public class SortComparator implements Comparator<TMUser> {
		@Override
		public int compare(TMUser leftObj, TMUser rightObj) {
			int result = 1;
			// Collections.sort sorts ascending, so leaders, which compare greater, end up last in
			// mUserList; orderList separates them into their own group anyway.
			if(leftObj.isIs_leader()){
				result = rightObj.isIs_leader() ? 0 : 1;
			}else if(rightObj.isIs_leader()){
				result = -1;
			}else if(leftObj.getState() < rightObj.getState()){
				result = 1;
			}else if(leftObj.getState() > rightObj.getState()){
				result = -1;
			}else{
				result = rightObj.getJoin_time().compareTo(leftObj.getJoin_time());
			}
			return result;
		}
	}
}
