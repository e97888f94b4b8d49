/*
 * Binds trip posts to list rows: leader info, start date, title, description, travel way, member
 * counts, cost and a state badge. Rows are split into view types by post state, so recycled row
 * views are kept apart per type.
 */
package com.gardetix.atour.adapter;

import android.content.Context;

import com.gardetix.atour.R;
import com.gardetix.atour.base.SCommAdapter;
import com.gardetix.atour.base.ViewHolder;
import com.gardetix.atour.bean.TMate;
import com.gardetix.atour.util.CalendarUtil;
import com.gardetix.atour.util.ConstV;

public class MateListAdapter extends SCommAdapter<TMate> {

	public MateListAdapter(Context context) {
		super(context, R.layout.item_mate_list);
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns: 0, 1 and 2.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// 0 is returned only when the lookup throws, such as for a position outside the data;
		// NORMAL posts are type 1 and every other state is type 2.
		int mType = 0;
		try {
			TMate tMate = mDatas.get(position);
			switch (tMate.getState()) {
			case ConstV.MateState.NORMAL:
				mType = 1;
				break;
			default:
				mType = 2;
				break;
			}
		} catch (Exception e) {
		}
		return mType;
	}

	@Override
	public void bindData(ViewHolder helper, TMate item) {
		helper.setText(R.id.tv_nick, item.getLeader_ref().getName());
		if (item.getLeader_ref().getSex() == ConstV.SEX_NV) {
			helper.setImageResource(R.id.iv_sex, R.drawable.icon_nv);
		} else {
			helper.setImageResource(R.id.iv_sex, R.drawable.icon_nan);
		}
		helper.setText(R.id.tv_time, CalendarUtil.convertDateToShortWeek(item
				.getStart_time()));
		helper.setText(R.id.tv_title, item.getTitle());
		helper.setText(R.id.tv_level,
				String.valueOf(item.getLeader_ref().getLevel()));
		helper.setImageUrl(R.id.iv_head, item.getLeader_ref().getHead(),
				R.drawable.icon_default_head_circle);
		helper.setText(R.id.tv_desc, item.getDesc());
		// The drive time is appended in parentheses unless it equals the literal 未知; it must not
		// be null, or equals throws.
		if (!item.getDrive_time().equals("未知")) {
			helper.setText(R.id.tv_way, ConstV.getMateWay(item.getTravel_way())
							+ "(" + item.getDrive_time() + ")");
		} else {
			helper.setText(R.id.tv_way,
					ConstV.getMateWay(item.getTravel_way()));
		}
		helper.setText(R.id.tv_nums, String.format("%d/%d",
				item.getJoin_users(), item.getMax_users()));
		helper.setText(R.id.tv_consume, item.getConsume());
		// The member count turns pink only for SEX_NV posts; every other sex type uses white.
		if (item.getSex_type() == ConstV.SEX_NV) {
			helper.setTextColorRes(R.id.tv_nums, R.color.font_pink);
		} else {
			helper.setTextColorRes(R.id.tv_nums, R.color.font_white);
		}
		// States without a badge clear the bitmap so a reused row drops the previous post's badge.
		switch (item.getState()) {
		case ConstV.MateState.CANCEL:
			helper.setImageResource(R.id.iv_state, R.drawable.ic_mate_stop);
			break;
		case ConstV.MateState.OVER:
			helper.setImageResource(R.id.iv_state, R.drawable.ic_mate_ok);
			break;
		case ConstV.MateState.UNAUTH:
			helper.setImageResource(R.id.iv_state, R.drawable.ic_mate_forbid);
			break;
		default:
			helper.setImageBitmap(R.id.iv_state, null);
			break;
		}
		// Joined overrides the state badge, so a cancelled post the user joined still shows the
		// joined icon.
		if (item.getJoined() == 1) {
			helper.setImageResource(R.id.iv_state, R.drawable.ic_mate_joined);
		}
	}
}
