/*
 * Binds forum posts to list rows: author info, title, text, image strip, praise, comment count and
 * a hot or recommended badge. update swaps in a refreshed post by id, keeping the author reference
 * already held, and redraws the list.
 */
package com.gardetix.atour.adapter;

import android.content.Context;
import android.view.View;

import com.gardetix.atour.R;
import com.gardetix.atour.base.SCommAdapter;
import com.gardetix.atour.base.ViewHolder;
import com.gardetix.atour.bean.TBbs;
import com.gardetix.atour.util.ConstV;
import com.gardetix.atour.util.Format;
import com.gardetix.atour.view.ImgsLayout;
import com.gardetix.atour.view.UserPraisedLayout;

public class BbsListAdapter extends SCommAdapter<TBbs> {

	public BbsListAdapter(Context context) {
		super(context, R.layout.item_bbs_list);
	}

	/**
	 * 用新数据替换列表中同id的项，保留原有的用户信息
	 */
	public void update(TBbs bbs) {
		if (bbs == null) {
			return;
		}
		// Linear scan by id in which only the first match is replaced; when none matches nothing
		// changes and no redraw is requested. Stored ids are compared with equals, so they must
		// not be null.
		for (int i = 0; i < mDatas.size(); i++) {
			if (mDatas.get(i).get_id().equals(bbs.get_id())) {
				// The incoming object itself is modified to carry the old author reference before
				// it is stored.
				bbs.setUref(mDatas.get(i).getUref());
				mDatas.set(i, bbs);
				notifyDataSetChanged();
				return;
			}
		}
	}

	@Override
	public void bindData(ViewHolder helper, TBbs item) {
		helper.setText(R.id.tv_name, item.getUref().getName());
		if (item.getUref().getSex() == ConstV.SEX_NV) {
			helper.setImageResource(R.id.iv_sex, R.drawable.icon_nv);
		} else {
			helper.setImageResource(R.id.iv_sex, R.drawable.icon_nan);
		}
		helper.setText(R.id.tv_user_desc, Format.toBbsTime(item.getCt()));
		helper.setText(R.id.tv_level,
				String.valueOf(item.getUref().getLevel()));
		helper.setImageUrl(R.id.iv_head, item.getUref().getHead(),
				R.drawable.icon_default_head_circle);
		helper.setText(R.id.tv_title, item.getTitle());
		helper.setText(R.id.tv_content, item.getDesc());
		ImgsLayout imgsLayout = (ImgsLayout) helper.getView(R.id.common_imgs);
		// Null or empty image lists hide the strip; otherwise the ImgsLayout is rebuilt from the
		// list.
		if (item.getImgs() != null && item.getImgs().size() > 0) {
			imgsLayout.setVisibility(View.VISIBLE);
			imgsLayout.initViews(item.getImgs());
		} else {
			imgsLayout.setVisibility(View.GONE);
		}
		// A positive praise count shows the filled icon, the number and the praising users; zero
		// or less falls back to the plain icon with a text label and hides the praiser strip.
		if (item.getPc() > 0) {
			helper.setImageResource(R.id.iv_praised, R.drawable.ic_praised);
			helper.setText(R.id.tv_praised, String.valueOf(item.getPc()));
			helper.setVisible(R.id.common_praised, true);

			UserPraisedLayout userPraisedLayout = (UserPraisedLayout) helper
					.getView(R.id.common_praised);
			userPraisedLayout.init(item.getPp(), item.getPc());
		} else {
			helper.setImageResource(R.id.iv_praised, R.drawable.ic_praise);
			helper.setText(R.id.tv_praised, "赞");
			helper.setVisible(R.id.common_praised, false);
		}
		if (item.getCc() > 0) {
			helper.setText(R.id.tv_comment, String.valueOf(item.getCc()));
		} else {
			helper.setText(R.id.tv_comment, "回复");
		}
		// Hot wins over popular when both are positive; with neither, the badge bitmap is cleared
		// so a reused row shows no badge.
		if (item.getHot() > 0) {
			helper.setImageResource(R.id.iv_state, R.drawable.ic_re);
		} else if (item.getPopu() > 0) {
			helper.setImageResource(R.id.iv_state, R.drawable.ic_tj);
		} else {
			helper.setImageBitmap(R.id.iv_state, null);
		}
	}

}
